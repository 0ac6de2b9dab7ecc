/*
 * Public entry point that keeps one PrinterServiceManager in the companion object, exposed through
 * the abstract PrinterService type. initialize creates it, and get, connectToPrinter and
 * createUsbPrinter then reach it. Call initialize first: before that, each of the other companion
 * functions fails in checkNotNull with IllegalStateException.
 */
package com.melreria.epsonprinter.api

import android.app.Application
import com.melreria.epsonprinter.api.service.PrinterStatusListener
import com.melreria.epsonprinter.api.service.display.DisplayService
import com.melreria.epsonprinter.api.service.firmware.FirmwareService
import com.melreria.epsonprinter.api.service.fiskal.FiscalService
import com.melreria.epsonprinter.api.service.print.PrintService
import com.melreria.epsonprinter.impl.PrinterServiceManager
import kotlin.jvm.JvmStatic

abstract class PrinterService {

    abstract fun display(): DisplayService

    @Throws(NotImplementedError::class)
    abstract fun fiscal(): FiscalService
    abstract fun printer(): PrintService

    @Throws(NotImplementedError::class)
    abstract fun firmware(): FirmwareService

    abstract fun resetConnection()

    abstract fun observePrinterState(printerStatusListener: PrinterStatusListener?)

    companion object {
        @Volatile
        private var instance: PrinterServiceManager? = null

        @JvmStatic
        fun initialize(context: Application, logger: Logger): PrinterService {
            // Once an instance exists, a later call returns it and ignores the context and logger
            // it is given.
            return instance ?: PrinterServiceManager(context, logger).also { instance = it }
        }

        @JvmStatic
        fun get(): PrinterService {
            return checkNotNull(instance)
        }

        @JvmStatic
        fun connectToPrinter(address: String, type: PrinterType) {
            checkNotNull(instance).createPrinter(address, type)
        }
        @JvmStatic
        fun createUsbPrinter() : PrinterType? {
            return checkNotNull(instance).createUsbPrinter()
        }
    }

}
