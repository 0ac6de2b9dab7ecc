/*
 * Keeps the selected printer cached in memory, backed by two string entries in ConfigRepository,
 * and tells registered listeners when it changes. initialize must run before get, because get
 * reads a lateinit field. The first read of printer loads the stored values and caches them.
 * Assigning printer writes both entries, replaces the cache and notifies only on a real change.
 */
package com.melreria.melreria.config

import com.melreria.epsonprinter.api.PrinterType
import com.melreria.melreria.util.DeviceInfo
import com.melreria.melreria.util.SimpleWeakCollection

class PrinterConfigRepository private constructor(private val configRepository: ConfigRepository) {

    private var currentConfig: PrinterConfig? = null

    private val listeners = SimpleWeakCollection<PrinterConfigurationListener>()

    var printer: PrinterConfig
        set(printerConfig) {
            configRepository.setString(SETTINGS_SELECTED_PRINTER, printerConfig.address)
            // The type is stored as its toString text and read back with valueOf. Text that is no
            // enum name, such as "null" from a null type, falls back to EPSON_TM_M30.
            configRepository.setString(SETTINGS_SELECTED_PRINTER_TYPE, printerConfig.type.toString())

            // Compared before the cache is overwritten. With no cache yet, both left-hand sides
            // read null, so any non-null address or type counts as changed.
            val changed = currentConfig?.address != printerConfig.address || currentConfig?.type != printerConfig.type

            currentConfig = printerConfig

            if (changed) {
                notifyChanged()
            }
        }
        get() {
            val curConfig = currentConfig

            if (curConfig != null) {
                return curConfig
            }

            val configAddress = configRepository.getString(SETTINGS_SELECTED_PRINTER)
            val configType = configRepository.getString(SETTINGS_SELECTED_PRINTER_TYPE)

            // When DeviceInfo.isSunmi returns true, the stored values are ignored: address becomes
            // "USB" and type becomes SUNMI_80MM.
            val address = if (DeviceInfo.isSunmi()) "USB" else configAddress

            val type = if (DeviceInfo.isSunmi()) PrinterType.SUNMI_80MM else if (configType == null) {
                PrinterType.EPSON_TM_M30
            } else
                try {
                    PrinterType.valueOf(configType)
                } catch (ex: IllegalArgumentException) {
                    PrinterType.EPSON_TM_M30
                }

            val config = PrinterConfig.create(address, type)

            currentConfig = config
            // The cache is set first, so listeners that read printer get this config back instead
            // of loading it again.
            notifyChanged()

            return config
        }

    fun listen(listener: PrinterConfigurationListener) {
        listeners.add(listener)
        // Notifies every registered listener, not just the new one, so the new listener receives
        // the current printer at once.
        notifyChanged()
    }

    private fun notifyChanged() {
        listeners.iterate {
            it.configurationChanged(printer)
        }
    }

    companion object {

        private const val SETTINGS_SELECTED_PRINTER = "Settings.SelectedPrinter"
        private const val SETTINGS_SELECTED_PRINTER_TYPE = "Settings.SelectedPrinterType"

        @Volatile
        private lateinit var INSTANCE: PrinterConfigRepository

        @JvmStatic
        fun initialize(configRepository: ConfigRepository): PrinterConfigRepository {
            val repository = PrinterConfigRepository(configRepository)
            INSTANCE = repository

            // Reading printer loads the stored config into the cache before any caller uses get.
            INSTANCE.printer

            return repository
        }

        @JvmStatic
        fun get(): PrinterConfigRepository = INSTANCE
    }
}
