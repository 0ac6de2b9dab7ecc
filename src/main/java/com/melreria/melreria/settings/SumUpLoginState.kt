package com.melreria.melreria.settings

/**
 * Login state for SumUp.
 */
data class SumUpLoginState(val openActivity: Boolean) : SettingsViewState()
