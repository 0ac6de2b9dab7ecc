/*
 * Adds nine nullable TSS columns to the transactions table. Module id, transaction number, log
 * times and signature counter are integers, and the rest are text. All nine ALTER statements run
 * in one database transaction, so either every column is added or none is. Existing rows read NULL
 * in each new column.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

/**
 * Migration:
 * 1. Add TSS moduleId to transactions
 * 2. Add TSS transactionNumber to transactions
 * 3. Add TSS startTransactionLogTime to transactions
 * 4. Add TSS finishTransactionLogTime to transactions
 * 5. Add TSS finishTransactionProcessType to transactions
 * 6. Add TSS finishTransactionSignatureCounter to transactions
 * 7. Add TSS finishTransactionSignature to transactions
 * 8. Add TSS errorDescription to transactions
 * 9. Add TSS processDataEncoding to transactions
 */
class ExtendTransactionForTssMigration : DbMigration {
    /**
     * Each statement ends in trailing spaces that SQLite ignores, so only the column name and type
     * matter.
     */
    private val ALTER_TRANSACTION_ADD_TSS_MODULE_ID: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_module_id INTEGER " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_TRANSACTION_NUMBER: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_transaction_number INTEGER " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_START_TRANSACTION_LOG_TIME: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_start_transaction_log_time INTEGER " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_LOG_TIME: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_finish_transaction_log_time INTEGER " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_PROCESS_TYPE: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_finish_transaction_process_type TEXT " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_SIGNATURE_COUNTER: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_finish_transaction_signature_counter INTEGER " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_SIGNATURE: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_finish_transaction_signature TEXT " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_ERROR_DESCRIPTION: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_error_description TEXT " +
                " "
    private val ALTER_TRANSACTION_ADD_TSS_PROCESS_DATA_ENCODING: String =
        "ALTER TABLE transactions ADD COLUMN t_tss_process_data_encoding TEXT " +
                " "

    /**
     * ALTER TABLE ADD COLUMN fails when the column already exists. Running this a second time
     * therefore throws at the first statement and rolls back without changing the table.
     */
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // Columns are appended in this order, which sets their position at the end of the
            // table.
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_MODULE_ID)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_TRANSACTION_NUMBER)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_START_TRANSACTION_LOG_TIME)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_LOG_TIME)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_PROCESS_TYPE)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_SIGNATURE_COUNTER)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_FINISH_TRANSACTION_SIGNATURE)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_ERROR_DESCRIPTION)
            db.execSQL(ALTER_TRANSACTION_ADD_TSS_PROCESS_DATA_ENCODING)

            db.setTransactionSuccessful()
        } finally {
            // Commits if setTransactionSuccessful was reached and rolls back otherwise. If a
            // caller already holds a transaction, this one nests inside it, and a failure here
            // marks the outer one as failed.
            db.endTransaction()
        }
    }
}
