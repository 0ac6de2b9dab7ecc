/*
 * Adds a nullable t_user_id TEXT column to the transactions table inside one SQLite transaction,
 * which is committed only if execSQL returns without throwing.
 */
package com.melreria.melreria.transaction.database;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

public class AddUserIdToTransactionMigration implements DbMigration {
    private static final String ALTER_TRANSACTION_ADD_USER_ID = "ALTER TABLE transactions ADD COLUMN t_user_id TEXT  ";

    public void runMigrations(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(ALTER_TRANSACTION_ADD_USER_ID);
            db.setTransactionSuccessful();
        } finally {
            // Runs even when execSQL throws; without setTransactionSuccessful the ALTER is rolled
            // back and the exception still propagates.
            db.endTransaction();
        }
    }
}
