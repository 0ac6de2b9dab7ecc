/*
 * Wraps the continuous-scanner toggle stored in ConfigRepository. When no value is stored, it
 * falls back to DeviceInfo.isSunmiD3Mini(), which also decides whether the option is shown.
 */
package com.melreria.melreria.config

import com.melreria.melreria.util.DeviceInfo
import javax.inject.Inject

class ContinuousScannerConfigRepository @Inject constructor(
        private val config: ConfigRepository
) {

    /**
     * Computed once at construction, whereas the default of enabled is re-evaluated on every read.
     */
    val showContinuousScanner: Boolean = DeviceInfo.isSunmiD3Mini()

    var enabled
        get() = config.getBoolean(CONTINUOUS_SCANNER_ENABLED, DeviceInfo.isSunmiD3Mini())
        set(value) = config.setBoolean(CONTINUOUS_SCANNER_ENABLED, value)

    companion object {
        private const val CONTINUOUS_SCANNER_ENABLED = "CONTINUOUS_SCANNER_ENABLED"

        // Creates a new repository on each access, backed by the shared ConfigRepository
        @JvmStatic
        val instance get() = ContinuousScannerConfigRepository(ConfigRepository.getInstance())
    }

}
