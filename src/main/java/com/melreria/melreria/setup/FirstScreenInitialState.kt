/*
 * Setup view state with blank fields by default and the tenant view shown unless told otherwise.
 */
package com.melreria.melreria.setup

data class FirstScreenInitialState(
        val id: String = "",
        val username: String = "",
        val password: String = "",
        val hideTenantView: Boolean = false
) : SetupScreenViewState()
