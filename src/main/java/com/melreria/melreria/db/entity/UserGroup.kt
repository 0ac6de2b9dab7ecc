/*
 * Lists the user groups, each with the name string AssignedUserGroup matches exactly.
 */
package com.melreria.melreria.db.entity

enum class UserGroup(val groupName: String) {
    Administrator("Administratoren"),
    Auditor("Betriebsprüfung"),
    Cashier("Kassenpersonal"),
    TaxConsultant("Steuerberater"),
    None("");
}
