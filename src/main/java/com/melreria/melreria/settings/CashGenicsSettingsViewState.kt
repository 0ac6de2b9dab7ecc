/*
 * Settings state for CashGenics with allowed and enabled flags, plus an IP address and credentials
 * that may each be null.
 */
package com.melreria.melreria.settings

data class CashGenicsSettingsViewState(
    val allowed: Boolean,
    val enabled: Boolean,
    val ipAddress: String?,
    val username: String?,
    val password: String?
) : SettingsViewState()
