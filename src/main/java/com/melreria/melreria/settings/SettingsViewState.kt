package com.melreria.melreria.settings

/**
 * Model for different settings screen state.
 **/
sealed class SettingsViewState
