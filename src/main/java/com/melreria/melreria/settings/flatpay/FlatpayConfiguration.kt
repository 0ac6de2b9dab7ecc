/*
 * Holds the Flatpay enabled flag together with its terminal id.
 */
package com.melreria.melreria.settings.flatpay

data class FlatpayConfiguration(
    val enabled: Boolean,
    val terminalId: String
)
