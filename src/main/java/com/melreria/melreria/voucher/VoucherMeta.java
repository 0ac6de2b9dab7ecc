/*
 * Names the voucher table's columns, each prefixed v_, and the JSON keys for a voucher; Voucher
 * implements it with String ids.
 */
package com.melreria.melreria.voucher;

import com.melreria.melreria.db.DbMeta;

public interface VoucherMeta<T> extends DbMeta<T> {
    String TABLE_NAME = "voucher";
    String COLUMN_VOUCHER_ID = "v_voucher_id";
    String COLUMN_VOUCHER_NOTE = "v_note";
    String COLUMN_ORIGINAL_AMOUNT = "v_original_amount";
    String COLUMN_CURRENT_AMOUNT = "v_current_amount";
    String COLUMN_USED_AMOUNT = "v_used_amount";
    String COLUMN_CREATED_AT = "v_created_at";
    String COLUMN_LAST_CHANGE = "v_last_change";
    String COLUMN_CREATED_BY = "v_created_by";
    String COLUMN_LAST_CHANGE_BY = "v_last_change_by";
    String COLUMN_CURRENCY = "v_currency";
    /**
     * Status is stored in column v_status and written under the JSON key status, not
     * voucherStatus.
     */
    String COLUMN_VOUCHER_STATUS = "v_status";
    String COLUMN_ORIGIN_STORE = "v_origin_store";
    String COLUMN_TENANT_ID = "v_tenant_id";
    String COLUMN_VOUCHER_NUMBER = "v_voucher_number";
    /**
     * The sync timestamp has a column but no matching JSON key among these constants.
     */
    String COLUMN_VOUCHER_SYNC_TIMESTAMP = "v_voucher_sync_timestamp";

    /**
     * Has the same text as VoucherChangeMeta.JSON_VOUCHER_CHANGE_VOUCHER_ID, so a voucher and its
     * changes share the key voucherId.
     */
    String JSON_VOUCHER_ID = "voucherId";
    String JSON_VOUCHER_NOTE = "voucherNote";
    String JSON_VOUCHER_ORIGINAL_AMOUNT = "originalAmount";
    String JSON_VOUCHER_CURRENT_AMOUNT = "currentAmount";
    String JSON_VOUCHER_USED_AMOUNT = "usedAmount";
    String JSON_VOUCHER_CREATED_AT = "createdAt";
    String JSON_VOUCHER_LAST_CHANGE = "lastChange";
    String JSON_VOUCHER_CREATED_BY = "createdBy";
    String JSON_VOUCHER_LAST_CHANGE_BY = "lastChangeBy";
    String JSON_VOUCHER_CURRENCY = "currency";
    String JSON_VOUCHER_STATUS = "status";
    String JSON_VOUCHER_ORIGIN_STORE = "originStore";
    String JSON_VOUCHER_TENANT_ID = "tenantId";
    String JSON_VOUCHER_VOUCHER_NUMBER = "voucherNumber";

    /**
     * Voucher returns its voucherId here.
     */
    @Override
    T getId();
}
