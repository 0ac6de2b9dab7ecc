/*
 * Holds the enabled flag, IP address and credentials read from the cash recycler settings form.
 */
package com.melreria.melreria.settings.cashgenics

data class CashRecyclerConfiguration(
        val enabled: Boolean,
        val ipAddress: String,
        val username: String,
        val password: String
)
