/*
 * Creates the user-role table inside a transaction. Each row holds a user id, role id and role
 * type, all non-null text, and is keyed on the user and role pair, so a user can hold a given role
 * only once.
 */
package com.melreria.melreria.security.database.migration

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration
import com.melreria.melreria.security.database.model.UserRoleMeta

class SecurityServiceCreateUserRolesMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("CREATE TABLE ${UserRoleMeta.TABLE_NAME} (${UserRoleMeta.COLUMN_USER_ID} TEXT NOT NULL, ${UserRoleMeta.COLUMN_ROLE_ID} TEXT NOT NULL, ${UserRoleMeta.COLUMN_ROLE_TYPE} TEXT NOT NULL, PRIMARY KEY (${UserRoleMeta.COLUMN_USER_ID}, ${UserRoleMeta.COLUMN_ROLE_ID}))")
            db.setTransactionSuccessful()
        } finally {
            // Commits only if setTransactionSuccessful was reached; if execSQL throws, the work is
            // rolled back and the exception still propagates.
            db.endTransaction()
        }
    }
}
