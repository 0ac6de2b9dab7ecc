/*
 * Settings view state reporting a ZVT connection outcome, where message defaults to null.
 */
package com.melreria.melreria.settings

data class ZvtConnectionResult(val success: Boolean, val message: String? = null): SettingsViewState()
