/*
 * Holds a customer's loyalty card assignment: the card, tenant, customer id, timestamps and two
 * discount amounts, filled by Gson from the serialized names or assembled with the nested Builder.
 * The holder keeps its own LoyaltyCard instance, because the builder stores a copy of the card it
 * is given and the getter hands out a further copy on each call. When built through the
 * constructor, missing discounts are stored as zero.
 */
package com.melreria.melreria.customer.model.data.loyalty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Loyalty card holder assigned to a customer.
 */
public class LoyaltyCardHolder {

    @Expose
    @SerializedName("id")
    private final Integer id;
    @Expose
    @SerializedName("tenantId")
    private final Long tenantId;
    @Expose
    @SerializedName("loyaltyCard")
    private final LoyaltyCard loyaltyCard;
    @Expose
    @SerializedName("discountPercentage")
    private final BigDecimal discountPercentage;
    @Expose
    @SerializedName("discountAbsolute")
    private final BigDecimal discountAbsolute;
    @Expose
    @SerializedName("customerId")
    private final String customerId;
    @Expose
    @SerializedName("dateCreated")
    private final String dateCreated;
    @Expose
    @SerializedName("dateUpdated")
    private final String dateUpdated;

    /**
     * Null discounts become BigDecimal.ZERO; for example, a builder with only customerId set
     * builds a holder whose getDiscountPercentage() and getDiscountAbsolute() both return 0, while
     * id, tenantId and the dates stay null.
     */
    public LoyaltyCardHolder(Integer id,
                             Long tenantId,
                             LoyaltyCard loyaltyCard,
                             BigDecimal discountPercentage,
                             BigDecimal discountAbsolute,
                             String customerId,
                             String dateCreated,
                             String dateUpdated) {
        this.id = id;
        this.tenantId = tenantId;
        this.loyaltyCard = loyaltyCard;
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
        this.customerId = customerId;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
    }

    public Integer getId() {
        return id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * Builds a new LoyaltyCard from the stored one on every call, so two calls return different
     * objects that are still equal by card code.
     */
    public LoyaltyCard getLoyaltyCard() {
        return new LoyaltyCard.Builder().from(loyaltyCard).build();
    }

    public BigDecimal getDiscountAbsolute() {
        return discountAbsolute;
    }

    public static class Builder {
        private Integer id;
        private Long tenantId;
        private LoyaltyCard loyaltyCard;
        private BigDecimal discountPercentage;
        private String customerId;
        private String dateCreated;
        private String dateUpdated;
        private BigDecimal discountAbsolute;

        public Builder id(Integer id){
            this.id = id;
            return this;
        }
        public Builder tenantId(Long tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        /**
         * Stores a copy made through LoyaltyCard.Builder.from rather than the caller's reference,
         * so the built holder does not share the card the caller passed in.
         */
        public Builder loyaltyCard(LoyaltyCard loyaltyCard) {
            this.loyaltyCard = new LoyaltyCard.Builder().from(loyaltyCard).build();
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

        public Builder customerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder dateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
            return this;
        }

        public Builder dateUpdated(String dateUpdated) {
            this.dateUpdated = dateUpdated;
            return this;
        }

        /**
         * Ignores this builder's state and returns a new builder. A null holder gives an empty
         * builder whose build yields null fields and zero discounts. The card passes through
         * getLoyaltyCard and then the loyaltyCard setter, so it is copied twice on its way in.
         */
        public Builder from(LoyaltyCardHolder customerLoyaltyCard) {

            if (customerLoyaltyCard == null) {
                return new Builder();
            }
            return new Builder()
                    .id(customerLoyaltyCard.getId())
                    .tenantId(customerLoyaltyCard.getTenantId())
                    .loyaltyCard(customerLoyaltyCard.getLoyaltyCard())
                    .discountPercentage(customerLoyaltyCard.getDiscountPercentage())
                    .discountAbsolute(customerLoyaltyCard.getDiscountAbsolute())
                    .customerId(customerLoyaltyCard.getCustomerId())
                    .dateCreated(customerLoyaltyCard.getDateCreated())
                    .dateUpdated(customerLoyaltyCard.getDateUpdated());
        }

        /**
         * The zero defaults for discounts are applied by the constructor, not by the builder, so
         * an unset discount stays null inside the builder until build runs.
         */
        public LoyaltyCardHolder build() {
            return new LoyaltyCardHolder(id, tenantId, loyaltyCard, discountPercentage, discountAbsolute, customerId, dateCreated, dateUpdated);
        }
    }
}
