/*
 * Checks first-step credentials, reporting which of id, username and password are empty, or null
 * if none are.
 */
@file:JvmName("SetupScreenViewStateKt")

package com.melreria.melreria.setup

fun FirstScreenState.isValid(): FirstScreenErrorState? {
    return if (id.isEmpty() || username.isEmpty() || password.isEmpty()) {
        FirstScreenErrorState(id.isEmpty(), username.isEmpty(), password.isEmpty())
    } else {
        null
    }
}
