package com.melreria.melreria.security.model

/**
 * A user whose permission roles are synced; id is the backend user id.
 */
data class SecurityUser(val id: String)
