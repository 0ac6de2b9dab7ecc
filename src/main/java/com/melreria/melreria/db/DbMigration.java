/*
 * Contract for code that applies schema migrations to an open database.
 */
package com.melreria.melreria.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbMigration {
    void runMigrations(SQLiteDatabase db) throws Exception;
}
