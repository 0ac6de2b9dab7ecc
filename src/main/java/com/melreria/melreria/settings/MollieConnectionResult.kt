/*
 * Settings state that reports whether a Mollie connection attempt succeeded, with an optional
 * message.
 */
package com.melreria.melreria.settings

data class MollieConnectionResult(
    val success: Boolean,
    val message: String? = null
) : SettingsViewState()
