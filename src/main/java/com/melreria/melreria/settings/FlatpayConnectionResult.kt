/*
 * Settings state carrying a Flatpay connection outcome, with a message that defaults to null.
 */
package com.melreria.melreria.settings

data class FlatpayConnectionResult(
    val success: Boolean,
    val message: String? = null
): SettingsViewState()
