package com.melreria.melreria.security.model

/**
 * A permission role of a user; type is the role name stored in sec_role_type.
 */
data class SecurityRole(val id: String, val type: String)
