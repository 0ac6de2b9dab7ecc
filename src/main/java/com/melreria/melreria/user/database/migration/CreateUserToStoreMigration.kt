/*
 * Creates the user_to_store table with a composite primary key on user and store, plus an index on
 * the store column. Both statements run in one transaction. If either throws,
 * setTransactionSuccessful is skipped and nothing is committed.
 */
package com.melreria.melreria.user.database.migration

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.extensions.endTransactionIfActive
import com.melreria.melreria.user.database.model.UserToStoreMeta

class CreateUserToStoreMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL(
                    "CREATE TABLE " + UserToStoreMeta.TABLE_NAME + " (" +
                        UserToStoreMeta.COLUMN_USER_ID + " TEXT NOT NULL, " +
                        UserToStoreMeta.COLUMN_STORE_ID + " INTEGER NOT NULL, " +
                        "PRIMARY KEY (" + UserToStoreMeta.COLUMN_USER_ID + ", " + UserToStoreMeta.COLUMN_STORE_ID + ")" +
                    ")"
            )
            // The primary key starts with the user column, so lookups by store alone need this
            // separate index.
            db.execSQL(
                    "CREATE INDEX idx_user_to_store_store_id ON " + UserToStoreMeta.TABLE_NAME +
                            " (" + UserToStoreMeta.COLUMN_STORE_ID + ")"
            )
            db.setTransactionSuccessful()
        } finally {
            db.endTransactionIfActive()
        }
    }
}
