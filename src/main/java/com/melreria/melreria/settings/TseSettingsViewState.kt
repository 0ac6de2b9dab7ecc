/*
 * Settings view state with one flag deciding whether TSE configuration is shown.
 */
package com.melreria.melreria.settings

data class TseSettingsViewState(val showTseConfiguration: Boolean) : SettingsViewState()
