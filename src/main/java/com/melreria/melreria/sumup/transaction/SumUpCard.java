/*
 * Turns a card reader's transaction info into a small card record by parsing the card object's
 * text form; the Gson names map both fields to JSON keys.
 */
package com.melreria.melreria.sumup.transaction;

import com.google.gson.annotations.SerializedName;
import com.fenvevo.merchant.reader.models.TransactionInfo;

public class SumUpCard {

    @SerializedName("last_4_digits")
    private String last4Digits;
    @SerializedName("type")
    private String type;

    public String getLast4Digits() {
        return last4Digits;
    }

    public String getType() {
        return type;
    }

    public static SumUpCard fromTransactionInfo(TransactionInfo info) {
        SumUpCard card = new SumUpCard();
        // For the text Card{last4Digits='1234', type='VISA'}, removing the prefix leaves 1234',
        // type='VISA'}, so the first four characters are the digits and the rest, with the
        // separator and closing removed, becomes VISA; text under four characters makes substring
        // throw.
        String cardData = String.valueOf(info.getCard()).replace("Card{last4Digits='", "");
        card.last4Digits = cardData.substring(0, 4);
        card.type = cardData.substring(4).replace("', type='", "");
        card.type = card.type.replace("'}", "");
        return card;
    }
}
