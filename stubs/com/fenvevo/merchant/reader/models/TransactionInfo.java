// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.models.TransactionInfo: the
// result of one card payment, handed back in the checkout result under "tx-info".
package com.fenvevo.merchant.reader.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransactionInfo implements Serializable {

    private final String transactionCode;
    private final String merchantCode;
    private final String foreignTransactionId;
    private final BigDecimal amount;
    private final String currency;
    private final String status;
    private final String entryMode;
    private final Card card;

    public TransactionInfo(String transactionCode, String merchantCode, String foreignTransactionId, BigDecimal amount,
                           String currency, String status, String entryMode, Card card) {
        this.transactionCode = transactionCode;
        this.merchantCode = merchantCode;
        this.foreignTransactionId = foreignTransactionId;
        this.amount = amount;
        this.currency = currency;
        this.status = status;
        this.entryMode = entryMode;
        this.card = card;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public Card getCard() {
        return card;
    }

    public static class Card implements Serializable {
        private final String last4Digits;
        private final String type;

        public Card(String last4Digits, String type) {
            this.last4Digits = last4Digits;
            this.type = type;
        }

        public String getLast4Digits() {
            return last4Digits;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Card{last4Digits='" + last4Digits + "', type='" + type + "'}";
        }
    }
}
