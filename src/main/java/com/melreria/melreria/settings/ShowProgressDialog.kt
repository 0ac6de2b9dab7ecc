package com.melreria.melreria.settings

/**
 * Set this to show or hide the progress dialog.
 */
data class ShowProgressDialog(val show: Boolean) : SettingsViewState()
