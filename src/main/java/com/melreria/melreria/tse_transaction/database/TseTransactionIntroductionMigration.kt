/*
 * Creates the SQLite table that holds TSE transaction records, one row per record under a text
 * primary key, each tied to a cash_period row through its cash period id.
 */
package com.melreria.melreria.tse_transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class TseTransactionIntroductionMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        // Only the record id, cash period id, cash register id and transaction type are NOT NULL,
        // so rows without a sale id or any signature data are accepted.
        db.execSQL("CREATE TABLE tse_transaction (tt_tse_transaction_id TEXT PRIMARY KEY NOT NULL, tt_cash_period_id TEXT NOT NULL, tt_cash_register_id TEXT NOT NULL, tt_transaction_id TEXT, tt_sync_timestamp INTEGER,tt_tss_module_id INTEGER, tt_tss_transaction_number INTEGER, tt_tss_start_transaction_log_time INTEGER, tt_tss_finish_transaction_log_time INTEGER, tt_tss_finish_transaction_process_type TEXT, tt_tss_finish_transaction_signature_counter INTEGER, tt_tss_finish_transaction_signature TEXT, tt_tss_error_description TEXT, tt_tss_process_data_encoding TEXT, tt_tss_qr_code TEXT, tt_tss_process_data TEXT, tt_tss_log_time_format TEXT, tt_tss_signature_algorithm TEXT, tt_tss_public_key TEXT, tt_tss_transaction_type TEXT NOT NULL, FOREIGN KEY(tt_cash_period_id) REFERENCES cash_period (cp_id))")
    }
}
