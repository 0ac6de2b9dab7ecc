/*
 * Supplies SQLiteDatabase with cursors that first print each query to standard output, then build
 * an ordinary SQLiteCursor over it.
 */
package com.melreria.melreria.db

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

class LoggingCursor : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?
    ): Cursor {
        println( "CURSOR $query")
        // The driver, table and query pass through unchanged, so the print is the only added step.
        return SQLiteCursor(masterQuery, editTable, query)
    }
}
