/*
 * Wraps an Epson SDK Printer and forwards every call to it, adding no state or logic of its own. A
 * receipt is built by queuing add commands, optionally between beginTransaction and
 * endTransaction, then sent with sendData; clearCommandBuffer discards the queue. Status can be
 * polled with getStatus, or pushed to a listener after setInterval and startMonitor. Firmware
 * methods report through FirmwareUpdateListener rather than through return values. The wrapper
 * holds only a reference, so two wrappers around the same Printer share its connection and buffer.
 */
package com.melreria.epsonprinter.lib_wrapper.epson

import android.content.Context
import android.graphics.Bitmap
import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.FirmwareInfo
import com.epson.epos2.printer.FirmwareUpdateListener
import com.epson.epos2.printer.Printer
import com.epson.epos2.printer.PrinterStatusInfo
import com.epson.epos2.printer.ReceiveListener
import com.epson.epos2.printer.StatusChangeListener

class EpsonWrapperPrinter(
    private val printer: Printer,
) {
    @Throws(Epos2Exception::class)
    fun connect(target: String?, timeout: Int) =
        printer.connect(target, timeout)

    @Throws(Epos2Exception::class)
    fun disconnect() = printer.disconnect()

    fun clearCommandBuffer() = printer.clearCommandBuffer()

    fun setReceiveEventListener(listener: ReceiveListener?) =
        printer.setReceiveEventListener(listener)

    /**
     * Unlike its neighbours this method has a block body, so it returns Unit rather than whatever
     * the SDK call returns.
     */
    fun setStatusChangeEventListener(statusChangeListener: StatusChangeListener?) {
        printer.setStatusChangeEventListener(statusChangeListener)
    }

    /**
     * Reads the SDK status property on every call without caching it; no Epos2Exception is
     * declared here.
     */
    fun getStatus(): PrinterStatusInfo = printer.status

    @Throws(Epos2Exception::class)
    fun setInterval(interval: Int) = printer.setInterval(interval)

    @Throws(Epos2Exception::class)
    fun startMonitor() = printer.startMonitor()

    @Throws(Epos2Exception::class)
    fun stopMonitor() = printer.stopMonitor()

    /**
     * Returns Unit, so the firmware info reaches listener, not the caller; timeout is passed
     * through untouched.
     */
    @Throws(Epos2Exception::class)
    fun getPrinterFirmwareInfo(timeout: Int, listener: FirmwareUpdateListener) {
        printer.getPrinterFirmwareInfo(timeout, listener)
    }

    @Throws(Epos2Exception::class)
    fun downloadFirmwareList(printerModel: String, option: String, listener: FirmwareUpdateListener) {
        printer.downloadFirmwareList(printerModel, option, listener)
    }

    /**
     * The Context is passed through alongside the FirmwareInfo, and verifyUpdate takes the same
     * FirmwareInfo afterwards.
     */
    @Throws(Epos2Exception::class)
    fun updateFirmware(targetFirmwareInfo: FirmwareInfo, listener: FirmwareUpdateListener, context: Context) {
        printer.updateFirmware(targetFirmwareInfo, listener, context)
    }

    @Throws(Epos2Exception::class)
    fun verifyUpdate(targetFirmwareInfo: FirmwareInfo, listener: FirmwareUpdateListener) {
        printer.verifyUpdate(targetFirmwareInfo, listener)
    }

    @Throws(Epos2Exception::class)
    fun addPulse(drawer: Int, time: Int) = printer.addPulse(drawer, time)

    @Throws(Epos2Exception::class)
    fun beginTransaction() = printer.beginTransaction()

    @Throws(Epos2Exception::class)
    fun endTransaction() = printer.endTransaction()

    /**
     * Queued commands are transmitted here, so add calls have no effect on the printer until this
     * runs; timeout goes to the SDK unchanged.
     */
    @Throws(Epos2Exception::class)
    fun sendData(timeout: Int) = printer.sendData(timeout)

    @Throws(Epos2Exception::class)
    fun addCut(type: Int) = printer.addCut(type)

    @Throws(Epos2Exception::class)
    fun addTextAlign(align: Int) = printer.addTextAlign(align)

    @Throws(Epos2Exception::class)
    fun addBarcode(
        data: String,
        type: Int,
        hri: Int,
        font: Int,
        width: Int,
        height: Int
    ) = printer.addBarcode(data, type, hri, font, width, height)

    @Throws(Epos2Exception::class)
    fun addImage(
        data: Bitmap,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        color: Int,
        mode: Int,
        halftone: Int,
        brightness: Double,
        compress: Int
    ) = printer.addImage(
        data,
        x,
        y,
        width,
        height,
        color,
        mode,
        halftone,
        brightness,
        compress
    )

    @Throws(Epos2Exception::class)
    fun addFeedLine(line: Int) = printer.addFeedLine(line)

    @Throws(Epos2Exception::class)
    fun addSymbol(
        data: String,
        type: Int,
        level: Int,
        width: Int,
        height: Int,
        size: Int
    ) = printer.addSymbol(data, type, level, width, height, size)

    @Throws(Epos2Exception::class)
    fun addText(data: String) = printer.addText(data)

    companion object {
        @Throws(Epos2Exception::class)
        fun createPrinter(context: Context): EpsonWrapperPrinter {
            // Builds a new SDK Printer, passing the arguments 1 and 0 through as they are; the
            // constructor may throw Epos2Exception.
            return EpsonWrapperPrinter(Printer(1, 0, context))
        }

        // Wraps an existing Printer without creating one. Status callbacks use this, so each
        // callback gets a new wrapper object around the same underlying Printer.
        fun createPrinter(printer: Printer): EpsonWrapperPrinter {
            return EpsonWrapperPrinter(printer)
        }
    }
}
