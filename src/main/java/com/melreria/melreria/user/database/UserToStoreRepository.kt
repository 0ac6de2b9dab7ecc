/*
 * Keeps the links between user IDs and store IDs in the user_to_store table. updateStores replaces
 * all of one user's links inside a single transaction. getStoreMatchByLinkedUser reads the same
 * table back, grouped by user, to report whether each user has a given store.
 */
package com.melreria.melreria.user.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.extensions.endTransactionIfActive
import com.melreria.melreria.user.database.model.UserToStoreMeta

object UserToStoreRepository {
    private const val COLUMN_HAS_STORE = "has_store"

    @JvmStatic
    fun updateStores(userId: String, storeIds: List<Long>) {
        // All deletes and inserts share this database and its transaction, so readers see either
        // the old set of links or the complete new one.
        val db = DbPool.getWritableDatabase()
        try {
            db.beginTransaction()
            // Deleting first makes storeIds the user's full new set; an empty list leaves the user
            // with no links.
            db.delete(UserToStoreMeta.TABLE_NAME, UserToStoreMeta.COLUMN_USER_ID + " = ?", arrayOf(userId))
            for (storeId in storeIds) {
                insert(userId, storeId, db)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransactionIfActive()
        }
    }

    @JvmStatic
    fun getStoreMatchByLinkedUser(storeId: Long): Map<String, Boolean> {
        // The comparison yields 0 or 1 per row and MAX makes it 1 if any row matches. For example,
        // a user linked to stores 3 and 7, queried with 7, maps to true; users with no rows at all
        // are absent from the map.
        val cursor = DbPool.getReadableDatabase().rawQuery(
            "SELECT ${UserToStoreMeta.COLUMN_USER_ID}, MAX(${UserToStoreMeta.COLUMN_STORE_ID} = CAST(? AS INTEGER)) AS $COLUMN_HAS_STORE " +
                "FROM ${UserToStoreMeta.TABLE_NAME} GROUP BY ${UserToStoreMeta.COLUMN_USER_ID}",
            arrayOf(storeId.toString())
        )
        cursor.use {
            return buildMap {
                while (it.moveToNext()) {
                    val userId = it.getString(it.getColumnIndexOrThrow(UserToStoreMeta.COLUMN_USER_ID))
                    val hasStore = it.getInt(it.getColumnIndexOrThrow(COLUMN_HAS_STORE)) > 0
                    put(userId, hasStore)
                }
            }
        }
    }

    private fun insert(userId: String, storeId: Long, db: SQLiteDatabase) {
        val values = ContentValues().apply {
            put(UserToStoreMeta.COLUMN_USER_ID, userId)
            put(UserToStoreMeta.COLUMN_STORE_ID, storeId)
        }
        // CONFLICT_IGNORE turns a repeated store ID in the list into a no-op, because (user,
        // store) is the primary key.
        db.insertWithOnConflict(UserToStoreMeta.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

}
