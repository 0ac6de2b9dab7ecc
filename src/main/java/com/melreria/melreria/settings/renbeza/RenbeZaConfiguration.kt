/*
 * Immutable flag-and-username pair that RenbeZaSettingsView emits as the current choice.
 */
package com.melreria.melreria.settings.renbeza

data class RenbeZaConfiguration(
        val enabled: Boolean,
        val username: String
)
