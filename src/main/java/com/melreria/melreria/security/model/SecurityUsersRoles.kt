/*
 * Concrete list class that the sync layer binds its JSON decoder to.
 */
package com.melreria.melreria.security.model

class SecurityUsersRoles : ArrayList<SecurityUserRoles>()
