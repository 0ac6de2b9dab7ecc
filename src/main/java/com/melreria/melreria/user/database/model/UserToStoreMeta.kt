/*
 * Table and column names shared by the user-to-store repository and migration.
 */
package com.melreria.melreria.user.database.model

object UserToStoreMeta {
    const val TABLE_NAME: String = "user_to_store"
    const val COLUMN_USER_ID: String = "uts_user_id"
    const val COLUMN_STORE_ID: String = "uts_store_id"
}
