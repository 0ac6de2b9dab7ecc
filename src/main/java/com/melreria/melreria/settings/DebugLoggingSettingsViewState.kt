/*
 * Settings state pairing the debug logging on/off flag with a loading flag.
 */
package com.melreria.melreria.settings

data class DebugLoggingSettingsViewState(
    val isEnabled: Boolean,
    val isLoading: Boolean
) : SettingsViewState()
