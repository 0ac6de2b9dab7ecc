/*
 * Reads and writes rows of the voucher_change SQLite table, converting between rows and
 * VoucherChange objects through one private reader, buildVoucherChange, and one private writer,
 * voucherChangeToValues. Methods that accept a nullable database use it when given, so a caller
 * can run them against a database it already holds, and otherwise fetch one from DbPool. Most
 * methods catch any exception, log it, pass it to ExceptionReporter and then return an empty
 * result or false instead of throwing. Rows lacking a sync timestamp are listed by
 * getAllVoucherChangesForSync, and setVoucherChangeSyncDone stamps one by id, which drops it from
 * that list.
 */
package com.melreria.melreria.voucher

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.melreria.melreria.commons.calculations.Rounding
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.utils.Db
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionItemType
import java.math.BigDecimal
import java.util.EnumSet

object VoucherChangeRepository {

    private const val LOG_TAG = "VOUCHER_REPOSITORY"

    /**
     * @return all voucher changes that have not been synchronized yet.
     */
    @JvmStatic
    fun getAllVoucherChangesForSync(): List<VoucherChange> {
        // Rows are added as the cursor advances, so if reading fails partway the changes built so
        // far are still returned.
        val voucherChanges = ArrayList<VoucherChange>()
        val db = DbPool.getReadableDatabase()

        try {
            // A null vc_sync_timestamp is what marks a change as not yet synchronized.
            db.query("voucher_change", null, "vc_sync_timestamp IS NULL", null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) {
                    voucherChanges.add(buildVoucherChange(cursor))
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }

        return voucherChanges
    }

    /**
     * Marks a voucher change as successfully synchronized by setting its sync timestamp.
     */
    @JvmStatic
    fun setVoucherChangeSyncDone(argVoucherChangeId: String): Boolean {
        val db = DbPool.getWritableDatabase()
        val updatedRows = try {
            val values = ContentValues()
            // The stamp is wall-clock milliseconds at the moment of the call.
            values.put("vc_sync_timestamp", System.currentTimeMillis())

            db.update("voucher_change", values, "vc_voucher_change_id=?", arrayOf(argVoucherChangeId))
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
            return false
        }

        // Zero updated rows, as for an unknown id, gives false, just as a thrown exception does.
        return updatedRows > 0
    }

    /**
     * Returns the voucher changes of a transaction.
     */
    @JvmStatic
    fun getVoucherChangesByTransactionId(argDb: SQLiteDatabase?, argTransactionId: String?): Collection<VoucherChange> {
        val voucherChanges = ArrayList<VoucherChange>()

        // A null id returns an empty list without touching the database.
        if (argTransactionId == null) {
            return voucherChanges
        }

        val db = argDb ?: DbPool.getReadableDatabase()
        try {
            db.query("voucher_change", null, "vc_transaction_id=?", arrayOf(argTransactionId), null, null, null)
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        voucherChanges.add(buildVoucherChange(cursor))
                    }
                }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }

        return voucherChanges
    }

    @JvmStatic
    fun getVoucherChangeByTransactionItemId(argDb: SQLiteDatabase?, argTransactionItemId: String?): VoucherChange? {
        val db = argDb ?: DbPool.getReadableDatabase()
        var voucherChange: VoucherChange? = null

        try {
            // Only the first matching row is read; if no row matches or the query fails, null is
            // returned.
            db.rawQuery("SELECT * FROM voucher_change WHERE vc_transaction_item_id=?", arrayOf(argTransactionItemId))
                .use { cursorVoucherChange ->
                    if (cursorVoucherChange.moveToFirst()) {
                        voucherChange = buildVoucherChange(cursorVoucherChange)
                    }
                }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }

        return voucherChange
    }

    /**
     * Gets a map of transaction ids to a collection of voucher changes given a
     * collection of transactions. Only changes whose type is in the given
     * collection of change types are included.
     * @param argTransactions A collection of transactions
     * @param argChangeTypes A collection of change types
     * @return A map of transaction ids to a collection of voucher changes
     */
    @JvmStatic
    fun getVoucherChangesByTransaction(
        argTransactions: Collection<Transaction>?,
        argChangeTypes: EnumSet<VoucherChangeType>?
    ): Map<String, Collection<VoucherChange>> {
        val transactionIds = LinkedHashSet<String>()
        // The LinkedHashSet keeps first-seen order and drops duplicate ids. A null collection
        // gives an empty set, which the delegate answers with an empty map.
        argTransactions?.forEach { transaction -> transactionIds.add(transaction.id) }
        return getVoucherChangesByTransactionIdAndChangeType(transactionIds, argChangeTypes)
    }

    @JvmStatic
    fun createVoucherChange(argDb: SQLiteDatabase?, argVoucherChange: VoucherChange?): Boolean {
        if (argVoucherChange == null) {
            return false
        }

        val db = argDb ?: DbPool.getWritableDatabase()

        val updatedRows = try {
            val values = voucherChangeToValues(argVoucherChange)
            // insertOrThrow returns the new row id and throws on failure, such as a duplicate key,
            // so success means a positive id and a thrown error becomes false.
            db.insertOrThrow("voucher_change", null, values)
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
            return false
        }
        return updatedRows > 0
    }

    /**
     * Sets the voucher note of the voucher changes of the given transactions
     * from their matching voucher items.
     * @param db The database
     * @param argTransactions A map of transaction ids to transactions
     */
    @JvmStatic
    fun appendVouchers(db: SQLiteDatabase, argTransactions: MutableMap<String, Transaction>?) {
        // A null or empty map does nothing. Unlike the other readers, this method has no catch, so
        // query and row-parsing errors reach the caller.
        if (!argTransactions.isNullOrEmpty()) {
            val queryBuilder = Db.QueryBuilder().select("*", "voucher_change")
                .where("vc_transaction_id", argTransactions.keys)
            queryBuilder.execute(db) { cursor ->
                while (cursor.moveToNext()) {
                    val voucherChange = buildVoucherChange(cursor)
                    val transaction = argTransactions[voucherChange.getTransactionId()]!!
                    val item = transaction.getTransactionItemsById()[voucherChange.getTransactionItemId()]
                    if (item != null && item.itemType != null && item.itemType!! == TransactionItemType.VOUCHER) {
                        voucherChange.setVoucherNote(item.itemNote)
                        argTransactions[transaction.id] = transaction
                    }
                }
            }
        }
    }

    fun getVoucherChangesByTransactionIdAndChangeType(
        argTransactionIds: Collection<String>?,
        argChangeTypes: EnumSet<VoucherChangeType>?
    ): Map<String, Collection<VoucherChange>> {
        val voucherChangesByTransactionId = LinkedHashMap<String, MutableCollection<VoucherChange>>()
        // Any null or empty input returns an empty map without querying.
        if (argTransactionIds == null
            || argTransactionIds.isEmpty()
            || argChangeTypes == null
            || argChangeTypes.isEmpty()
        ) {
            return voucherChangesByTransactionId
        }

        val db = DbPool.getReadableDatabase()
        try {
            val queryBuilder = Db.QueryBuilder().select("*", "voucher_change")
                .where("vc_transaction_id", argTransactionIds)
            // Change types are filtered here in memory, not in SQL. Example: for ids A and B with
            // one type in the set, if A has one change of that type and one of another type, the
            // result maps A to that single change, and B, having none, is absent from the map.
            queryBuilder.execute(db!!) { cursor ->
                while (cursor.moveToNext()) {
                    val voucherChange = buildVoucherChange(cursor)
                    val voucherChangeTransactionId = voucherChange.getTransactionId()
                    if (voucherChangeTransactionId != null && voucherChange.getChangeType() != null
                        && argChangeTypes.contains(voucherChange.getChangeType())
                    ) {
                        val voucherChangesOfTransaction =
                            voucherChangesByTransactionId.computeIfAbsent(voucherChangeTransactionId) { ArrayList() }
                        voucherChangesOfTransaction.add(voucherChange)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }

        return voucherChangesByTransactionId
    }

    /**
     * Builds a ContentValues object given a VoucherChange object.
     */
    private fun voucherChangeToValues(voucherChange: VoucherChange): ContentValues {
        val rounding = Rounding()
        val values = ContentValues()
        values.put("vc_voucher_change_id", voucherChange.voucherChangeId)
        values.put("vc_voucher_id", voucherChange.voucherId)
        values.put("vc_transaction_id", voucherChange.transactionId)
        values.put("vc_voucher_change_timestamp", voucherChange.voucherChangeTimestamp)
        values.put("vc_cashier_name", voucherChange.cashierName)
        // Stores the enum's toString text, which buildVoucherChange reads back with valueOf, so
        // the stored text must be an exact constant name.
        values.put("vc_change_type", voucherChange.changeType.toString())
        if (voucherChange.amount != null) {
            // The amount is stored as the unscaled integer of the rounded value;
            // buildVoucherChange rebuilds it with scale 4, so both sides must agree. At scale 4,
            // 12.5 becomes 12.5000 and is stored as 125000. A null amount leaves the column out of
            // the insert.
            values.put("vc_amount", rounding.roundForDatabase(voucherChange.amount!!).unscaledValue().toLong())
        }
        values.put("vc_voucher_note", voucherChange.voucherNote)
        values.put("vc_transaction_item_id", voucherChange.transactionItemId)
        return values
    }

    /**
     * Builds a VoucherChange object given a Cursor.
     */
    private fun buildVoucherChange(argCursor: Cursor): VoucherChange {
        // getColumnIndexOrThrow throws for a missing column and valueOf throws for unknown type
        // text; the calling methods turn these into logged errors, except appendVouchers.
        val voucherChange = VoucherChange(
            argCursor.getString(argCursor.getColumnIndexOrThrow("vc_voucher_change_id"))
        )
        voucherChange.setVoucherId(argCursor.getString(argCursor.getColumnIndexOrThrow("vc_voucher_id")))
        voucherChange.setTransactionId(argCursor.getString(argCursor.getColumnIndexOrThrow("vc_transaction_id")))
        voucherChange.setTransactionItemId(
            argCursor.getString(argCursor.getColumnIndexOrThrow("vc_transaction_item_id"))
        )
        voucherChange.setVoucherChangeTimestamp(
            argCursor.getLong(argCursor.getColumnIndexOrThrow("vc_voucher_change_timestamp"))
        )
        voucherChange.setVoucherNote(argCursor.getString(argCursor.getColumnIndexOrThrow("vc_voucher_note")))
        voucherChange.setCashierName(argCursor.getString(argCursor.getColumnIndexOrThrow("vc_cashier_name")))
        val changeType = argCursor.getString(argCursor.getColumnIndexOrThrow("vc_change_type"))
        voucherChange.setChangeType(VoucherChangeType.valueOf(changeType))
        voucherChange.setAmount(
            BigDecimal.valueOf(argCursor.getLong(argCursor.getColumnIndexOrThrow("vc_amount")), 4)
        )
        voucherChange.setSyncTimestamp(argCursor.getLong(argCursor.getColumnIndexOrThrow("vc_sync_timestamp")))
        return voucherChange
    }
}
