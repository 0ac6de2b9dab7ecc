/*
 * Action carrying the edited tenant, username and password from the first screen.
 */
package com.melreria.melreria.setup

data class TenantCredentialsChanged(val tenantId: String, val username: String, val password: String) : SetupViewAction()
