/*
 * Names the vat_rates table and its four columns, used by Vat and by the SQL in VatRepository.
 */
package com.melreria.melreria.vat;

import com.melreria.melreria.db.DbMeta;

public interface VatMeta<T> extends DbMeta<T> {
    String TABLE_NAME = "vat_rates";
    String COLUMN_VAT_ID = "vat_id";
    String COLUMN_VAT_AMOUNT = "vat_amount";
    String COLUMN_VAT_DEFAULT = "vat_default";
    String COLUMN_SYNC_TIMESTAMP = "vat_sync_timestamp";
}
