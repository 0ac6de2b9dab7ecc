/*
 * Settings state with a connection success flag and an optional message that defaults to null.
 */
package com.melreria.melreria.settings

data class RenbezaConnectionResult(val success: Boolean, val message: String? = null) : SettingsViewState()
