/*
 * Stores TSE transaction records in the tse_transaction table and reads back the ones not yet sent
 * to the backend. transactionToValues maps each record field by field to a tt_-prefixed column on
 * insert, and transactionFromCursor maps the columns back on read. A NULL tt_sync_timestamp marks
 * a row as unsynced, and markTransactionAsSynced fills it with the current epoch milliseconds. The
 * expected order is insert, then allUnsynced to collect pending rows, then markTransactionAsSynced
 * after each successful upload, after which the row no longer appears in allUnsynced.
 */
package com.melreria.melreria.tse_transaction.model

import android.content.ContentValues
import android.database.Cursor
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.tse.model.data.TseTransactionProcessType
import org.threeten.bp.Instant

class TseTransactionRepository {
    /**
     * Returns true when SQLite reports a new row id; SQLiteDatabase.insert returns -1 on failure,
     * such as a constraint violation, instead of throwing.
     */
    fun insert(transaction: TseTransaction): Boolean {
        return DbPool.getWritableDatabase().insert(
            "tse_transaction",
            null,
            transactionToValues(transaction)
        ) != -1L
    }

    fun allUnsynced(): List<TseTransaction> {
        val list = ArrayList<TseTransaction>()
        DbPool.getReadableDatabase().rawQuery(
            "SELECT * FROM tse_transaction WHERE tt_sync_timestamp IS NULL",
            arrayOf()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // A row that fails to convert, for example a NULL in a required column hitting a
                // !! or a type name valueOf does not know, is printed and skipped so the remaining
                // rows are still returned.
                try {
                    list.add(transactionFromCursor(cursor))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        return list
    }

    /**
     * Matches on tt_tse_transaction_id; if no row has that id, update changes nothing and raises
     * no error. Any non-null timestamp is enough to drop the row from allUnsynced.
     */
    fun markTransactionAsSynced(transaction: TseTransaction) {
        val db = DbPool.getWritableDatabase()
        val syncValues = ContentValues()
        syncValues.put("tt_sync_timestamp", Instant.now().toEpochMilli())
        try {
            db.update(
                "tse_transaction", syncValues, "tt_tse_transaction_id = ?",
                arrayOf(transaction.tseTransactionId)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun transactionToValues(transaction: TseTransaction): ContentValues{
        val cv = ContentValues()
        cv.put("tt_tse_transaction_id", transaction.tseTransactionId)
        cv.put("tt_cash_period_id", transaction.cashPeriodId)
        cv.put("tt_cash_register_id", transaction.cashRegisterId)
        cv.put("tt_tss_module_id", transaction.tssModuleId)
        cv.put("tt_transaction_id", transaction.transactionId)
        cv.put("tt_tss_transaction_number", transaction.tssTransactionNumber)
        cv.put("tt_tss_start_transaction_log_time", transaction.tssStartTransactionLogTime)
        cv.put("tt_tss_finish_transaction_log_time", transaction.tssFinishTransactionLogTime)
        // The process type is stored as its value string, or NULL when absent;
        // transactionFromCursor converts it back through TseTransactionProcessType.fromString.
        cv.put("tt_tss_finish_transaction_process_type", transaction.tssFinishTransactionProcessType?.value)
        cv.put("tt_tss_finish_transaction_signature_counter", transaction.tssFinishTransactionSignatureCounter)
        cv.put("tt_tss_finish_transaction_signature", transaction.tssFinishTransactionSignature)
        cv.put("tt_tss_error_description", transaction.tssErrorDescription)
        cv.put("tt_tss_process_data_encoding", transaction.tssProcessDataEncoding)
        cv.put("tt_tss_qr_code", transaction.tssQrCode)
        cv.put("tt_tss_process_data", transaction.tssProcessData)
        cv.put("tt_tss_log_time_format", transaction.tssLogTimeFormat)
        cv.put("tt_tss_signature_algorithm", transaction.tssSignatureAlgorithm)
        cv.put("tt_tss_public_key", transaction.tssPublicKey)
        // Stored as the enum constant name, FINISHED or CANCELLED, because transactionFromCursor
        // reads it back with valueOf, which matches constant names rather than the json property.
        cv.put("tt_tss_transaction_type", transaction.tssTransactionType.toString())
        return cv
    }

    /**
     * An SQL NULL comes back as null rather than as a value, so optional columns stay null in the
     * model; getLongFromColumn does the same for integer columns.
     */
    private fun getStringFromColumn(cursor: Cursor, column: String): String? {
        val columnIndex = cursor.getColumnIndex(column)
        if (cursor.isNull(columnIndex)) {
            return null
        }
        return cursor.getString(columnIndex)
    }

    private fun getLongFromColumn(cursor: Cursor, columnName: String): Long? {
        val columnIndex = cursor.getColumnIndex(columnName)
        if (cursor.isNull(columnIndex)) {
            return null
        }
        return cursor.getLong(columnIndex)
    }

    /**
     * tseTransactionId, cashPeriodId, cashRegisterId, tssModuleId and the transaction type are
     * required, so a NULL in any of them throws at the !! and allUnsynced skips that row. Every
     * other column keeps NULL as null.
     */
    private fun transactionFromCursor(c: Cursor): TseTransaction {
        // Read first so that the conversion to the enum runs only when a value is present.
        val tssFinishTransactionProcessType = getStringFromColumn(c, "tt_tss_finish_transaction_process_type")
        return TseTransaction(
            tseTransactionId = getStringFromColumn(c, "tt_tse_transaction_id")!!,
            cashPeriodId = getStringFromColumn(c, "tt_cash_period_id")!!,
            cashRegisterId = getStringFromColumn(c, "tt_cash_register_id")!!,
            tssModuleId = getLongFromColumn(c, "tt_tss_module_id")!!,
            transactionId = getStringFromColumn(c, "tt_transaction_id"),
            tssTransactionNumber = getLongFromColumn(c, "tt_tss_transaction_number"),
            tssStartTransactionLogTime = getLongFromColumn(c, "tt_tss_start_transaction_log_time"),
            tssFinishTransactionLogTime = getLongFromColumn(c, "tt_tss_finish_transaction_log_time"),
            tssFinishTransactionProcessType = tssFinishTransactionProcessType?.let { TseTransactionProcessType.fromString(it) },
            tssFinishTransactionSignatureCounter = getLongFromColumn(c, "tt_tss_finish_transaction_signature_counter"),
            tssFinishTransactionSignature = getStringFromColumn(c, "tt_tss_finish_transaction_signature"),
            tssErrorDescription = getStringFromColumn(c, "tt_tss_error_description"),
            tssProcessDataEncoding = getStringFromColumn(c, "tt_tss_process_data_encoding"),
            tssQrCode = getStringFromColumn(c, "tt_tss_qr_code"),
            tssProcessData = getStringFromColumn(c, "tt_tss_process_data"),
            tssLogTimeFormat = getStringFromColumn(c, "tt_tss_log_time_format"),
            tssSignatureAlgorithm = getStringFromColumn(c, "tt_tss_signature_algorithm"),
            tssPublicKey = getStringFromColumn(c, "tt_tss_public_key"),
            tssTransactionType = TseTransactionType.valueOf(getStringFromColumn(c, "tt_tss_transaction_type")!!)
        )
    }
}
