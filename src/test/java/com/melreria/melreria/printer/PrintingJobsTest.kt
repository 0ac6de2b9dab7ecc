package com.melreria.melreria.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.view.View
import android.widget.TextView
import com.melreria.epsonprinter.api.PrinterType
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.config.PrinterConfigRepository
import com.melreria.melreria.transaction.SaleFlow
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.tse_service.epson_service.TseServiceEpson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.lang.reflect.Proxy

/**
 * Printing from the start (login to home, a cash sale through the screens): the receipt on each
 * printer kind chosen as settings store it, the drawer, the pole display, a printer that can't be
 * reached; and the TSE in the Epson printer (set up, client login, signing the sale, export).
 * The printer stand-ins write what they get to journals in -Dmelreria.printer.dir.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class PrintingJobsTest {

    companion object {
        private val JOURNALS = File("target/printer-journal")
        private const val EPSON_BT = "00:01:90:C2:A4:5E"

        @BeforeClass
        @JvmStatic
        fun startServers() {
            System.setProperty("melreria.printer.dir", JOURNALS.absolutePath)
            // the register has no cloud TSE, so the TSE to set up is the one in the Epson printer
            AppHarness.startServers { seed ->
                seed.getAsJsonArray("cashRegisters")[0].asJsonObject.addProperty("fiscalSystem", "NONE")
            }
        }
    }

    private val app get() = AppHarness.app()

    private fun journal(name: String): String = File(JOURNALS, name).let { if (it.exists()) it.readText() else "" }

    private fun clearJournals() {
        JOURNALS.listFiles()?.forEach { it.delete() }
    }

    /** Bluetooth switched on or off as the system reports it (BluetoothManager reloads the printer on "on"). */
    private fun bluetooth(on: Boolean) {
        val state = if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(state)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        AppHarness.idle()
    }

    /** The printer chosen as the settings screen saves it, then reloaded as it does after saving. */
    private fun choosePrinter(address: String, deviceName: String) {
        PrinterConfigRepository.get().printer = PrinterConfig.smartConfigure(address, deviceName)
        app.reloadPrinterSettings()
    }

    /** A Partner Tech printer plugged into USB (in the system's device list). */
    private fun plugInPartnertech() {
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

    private fun setUpEpsonTse(): TseDeviceInformation {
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
    private fun homeWithEpson(): Activity {
        val login = AppHarness.completeSetup()
        bluetooth(true)
        choosePrinter(EPSON_BT, "TM-m30II")
        assertTrue(setUpEpsonTse().registeredToCurrentCashRegister)
        assertTrue(TseService.get().tseTypeInUse() is TseServiceEpson)
        TseService.get().logInClient()
        return AppHarness.loginToHome(login)
    }

    /** A coffee (2,50 €) paid with 5,00 € in cash through the screens; returns the confirmation screen. */
    private fun sellCoffee(home: Activity): ActivityConfirmation {
        SaleFlow.addProduct(home, "Getränke", "Kaffee")
        return SaleFlow.payCash(SaleFlow.checkout(home), "5.00")
    }

    private fun confirmation(transactionId: String): Activity =
        AppHarness.start(Intent(app, ActivityConfirmation::class.java).putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, transactionId))

    /** The confirmation screen's printer error line, once the print has finished. */
    private fun shownError(confirmation: Activity): String? {
        AppHarness.waitFor({ confirmation.findViewById<View>(R.id.SuccessPrintBonProgressBar).visibility != View.VISIBLE }, 20000)
        val text = confirmation.findViewById<TextView>(R.id.SuccessReceiptErrorText)
        return if (text.visibility == View.VISIBLE) text.text.toString() else null
    }

    @Test
    fun saleReceiptOnEachPrinterKindWithDrawerAndPoleDisplay() {
        val home = homeWithEpson()
        ConfigRepository.getInstance().setBoolean("Settings.TurnDisplayOn", true)
        ConfigRepository.getInstance().setString("Settings.AutoPrint", "false")
        clearJournals()
        val id = SaleFlow.transactionId(sellCoffee(home))
        val sale = TransactionRepository.getById(id)!!
        assertTrue(sale.tssQrCode, sale.tssQrCode.startsWith("V0;"))

        // the cart showed its total on the pole display; without auto print the confirmation of
        // the cash sale opened the drawer alone
        assertTrue(AppHarness.waitFor({ journal("epson-printer.txt").contains("drawer kick") }, 10000))
        assertTrue(journal("epson-linedisplay.txt"), journal("epson-linedisplay.txt").contains("2,50"))
        assertFalse(journal("epson-printer.txt").contains("Kaffee"))

        ConfigRepository.getInstance().setString("Settings.AutoPrint", "true")
        val kinds = listOf(
            Triple("epson-printer.txt", "drawer kick", { choosePrinter(EPSON_BT, "TM-m30II") }),
            Triple("seiko-printer.txt", "open drawer", { choosePrinter(PrinterConfig.USB_ADDRESS, PrinterConfig.SEIKO_USB_DEVICE_NAME) }),
            Triple("partnertech-printer.txt", "cash drawer pulse", {
                plugInPartnertech()
                choosePrinter(PrinterConfig.USB_ADDRESS, PrinterConfig.PARTNERTECH_USB_DEVICE_NAME)
            }),
            // a Sunmi device has its printer built in: the app reads it at start instead of a stored choice
            Triple("sunmi-printer.txt", "cash drawer opened", {
                ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "SUNMI")
                PrinterConfigRepository.initialize(ConfigRepository.getInstance())
                assertEquals(PrinterType.SUNMI_80MM, app.printerConfig.type)
                app.reloadPrinterSettings()
            }))
        for ((file, drawer, choose) in kinds) {
            choose()
            clearJournals()
            // the confirmation screen prints the cash sale's receipt and opens the drawer
            val screen = confirmation(id)
            assertTrue(file, AppHarness.waitFor({ journal(file).contains(drawer) && journal(file).contains("QR code") }, 20000))
            assertEquals(null, shownError(screen))
            val printed = journal(file)
            println("$file:\n$printed")
            assertTrue(printed, printed.contains(drawer))
            assertTrue(printed, printed.contains("Kaffee"))
            assertTrue(printed, printed.contains("2,50"))
            assertTrue(printed, printed.contains(app.getString(R.string.tse_receipt_title)))
            assertTrue(printed, printed.contains("QR code") && printed.contains(sale.tssQrCode.substring(0, 60)))
        }
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "robolectric")
    }
}
