/*
 * Names the SQLite table, columns and index names used for cash ledger rows, and narrows DbMeta's
 * id to type T, which CashLedgerEntry fixes as String.
 */
package com.melreria.melreria.cashledger;

import com.melreria.melreria.db.DbMeta;

public interface CashLedgerEntryMeta<T> extends DbMeta<T> {

    // === CASH LAGER ===
    String TABLE_NAME = "cash_lager";
    String COLUMN_ID = "cl_id";
    String COLUMN_TRANSACTION_ID = "cl_transaction_id";
    String COLUMN_GROSS_CASH_BALANCE = "cl_gross_cash_balance";
    String COLUMN_REFERENCE_NUM = "cl_reference_num"; // incremented by 1 for each transaction
    String COLUMN_SYNC_TIME = "cl_sync_time"; // NULL = not synchronised yet

    /**
     * Rows are filtered by this column when collecting unsynced entries for one register.
     */
    String COLUMN_CASH_REGISTER_ID = "cl_cash_register_id";

    // Indices
    String IDX_COLUMN_REFERENCE_NUM = "idx_t_column_reference_num";
    String IDX_COLUMN_TRANSACTION_ID = "idx_t_column_transaction_id";

    @Override
    T getId();

}
