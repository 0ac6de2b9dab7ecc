/*
 * Wraps a stored group name and maps it to a UserGroup; the companion holds two fixed group sets,
 * the second adding Cashier to Administrator.
 */
package com.melreria.melreria.db.entity

import java.util.EnumSet

data class AssignedUserGroup(
    private val groupName: String
) {
    companion object {
        val ALLOWED_USER_GROUPS: Set<UserGroup> = EnumSet.of(UserGroup.Administrator)
        val ALLOWED_PIN_USER_GROUPS: Set<UserGroup> = EnumSet.of(UserGroup.Administrator, UserGroup.Cashier)
    }

    /**
     * Compares the exact, case-sensitive name with each group's groupName in turn, e.g.
     * "Kassenpersonal" gives Cashier; a name matching no listed group yields None.
     */
    fun userGroup(): UserGroup {
        return if (groupName == UserGroup.Administrator.groupName) {
            UserGroup.Administrator
        } else if (groupName == UserGroup.Auditor.groupName) {
            UserGroup.Auditor
        } else if (groupName == UserGroup.Cashier.groupName) {
            UserGroup.Cashier
        } else if (groupName == UserGroup.TaxConsultant.groupName) {
            UserGroup.TaxConsultant
        } else {
            UserGroup.None
        }
    }
}
