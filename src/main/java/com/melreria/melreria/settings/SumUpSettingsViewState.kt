/*
 * Settings view state carrying only a flag for whether SumUp is enabled.
 */
package com.melreria.melreria.settings

data class SumUpSettingsViewState(val sumUpEnabled: Boolean) : SettingsViewState() {}
