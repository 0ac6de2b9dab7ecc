package com.melreria.melreria.transaction.model.data.type;

import java.io.Serializable;

/**
 * Type of a transaction item.
 * <p>
 * Defines the type of a transaction item. The type determines how an item is processed and if an inventory change is required.
 *
 */
public enum TransactionItemType implements Serializable {
    /**
     * Item is sale of an article
     */
    ARTICLE,
    /**
     * Item is the difference between opening and closing cash amount
     */
    CASH_DIFF,
    /**
     * Item is a manual booking
     */
    MANUAL_BOOKING,
    /**
     * Item is a voucher
     */
    VOUCHER,
    /**
     * Item is a redemption with a MPV
     */
    MPV_REDEMPTION,
    /**
     * Item is a refund on an external MPV
     */
    MPV_EXTERNAL_REDEMPTION,
    /**
     * Item is a credit redemption
     */
    CREDIT_REDEMPTION;

    /**
     * @return String representation
     */
    @Override
    public String toString() {
        // Returns the declared constant name, the same string valueOf accepts, so renaming a
        // constant changes the text this type is written and read as.
        return name();
    }

}
