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
    private final boolean skipSuccessScreen;

    private SumUpPayment(Builder builder) {
        this.total = builder.total;
        this.currency = builder.currency;
        this.foreignTransactionId = builder.foreignTransactionId;
        this.skipSuccessScreen = builder.skipSuccessScreen;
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

    public boolean isSkipSuccessScreen() {
        return skipSuccessScreen;
    }

    public static final class Builder {
        private BigDecimal total;
        private Currency currency;
        private String foreignTransactionId;
        private boolean skipSuccessScreen;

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

        public Builder skipSuccessScreen() {
            this.skipSuccessScreen = true;
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(this);
        }
    }
}
