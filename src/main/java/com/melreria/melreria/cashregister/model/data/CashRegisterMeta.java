/*
 * Table and column names for the local cash register table, shared by the repository's queries and
 * its row-to-object mapping. Changing a value here changes the SQL the repository emits, so each
 * value must match the table's schema.
 */
package com.melreria.melreria.cashregister.model.data;

import com.melreria.melreria.db.DbMeta;

public interface CashRegisterMeta<T> extends DbMeta<T> {
    String TABLE_NAME = "cash_registers";

    /**
     * The repository filters and updates by this column, so it acts as the row key.
     */
    String COLUMN_CASH_REGISTER_ID = "cr_cash_register_d";
    String COLUMN_CASH_REGISTER_NAME = "cr_cash_register_name";
    String COLUMN_STORE_ID = "cr_store_id";
    String COLUMN_SYNC_TIMESTAMP = "cr_sync_timestamp";

    String COLUMN_BRAND = "cr_cash_register_brand";
    String COLUMN_MODEL = "cr_cash_register_model";
    String COLUMN_SERIAL_NUMBER = "cr_cash_register_serial_number";
    String COLUMN_TSE_DEVICE_ID = "cr_cash_register_tse_device_id";
    String COLUMN_FISCAL_SYSTEM = "cr_cash_register_fiscal_system";
    String COLUMN_DECOMMISSIONED = "cr_decommissioned";
    String COLUMN_NUMBER = "cr_cash_register_number";
}
