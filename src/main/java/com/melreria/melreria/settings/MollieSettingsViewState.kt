/*
 * Settings state that holds whether Mollie is enabled and its terminal ID.
 */
package com.melreria.melreria.settings

data class MollieSettingsViewState(val enabled: Boolean, val terminalId: String) : SettingsViewState()
