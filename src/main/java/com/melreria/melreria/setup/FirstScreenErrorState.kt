/*
 * Setup view state holding one boolean flag each for id, username and password.
 */
package com.melreria.melreria.setup

data class FirstScreenErrorState(
        val idMissing: Boolean,
        val usernameMissing: Boolean,
        val passwordMissing: Boolean
) : SetupScreenViewState()
