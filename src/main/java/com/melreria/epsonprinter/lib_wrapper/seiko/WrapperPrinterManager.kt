/*
 * Wraps one thermal printer SDK PrinterManager and forwards each call to it with the same
 * arguments, adding no checks, conversion or state of its own. Instances come either from the
 * companion factory, which builds the SDK manager from an Android Context, or from the constructor
 * with an existing manager. Most methods declare PrinterException through @Throws, so Java callers
 * must handle the SDK's failures. Connection state stays inside the wrapped manager and is read
 * back through isConnect.
 */
package com.melreria.epsonprinter.lib_wrapper.seiko

import android.content.Context
import com.brilavik.sdk.thermalprinter.CallbackFunctionListener
import com.brilavik.sdk.thermalprinter.PrinterException
import com.brilavik.sdk.thermalprinter.PrinterManager
import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod
import com.brilavik.sdk.thermalprinter.printerenum.Dithering
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize
import com.brilavik.sdk.thermalprinter.printerenum.OutputPendingData
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth
import com.brilavik.sdk.thermalprinter.printerenum.TransactionFunction

/**
 * The wrapped manager is private and never reassigned, so every call on one wrapper reaches the
 * same SDK instance.
 */
class WrapperPrinterManager(private val printerManager: PrinterManager) {
    companion object {
        /**
         * Builds a new PrinterManager on each call rather than reusing an existing one.
         */
        fun createPrinter(context: Context, ): WrapperPrinterManager {
            return WrapperPrinterManager(PrinterManager(context, ))
        }
    }

    @Throws(PrinterException::class)
    fun disconnect(timeout: Int) {
        printerManager.disconnect(timeout)
    }

    @Throws(PrinterException::class)
    fun resetPrinter() {
        printerManager.resetPrinter()
    }

    /**
     * Reads the SDK's isConnect property directly, so the result reflects the wrapped manager at
     * the moment of the call.
     */
    fun isConnect(): Boolean {
        return printerManager.isConnect
    }

    /**
     * Uses the connect overload that takes only the model number, with no address, unlike connect
     * below.
     */
    @Throws(PrinterException::class)
    fun connectUsb(printerModel: Int) {
        printerManager.connect(printerModel)
    }

    /**
     * The address string and secure flag are passed through untouched and are not validated here.
     */
    @Throws(PrinterException::class)
    fun connect(printerModel: Int, address: String, secure: Boolean) {
        printerManager.connect(printerModel, address, secure)
    }

    /**
     * The nullable parameter is forwarded as is, so a null listener reaches the SDK unchanged.
     */
    @Throws(PrinterException::class)
    fun setCallbackFunctionListener(callback: CallbackFunctionListener?) {
        printerManager.setCallbackFunctionListener(callback)
    }

    @Throws(PrinterException::class)
    fun openDrawer(drawerNum: DrawerNum, onOffTime: PulseWidth) {
        printerManager.openDrawer(drawerNum, onOffTime)
    }

    @Throws(PrinterException::class)
    fun controlTransaction(transactionFunction: TransactionFunction) {
        printerManager.controlTransaction(transactionFunction)
    }

    fun setSendTimeout(timeout: Int) {
        printerManager.setSendTimeout(timeout)
    }

    @Throws(PrinterException::class)
    fun cutPaper(cuttingMethod: CuttingMethod) {
        printerManager.cutPaper(cuttingMethod)
    }

    @Throws(PrinterException::class)
    fun printBarcode(
        barcodeSymbol: BarcodeSymbol,
        text: ByteArray,
        moduleSize: ModuleSize,
        moduleHeight: Int,
        hriPosition: HriPosition,
        hriFont: CharacterFont,
        alignment: PrintAlignment
    ) {
        // The barcode content arrives as raw bytes rather than a String and is handed over with
        // all six layout options in the same order.
        printerManager.printBarcode(
            barcodeSymbol,
            text,
            moduleSize,
            moduleHeight,
            hriPosition,
            hriFont,
            alignment
        )
    }

    @Throws(PrinterException::class)
    fun sendDataFile(
        fileName: String,
        alignment: PrintAlignment,
        dithering: Dithering
    ) {
        printerManager.sendDataFile(fileName, alignment, dithering)
    }

    @Throws(PrinterException::class)
    fun sendTextEx(
        text: String,
        bold: CharacterBold,
        underline: CharacterUnderline,
        reverse: CharacterReverse,
        font: CharacterFont,
        scale: CharacterScale,
        alignment: PrintAlignment,
        output: OutputPendingData
    ) {
        // All seven text attributes, including the pending-output mode, go to the SDK in one call
        // rather than being set separately.
        printerManager.sendTextEx(text, bold, underline, reverse, font, scale, alignment, output)
    }

    @Throws(PrinterException::class)
    fun printQRcode(
        data: String,
        errorCorrection: ErrorCorrection,
        moduleSize: ModuleSize,
        alignment: PrintAlignment
    ) {
        // QR data is taken as a String, while printBarcode takes bytes; each is passed to its SDK
        // method without any encoding here.
        printerManager.printQRcode(data, errorCorrection, moduleSize, alignment)
    }
}
