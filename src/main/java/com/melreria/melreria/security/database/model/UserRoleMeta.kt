/*
 * Names the user-role table and its three columns as compile-time constants, which the migration
 * splices into its CREATE TABLE statement.
 */
package com.melreria.melreria.security.database.model

import com.melreria.melreria.db.DbMeta

interface UserRoleMeta<T> : DbMeta<T> {
    companion object {
        const val TABLE_NAME = "sec_user_roles"

        const val COLUMN_USER_ID = "sec_user_id"
        const val COLUMN_ROLE_ID = "sec_role_id"
        const val COLUMN_ROLE_TYPE = "sec_role_type"
    }
}
