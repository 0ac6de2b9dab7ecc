/*
 * Names the voucher_change table's columns, each prefixed vc_, and the camelCase JSON keys used
 * when a change is written out.
 */
package com.melreria.melreria.voucher;

import com.melreria.melreria.db.DbMeta;

/**
 * Meta information for voucher change entity.
 */
public interface VoucherChangeMeta<T> extends DbMeta<T> {
    String TABLE_NAME = "voucher_change";
    String COLUMN_VOUCHER_CHANGE_ID = "vc_voucher_change_id";
    String COLUMN_VOUCHER_ID = "vc_voucher_id";
    String COLUMN_TRANSACTION_ID = "vc_transaction_id";
    String COLUMN_TRANSACTION_ITEM_ID = "vc_transaction_item_id";
    String COLUMN_VOUCHER_CHANGE_TIMESTAMP = "vc_voucher_change_timestamp";
    String COLUMN_VOUCHER_NOTE = "vc_voucher_note";
    String COLUMN_CASHIER_NAME = "vc_cashier_name";
    String COLUMN_CHANGE_TYPE = "vc_change_type";
    String COLUMN_AMOUNT = "vc_amount";
    /**
     * The sync timestamp has a column but no JSON key, which matches the converter not emitting
     * it.
     */
    String COLUMN_SYNC_TIMESTAMP = "vc_sync_timestamp";
    
    String JSON_VOUCHER_CHANGE_ID = "voucherChangeId";
    String JSON_VOUCHER_CHANGE_VOUCHER_ID = "voucherId";
    String JSON_VOUCHER_CHANGE_TRANSACTION_ID = "transactionId";
    String JSON_VOUCHER_CHANGE_TRANSACTION_ITEM_ID = "transactionItemId";
    String JSON_VOUCHER_CHANGE_TIMESTAMP = "voucherChangeTimestamp";
    String JSON_VOUCHER_CHANGE_CASHIER_NAME = "cashierName";
    String JSON_VOUCHER_CHANGE_TYPE = "changeType";
    String JSON_VOUCHER_CHANGE_AMOUNT = "amount";
    /**
     * Has the same text, voucherNote, as VoucherMeta.JSON_VOUCHER_NOTE.
     */
    String JSON_VOUCHER_NOTE = "voucherNote";

    /**
     * Redeclares the id accessor with the implementing type's id; VoucherChange returns its change
     * id.
     */
    @Override
    T getId();
}
