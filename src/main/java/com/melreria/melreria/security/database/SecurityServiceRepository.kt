/*
 * Stores and queries user-to-role rows in the local sec_user_roles SQLite table, and keeps a
 * config flag recording whether roles were synced. The read methods return false for UNKNOWN roles
 * and when a query fails, after logging and reporting the exception. updateRoles replaces one
 * user's role set in a single transaction: it upserts each given role, then deletes that user's
 * rows whose role is not in the list.
 */
package com.melreria.melreria.security.database

import android.content.ContentValues
import android.util.Log
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.security.model.SecurityRole
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.security.model.SecurityUser
import com.melreria.melreria.security.model.SecurityUserRoles
import android.database.sqlite.SQLiteDatabase

class SecurityServiceRepository {
    companion object {
        const val TAG = "SecurityServiceRepo"
    }

    private val configRepository: ConfigRepository = ConfigRepository.getInstance()

    fun anyUserHasAnyRole(role: SecurityRoleName): Boolean {
        if (role == SecurityRoleName.UNKNOWN) {
            return false
        } else {
            val db = DbPool.getReadableDatabase()
            val sql = "SELECT * FROM sec_user_roles WHERE sec_role_id = ?"
            var userHasRoleFlag = false
            try {
                val cursor = db.rawQuery(sql, arrayOf(role.dbValue))
                cursor.use {
                    // Any matching row makes the result true, because moveToNext on an empty
                    // cursor returns false.
                    userHasRoleFlag = it.moveToNext()
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                ExceptionReporter.recordException(e)
            }
            return userHasRoleFlag
        }
    }

    fun userHasRole(userId: String, role: SecurityRoleName): Boolean {
        if (role == SecurityRoleName.UNKNOWN) {
            return false
        } else {
            val db = DbPool.getReadableDatabase()
            val sql =
                "SELECT * FROM sec_user_roles WHERE sec_user_id = ? AND sec_role_id = ? AND sec_role_type = \"APP\""
            var userHasFlag = false
            try {
                val cursor = db.rawQuery(sql, arrayOf(userId, role.dbValue))
                cursor.use {
                    userHasFlag = it.moveToNext()
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                ExceptionReporter.recordException(e)
            }
            return userHasFlag
        }
    }

    fun updateRoles(userRoles: SecurityUserRoles) {
        val db = DbPool.getWritableDatabase()
        try {
            // The inserts and the delete commit together; if any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back.
            db.beginTransaction()
            for (role in userRoles.roles) {
                insert(userRoles.user, role, db)
            }
            // This runs after the inserts so the rows kept are exactly the given roles; for
            // example, stored roles A, B, C with given roles A, D leaves A, D.
            deleteOtherRolesForUser(userRoles.user, userRoles.roles, db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun insert(user: SecurityUser, role: SecurityRole, db: SQLiteDatabase) {
        // If the row clashes with a table constraint, CONFLICT_REPLACE removes the clashing row
        // and writes this one instead of failing.
        db.insertWithOnConflict(
            "sec_user_roles",
            null,
            securityUserRoleToValues(user, role),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    private fun deleteOtherRolesForUser(
        user: SecurityUser,
        roles: List<SecurityRole>,
        db: SQLiteDatabase
    ) {
        val where =
            "sec_user_id = ? AND sec_role_id NOT IN ( ${roles.joinToString(",") { "?" }} )"
        db.delete(
            "sec_user_roles",
            where,
            arrayOf(user.id) + (roles.map { it.id }.toTypedArray()))
    }

    private fun securityUserRoleToValues(user: SecurityUser, role: SecurityRole): ContentValues {
        val cv = ContentValues()
        cv.put("sec_user_id", user.id)
        cv.put("sec_role_id", role.id)
        cv.put("sec_role_type", role.type)
        return cv
    }

    /**
     * Sets the flag that haveRolesBeenSynced reads; nothing in this class ever resets it to false.
     */
    fun rolesHaveBeenSynced() {
        configRepository.setBoolean("SECURITY_USERS_SYNCED", true)
    }

    fun haveRolesBeenSynced(): Boolean {
        return configRepository.getBoolean("SECURITY_USERS_SYNCED", false)
    }
}
