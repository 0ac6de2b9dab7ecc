/*
 * Carries a loyalty code with a percent discount and an absolute discount and is assembled through
 * the nested Builder. The fields are private and have no setters, and the constructor replaces
 * null discounts with zero. As a result, the getters and the two discount checks never see a null
 * discount.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import java.math.BigDecimal;

public class LoyaltyData {

    private BigDecimal discountPercentage;
    private BigDecimal discountAbsolute;
    private String code;

    private LoyaltyData(String code, BigDecimal discountPercentage, BigDecimal discountAbsolute) {
        this.code = code;

        if (discountPercentage != null) {
            this.discountPercentage = discountPercentage;
        } else {
            this.discountPercentage = BigDecimal.ZERO;
        }

        if (discountAbsolute != null) {
            this.discountAbsolute = discountAbsolute;
        } else {
            this.discountAbsolute = BigDecimal.ZERO;
        }
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public BigDecimal getDiscountAbsolute() {
        return discountAbsolute;
    }

    public String getCode() {
        return code;
    }

    /**
     * Counts as empty when the code is null or "", but a code of only whitespace is not empty.
     */
    public boolean isEmpty() {
        return getCode() == null || getCode().isEmpty();
    }

    /**
     * Uses compareTo rather than equals, so both 0 and 0.00 count as empty.
     */
    public boolean isDiscountPercentEmpty() {
        return getDiscountPercentage().compareTo(BigDecimal.ZERO) == 0;
    }

    public boolean isDiscountAbsoluteEmpty() {
        return getDiscountAbsolute().compareTo(BigDecimal.ZERO) == 0;
    }

    public static class Builder {

        private String code;
        private BigDecimal discountPercentage;
        private BigDecimal discountAbsolute;

        public Builder() {
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder tenantId(BigDecimal discountPercentage) {
            this.discountPercentage = discountPercentage;
            return this;
        }

        public Builder discountPercentage(BigDecimal discountPercentage) {
            this.discountPercentage = discountPercentage;
            return this;
        }

        public Builder discountAbsolute(BigDecimal discountAbsolute) {
            this.discountAbsolute = discountAbsolute;
            return this;
        }

        /**
         * Ignores this builder's own state and returns a new builder preloaded from source;
         * discounts that were defaulted to zero are carried over as zero.
         */
        public Builder from(LoyaltyData source) {
            return new Builder()
                    .code(source.code)
                    .discountAbsolute(source.discountAbsolute)
                    .discountPercentage(source.discountPercentage);
        }

        public LoyaltyData build() {
            return new LoyaltyData(this.code, this.discountPercentage, this.discountAbsolute);
        }
    }
}
