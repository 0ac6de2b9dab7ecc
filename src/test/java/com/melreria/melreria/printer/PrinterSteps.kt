package com.melreria.melreria.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.view.View
import android.widget.TextView
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.config.PrinterConfigRepository
import com.melreria.melreria.transaction.SaleFlow
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.tse_service.epson_service.TseServiceEpson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy

/**
 * Steps of the printing tests: the printer stand-ins' journals (-Dmelreria.printer.dir), Bluetooth
 * as the system reports it, a printer chosen as settings save it, the Epson printer's TSE set up
 * before the first login, a cash sale through the screens and its confirmation screen.
 */
object PrinterSteps {
    val JOURNALS = File("target/printer-journal")
    const val EPSON_BT = "00:01:90:C2:A4:5E"

    private val app get() = AppHarness.app()

    fun startServers() {
        System.setProperty("melreria.printer.dir", JOURNALS.absolutePath)
        // the register has no cloud TSE, so the TSE to set up is the one in the Epson printer
        AppHarness.startServers { seed ->
            seed.getAsJsonArray("cashRegisters")[0].asJsonObject.addProperty("fiscalSystem", "NONE")
        }
    }

    fun journal(name: String): String = File(JOURNALS, name).let { if (it.exists()) it.readText() else "" }

    fun clearJournals() {
        JOURNALS.listFiles()?.forEach { it.delete() }
    }

    /** Bluetooth switched on or off as the system reports it (BluetoothManager reloads the printer on "on"). */
    fun bluetooth(on: Boolean) {
        val state = if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(state)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        AppHarness.idle()
    }

    /** The printer chosen as the settings screen saves it, then reloaded as it does after saving. */
    fun choosePrinter(address: String, deviceName: String) {
        PrinterConfigRepository.get().printer = PrinterConfig.smartConfigure(address, deviceName)
        app.reloadPrinterSettings()
    }

    /** A Partner Tech printer plugged into USB (in the system's device list). */
    fun plugInPartnertech() {
        val builder = Class.forName("android.hardware.usb.UsbDevice\$Builder").declaredConstructors.maxByOrNull { it.parameterCount }!!
        val strings = ArrayDeque(listOf("/dev/bus/usb/001/002", "POS", "RP-710", "1.0", "RP710-0001"))
        val ints = ArrayDeque(listOf(8137, 8214, 0, 0, 0))
        val args = builder.parameterTypes.map { type ->
            when (type) {
                String::class.java -> strings.removeFirst()
                Int::class.javaPrimitiveType -> ints.removeFirst()
                Boolean::class.javaPrimitiveType -> false
                else -> if (type.isArray) java.lang.reflect.Array.newInstance(type.componentType, 0) else null
            }
        }
        builder.isAccessible = true
        val made = builder.newInstance(*args.toTypedArray())
        val build = made.javaClass.methods.first { it.name == "build" }
        // the serial number reader (a system binder) answers nothing
        val reader = Proxy.newProxyInstance(build.parameterTypes[0].classLoader, build.parameterTypes) { _, _, _ -> null }
        val device = build.invoke(made, reader) as UsbDevice
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
    }

    fun setUpEpsonTse(): TseDeviceInformation {
        var info: TseDeviceInformation? = null
        var failure: Exception? = null
        TseService.get().setup(object : TseServiceSetupListener {
            override fun success(tseDeviceInformation: TseDeviceInformation) {
                info = tseDeviceInformation
            }

            override fun failure(exception: TseServiceSetupException) {
                failure = exception
            }
        })
        assertTrue(AppHarness.waitFor({ info != null || failure != null }, 30000))
        assertEquals(null, failure)
        return info!!
    }

    /** From the start: set up, Bluetooth on, the Epson printer chosen and its TSE set up (so home has no TSE reminder), home. */
    fun homeWithEpson(): Activity {
        val login = AppHarness.completeSetup()
        bluetooth(true)
        choosePrinter(EPSON_BT, "TM-m30II")
        assertTrue(setUpEpsonTse().registeredToCurrentCashRegister)
        assertTrue(TseService.get().tseTypeInUse() is TseServiceEpson)
        TseService.get().logInClient()
        return AppHarness.loginToHome(login)
    }

    /** A coffee (2,50 €) paid with 5,00 € in cash through the screens; returns the confirmation screen. */
    fun sellCoffee(home: Activity): ActivityConfirmation {
        SaleFlow.addProduct(home, "Getränke", "Kaffee")
        return SaleFlow.payCash(SaleFlow.checkout(home), "5.00")
    }

    fun confirmation(transactionId: String): Activity =
        AppHarness.start(Intent(app, ActivityConfirmation::class.java).putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, transactionId))

    /** The confirmation screen's printer error line, once the print has finished. */
    fun shownError(confirmation: Activity): String? {
        AppHarness.waitFor({ confirmation.findViewById<View>(R.id.SuccessPrintBonProgressBar).visibility != View.VISIBLE }, 20000)
        val text = confirmation.findViewById<TextView>(R.id.SuccessReceiptErrorText)
        return if (text.visibility == View.VISIBLE) text.text.toString() else null
    }
}
