/*
 * Pairs one user with every role decoded for it from a sync entry.
 */
package com.melreria.melreria.security.model

data class SecurityUserRoles(val user: SecurityUser, val roles: List<SecurityRole>)
