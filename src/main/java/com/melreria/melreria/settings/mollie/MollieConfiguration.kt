/*
 * Holds the enabled flag and terminal id read from the settings view.
 */
package com.melreria.melreria.settings.mollie

data class MollieConfiguration(
    val enabled: Boolean,
    val terminalId: String
)
