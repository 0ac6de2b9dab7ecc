/*
 * Copies a card reader's transaction info into a Gson-serialisable record of card, transaction
 * code, merchant code and entry mode. The static factory is the only code that sets these fields,
 * apart from Gson filling them reflectively when deserialising. The card is parsed by SumUpCard
 * from the same info object, and the other three values are copied as they are.
 */
package com.melreria.melreria.sumup.transaction;

import com.google.gson.annotations.SerializedName;
import com.fenvevo.merchant.reader.models.TransactionInfo;

public class SumUpTransaction {

    @SerializedName("card")
    private SumUpCard card;
    @SerializedName("transaction_code")
    private String transactionCode;
    @SerializedName("merchant_code")
    private String merchantCode;
    @SerializedName("entry_mode")
    private String entryMode;

    public SumUpCard getCard() {
        return card;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public static SumUpTransaction fromSumUpTransactionInfo(TransactionInfo sumUpTransaction) {
        SumUpTransaction melreriaTransaction = new SumUpTransaction();
        // The card comes from SumUpCard's string parsing of the card object, so it depends on that
        // object's text form and not on typed getters.
        melreriaTransaction.card = SumUpCard.fromTransactionInfo(sumUpTransaction);
        melreriaTransaction.transactionCode = sumUpTransaction.getTransactionCode();
        melreriaTransaction.merchantCode = sumUpTransaction.getMerchantCode();
        melreriaTransaction.entryMode = sumUpTransaction.getEntryMode();
        return melreriaTransaction;
    }
}
