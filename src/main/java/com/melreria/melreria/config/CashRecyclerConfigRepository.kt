/*
 * Stores the cash recycler on/off flag in ConfigRepository, reading false when unset.
 * removeSettings forces the flag off and saves the config.
 */
package com.melreria.melreria.config

import javax.inject.Inject

class CashRecyclerConfigRepository @Inject constructor(
    private val config: ConfigRepository
) {

    var enabled
        get() = config.getBoolean(CASH_RECYCLER_ENABLED, false)
        set(value) = config.setBoolean(CASH_RECYCLER_ENABLED, value)

    fun removeSettings() {
        config.setBoolean(CASH_RECYCLER_ENABLED, false)
        config.saveConfig()
    }

    companion object {
        const val CASH_RECYCLER_ENABLED = "CASH_RECYCLER_ENABLED"
    }
}
