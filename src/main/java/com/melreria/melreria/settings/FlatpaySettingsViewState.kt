/*
 * Settings state holding the Flatpay enabled flag and a non-null terminal ID string.
 */
package com.melreria.melreria.settings

data class FlatpaySettingsViewState(
    val flatpayEnabled: Boolean,
    val terminalId: String
) : SettingsViewState()
