// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.api.SumUpPayment: what one
// checkout is asked to charge.
package com.fenvevo.merchant.reader.api;

import java.io.Serializable;
import java.math.BigDecimal;

public final class SumUpPayment implements Serializable {

    public enum Currency {
        EUR
    }

    private final BigDecimal total;
    private final Currency currency;
    private final String foreignTransactionId;

    private SumUpPayment(Builder builder) {
        this.total = builder.total;
        this.currency = builder.currency;
        this.foreignTransactionId = builder.foreignTransactionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BigDecimal getTotal() {
        return total;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public static final class Builder {
        private BigDecimal total;
        private Currency currency;
        private String foreignTransactionId;

        private Builder() {
        }

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            this.foreignTransactionId = foreignTransactionId;
            return this;
        }

        /** The stand-in's checkout answers at once and shows no success screen to skip. */
        public Builder skipSuccessScreen() {
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(this);
        }
    }
}
