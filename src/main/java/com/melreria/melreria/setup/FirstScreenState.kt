/*
 * Setup view state holding id, username and password, all required with no defaults.
 */
package com.melreria.melreria.setup

data class FirstScreenState(
    val id: String,
    val username: String,
    val password: String
) : SetupScreenViewState()
