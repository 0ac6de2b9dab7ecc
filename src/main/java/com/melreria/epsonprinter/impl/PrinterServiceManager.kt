/*
 * Keeps one backend service per printer family and forwards every PrinterService call to the
 * family chosen last. createPrinter records the active type, rebuilds that family's service after
 * resetting the previous instance, and then reroutes the status listener. After rerouting, only
 * the active backend, or NoPrinterService when no type is set, holds the listener, and every other
 * service is given null. observePrinterState stores the listener so that later createPrinter calls
 * can attach it to the new service. The printer, display, fiscal and firmware accessors fall back
 * to NoPrinterService whenever no type is set or the matching service is null.
 */
package com.melreria.epsonprinter.impl

import android.content.Context

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.PrinterType
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.impl.util.usb.UsbDiscovery
import com.melreria.epsonprinter.tse.util.persistence.AndroidPersistence

class PrinterServiceManager(private val context: Context, private val logger: Logger) : PrinterService() {

    /**
     * Fallback for all four accessors; it is also the only receiver of the status listener while
     * activeType is still null.
     */
    private var noPrinterService: NoPrinterService = NoPrinterService()

    /**
     * Stays null until the first createPrinter call and decides the routing in every accessor and
     * in the listener wiring.
     */
    private var activeType: PrinterType? = null
    private var epsonService: EpsonService? = null
    private var seikoService: SeikoService? = null
    private var sunMiService: SunmiService? = null
    private var partnertechService: PartnertechService? = null

    /**
     * Kept here rather than only passed through, because a freshly built service starts without a
     * listener and must be given this one again.
     */
    private var printerStatusListener: PrinterStatusListener? = null

    /**
     * Resets every family that has been built, not only the active one; families that were never
     * created are skipped by the safe calls.
     */
    override fun resetConnection() {
        epsonService?.resetConnection()
        seikoService?.resetConnection()
        sunMiService?.resetConnection()
        partnertechService?.resetConnection()
    }

    /**
     * Only the Epson and Seiko services receive address; the Sunmi and Partnertech services are
     * built without it. Each branch resets the old instance of the same family before replacing
     * it. The Seiko and Partnertech branches also reset and drop any Epson service.
     */
    fun createPrinter(address: String, type: PrinterType) {
        activeType = type
        when (type) {
            PrinterType.EPSON_TM_M30 -> {
                epsonService?.resetConnection()
                epsonService = null
                epsonService = EpsonService(address, context, logger, CommandQueue(), AndroidPersistence(context))
            }

            PrinterType.SEIKO_RP_F10 -> {
                seikoService?.resetConnection()
                epsonService?.resetConnection()
                epsonService = null
                seikoService = SeikoService(address, context, logger, CommandQueue())
            }

            PrinterType.SUNMI_58MM -> createSunmiService(SunmiReceiptWidth.WIDTH_58MM)

            PrinterType.SUNMI_80MM -> createSunmiService(SunmiReceiptWidth.WIDTH_80MM)

            PrinterType.PARTNERTECH_RP_710 -> {
                partnertechService?.resetConnection()
                epsonService?.resetConnection()
                epsonService = null
                partnertechService = PartnertechService(context, logger, CommandQueue())
            }
        }
        // The service built above has no listener yet; this hands it the stored one and detaches
        // the others. Without this call, status updates would stop after every type switch.
        observerPrinterStateForActiveType()
    }

    /**
     * Both Sunmi widths share this one field, so switching between 58 mm and 80 mm replaces the
     * same service.
     */
    private fun createSunmiService(receiptWidth: SunmiReceiptWidth) {
        sunMiService?.resetConnection()
        sunMiService = null
        sunMiService = SunmiService(context, logger, CommandQueue(), receiptWidth)
    }

    /**
     * Returns the discovered type, or null when no USB device is found; in the null case
     * activeType and all services stay unchanged. A found device is created with the fixed address
     * "USB:".
     */
    fun createUsbPrinter(): PrinterType? {
        val discoveredUsbDevice = UsbDiscovery(context, null).getConnectedUsbDevice()
        return if (discoveredUsbDevice != null) {
            createPrinter("USB:", discoveredUsbDevice.type)
            discoveredUsbDevice.type
        } else {
            null
        }
    }

    private fun observerPrinterStateForActiveType() {
        when (activeType) {
            // No type chosen yet, so the fallback reports state and any existing backend is
            // detached.
            null -> {
                noPrinterService.observePrinterState(printerStatusListener)

                seikoService?.observePrinterState(null)
                epsonService?.observePrinterState(null)
                sunMiService?.observePrinterState(null)
                partnertechService?.observePrinterState(null)
            }

            PrinterType.EPSON_TM_M30 -> {
                epsonService?.observePrinterState(printerStatusListener)

                noPrinterService.observePrinterState(null)
                seikoService?.observePrinterState(null)
                sunMiService?.observePrinterState(null)
                partnertechService?.observePrinterState(null)
            }

            PrinterType.SEIKO_RP_F10 -> {
                seikoService?.observePrinterState(printerStatusListener)

                noPrinterService.observePrinterState(null)
                epsonService?.observePrinterState(null)
                sunMiService?.observePrinterState(null)
                partnertechService?.observePrinterState(null)
            }

            // Both Sunmi widths map to the single sunMiService.
            PrinterType.SUNMI_58MM,
            PrinterType.SUNMI_80MM,
            -> {
                sunMiService?.observePrinterState(printerStatusListener)

                noPrinterService.observePrinterState(null)
                epsonService?.observePrinterState(null)
                seikoService?.observePrinterState(null)
                partnertechService?.observePrinterState(null)
            }

            PrinterType.PARTNERTECH_RP_710 -> {
                partnertechService?.observePrinterState(printerStatusListener)

                noPrinterService.observePrinterState(null)
                epsonService?.observePrinterState(null)
                seikoService?.observePrinterState(null)
                sunMiService?.observePrinterState(null)
            }
        }
    }

    /**
     * Takes effect at once for the current type; passing null detaches the listener from every
     * service.
     */
    override fun observePrinterState(printerStatusListener: PrinterStatusListener?) {
        this.printerStatusListener = printerStatusListener

        observerPrinterStateForActiveType()
    }

    /**
     * An unset type goes to the else branch. A set type whose service is null uses the fallback as
     * well: for example, SUNMI_58MM with sunMiService still null returns
     * noPrinterService.printer().
     */
    override fun printer(): PrintService {
        return when (activeType) {
            PrinterType.EPSON_TM_M30 -> epsonService?.printer() ?: noPrinterService.printer()
            PrinterType.SEIKO_RP_F10 -> seikoService?.printer() ?: noPrinterService.printer()
            PrinterType.SUNMI_80MM,
            PrinterType.SUNMI_58MM,
            -> sunMiService?.printer() ?: noPrinterService.printer()

            PrinterType.PARTNERTECH_RP_710 -> partnertechService?.printer() ?: noPrinterService.printer()
            else -> noPrinterService.printer()
        }
    }

    /**
     * Same routing as printer(), with the same fallback to noPrinterService.
     */
    override fun display(): DisplayService {
        return when (activeType) {
            PrinterType.EPSON_TM_M30 -> epsonService?.display() ?: noPrinterService.display()
            PrinterType.SEIKO_RP_F10 -> seikoService?.display() ?: noPrinterService.display()
            PrinterType.SUNMI_80MM,
            PrinterType.SUNMI_58MM,
            -> sunMiService?.display() ?: noPrinterService.display()

            PrinterType.PARTNERTECH_RP_710 -> partnertechService?.display() ?: noPrinterService.display()
            else -> noPrinterService.display()
        }
    }

    /**
     * Same routing as printer(), with the same fallback to noPrinterService.
     */
    override fun fiscal(): FiscalService {
        return when (activeType) {
            PrinterType.EPSON_TM_M30 -> epsonService?.fiscal() ?: noPrinterService.fiscal()
            PrinterType.SEIKO_RP_F10 -> seikoService?.fiscal() ?: noPrinterService.fiscal()
            PrinterType.SUNMI_80MM,
            PrinterType.SUNMI_58MM,
            -> sunMiService?.fiscal() ?: noPrinterService.fiscal()

            PrinterType.PARTNERTECH_RP_710 -> partnertechService?.fiscal() ?: noPrinterService.fiscal()
            else -> noPrinterService.fiscal()
        }
    }

    /**
     * Same routing as printer(), with the same fallback to noPrinterService.
     */
    override fun firmware(): FirmwareService {
        return when (activeType) {
            PrinterType.EPSON_TM_M30 -> epsonService?.firmware() ?: noPrinterService.firmware()
            PrinterType.SEIKO_RP_F10 -> seikoService?.firmware() ?: noPrinterService.firmware()
            PrinterType.SUNMI_80MM,
            PrinterType.SUNMI_58MM,
            -> sunMiService?.firmware() ?: noPrinterService.firmware()

            PrinterType.PARTNERTECH_RP_710 -> partnertechService?.firmware() ?: noPrinterService.firmware()
            else -> noPrinterService.firmware()
        }
    }
}
