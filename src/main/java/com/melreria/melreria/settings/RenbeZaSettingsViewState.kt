package com.melreria.melreria.settings

/**
 * The current state for the [RenbeZaSettingsView]
 */
data class RenbeZaSettingsViewState(
    /** Whether RenbeZa is enabled. */
    val renbeZaEnabled: Boolean,
    /** The RenbeZa username. */
    val username: String
) : SettingsViewState()
