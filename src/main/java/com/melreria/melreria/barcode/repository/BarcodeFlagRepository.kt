/*
 * Reads and rewrites the local barcode flag table. Lookups run through the query builder on the
 * readable database. The write path first reads every stored flag, then deletes and inserts only
 * the difference inside one transaction on the writable database. Each method logs and reports
 * exceptions and returns a default instead of throwing.
 */
package com.melreria.melreria.barcode.repository

import android.content.ContentValues
import android.database.Cursor
import android.util.Log
import com.melreria.melreria.barcode.model.BarcodeFlag
import com.melreria.melreria.barcode.model.BarcodeFlagMeta
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.db.utils.Db
import com.melreria.melreria.logging.ExceptionReporter

class BarcodeFlagRepository {

    companion object {
        private const val LOG_TAG = "BarcodeFlagRepository"
    }

    /**
     * Returns true once the query yields at least one matching row; an exception leaves the result
     * false.
     */
    fun isAFlag(flag: String): Boolean {
        val db = DbPool.getReadableDatabase()
        var isFlag = false
        try {
            Db.QueryBuilder()
                .select("*", BarcodeFlagMeta.TABLE_NAME)
                .where(BarcodeFlagMeta.COLUMN_FLAG, "=", flag)
                .execute(db!!) { cursor -> isFlag = cursor.moveToNext() }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }
        return isFlag
    }

    /**
     * Rows read before an exception are kept, so a failure partway through returns a partial list
     * instead of throwing.
     */
    fun getAll(): List<BarcodeFlag> {
        val db = DbPool.getReadableDatabase()
        val barcodeFlags: MutableList<BarcodeFlag> = ArrayList()
        try {
            Db.QueryBuilder()
                .select("*", BarcodeFlagMeta.TABLE_NAME)
                .execute(db!!) {
                    while (it.moveToNext()) {
                        val barcodeFlag = flagFromCursor(it)
                        barcodeFlags.add(barcodeFlag)
                    }
                }
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
        }

        return barcodeFlags
    }

    fun insert(flags: List<BarcodeFlag>): Boolean {
        val db = DbPool.getWritableDatabase()
        try {
            val localFlags = getAll()
            val localValues = localFlags.map(BarcodeFlag::flag)

            // The two lists are compared by flag text. With local A,B and incoming B,C, A is
            // deleted, C is inserted and B is left as it is. An empty incoming list deletes every
            // local flag.
            val flagsToDelete = localValues.filter { !flags.map(BarcodeFlag::flag).contains(it) }
            val flagsToInsert = flags.filter { !localValues.contains(it.flag) }

            db.beginTransaction()
            if (!flagsToDelete.isEmpty()) {
                // There is one placeholder per flag, so two flags give bf_flag IN (?,?), with the
                // flag values bound as the arguments.
                val inCondition = flagsToDelete.joinToString(",", "${BarcodeFlagMeta.COLUMN_FLAG} IN (", ")") { "?" }
                db.delete(BarcodeFlagMeta.TABLE_NAME, inCondition, flagsToDelete.toTypedArray())
            }
            flagsToInsert.forEach {
                db.insert(BarcodeFlagMeta.TABLE_NAME, null, flagToValues(it))
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.message, e)
            ExceptionReporter.recordException(e)
            return false
        } finally {
            // The delete and the inserts are committed only if setTransactionSuccessful was
            // reached; after an exception they are rolled back together.
            db.endTransaction()
        }
    }

    private fun flagToValues(barcodeFlag: BarcodeFlag): ContentValues {
        val values = ContentValues()
        values.put(BarcodeFlagMeta.COLUMN_FLAG, barcodeFlag.flag)
        return values
    }

    private fun flagFromCursor(cursor: Cursor): BarcodeFlag {
        return BarcodeFlag(
            cursor.getString(cursor.getColumnIndexOrThrow(BarcodeFlagMeta.COLUMN_FLAG))!!
        )
    }
}
