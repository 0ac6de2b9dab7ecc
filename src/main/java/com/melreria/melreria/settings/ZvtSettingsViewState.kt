/*
 * Settings view state bundling ZVT flags with an address and a port, both held as strings.
 */
package com.melreria.melreria.settings

data class ZvtSettingsViewState(
        val zvtAllowed: Boolean,
        val zvtEnabled: Boolean,
        val autoPrintEnabled: Boolean,
        val autoPrint: Boolean,
        val ipAddress: String,
        val port: String) : SettingsViewState()
