package com.melreria.melreria.extensions

import android.database.sqlite.SQLiteDatabase

/**
 * helper to reduce boilerplate code when ending a transaction
 * ends a transaction only if a transaction is active
 *
 * @returns true if a transaction was ended, false otherwise
 */
fun SQLiteDatabase.endTransactionIfActive(): Boolean {
    // endTransaction throws when no transaction is active, so check first.
    if(!inTransaction()) return false

    endTransaction()
    return true
}
