/*
 * Immutable settings state carrying the app version text and the list of licenses.
 */
package com.melreria.melreria.settings

import com.melreria.melreria.settings.about.License

data class AboutSettingsViewState(
    val appVersion: String,
    val licenses: List<License>
) : SettingsViewState()
