package com.melreria.melreria.printer

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.HardwareState
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareCheckListener
import com.melreria.epsonprinter.api.service.print.element.ImageFile
import com.melreria.epsonprinter.api.service.print.element.TextLine
import com.epson.epos2.printer.FirmwareInfo
import com.epson.epos2.printer.Printer
import com.melreria.epsonprinter.EpsonInstanceFactory
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.EpsonPrinterStateMonitor
import com.melreria.epsonprinter.impl.service.fiskal.task.client.EpsonTransactionTask
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.util.persistence.AndroidPersistence
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.home.ProductsActivity
import com.melreria.melreria.printer.PrinterSteps.EPSON_BT
import com.melreria.melreria.printer.PrinterSteps.bluetooth
import com.melreria.melreria.printer.PrinterSteps.choosePrinter
import com.melreria.melreria.printer.PrinterSteps.clearJournals
import com.melreria.melreria.printer.PrinterSteps.confirmation
import com.melreria.melreria.printer.PrinterSteps.homeWithEpson
import com.melreria.melreria.printer.PrinterSteps.journal
import com.melreria.melreria.printer.PrinterSteps.sellCoffee
import com.melreria.melreria.printer.PrinterSteps.shownError
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.transaction.SaleFlow
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.tse.tse_service.TseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The settings' TSE section updates the Epson printer's firmware to the newer version offered and
 * sets its TSE up again; the TSE in the Epson printer exports its data; printers that can't be
 * reached show the error the confirmation screen shows, Bluetooth coming back reloads the
 * printer, and a sale whose TSE can't be reached is saved unsigned with the app's TSE message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpsonTseAndPrinterErrorsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() = PrinterSteps.startServers()
    }

    private val app get() = AppHarness.app()

    @Test
    fun firmwareUpdateExportUnreachablePrintersAndAnUnsignedSale() {
        val home = homeWithEpson()
        // settings, TSE section: the Epson TSE asks for its firmware check; the dialog finds 1.01 offered
        home.findViewById<View>(R.id.settings).performClick()
        val settings = AppHarness.start(AppHarness.awaitScreen(home, SettingsActivity::class.java, 5000)) as SettingsActivity
        val tse = settings.findViewById<Button>(R.id.tseActivate)
        tse.performClick()
        assertTrue(AppHarness.waitFor({ tse.text.toString() == app.getString(R.string.tse_check_firmware) }, 20000))
        tse.performClick()
        AppHarness.idle()
        val dialog = settings.supportFragmentManager.findFragmentByTag("dialogTseFirmwareCheck") as DialogFragment
        val update = dialog.requireDialog().findViewById<View>(R.id.TSEDialogFirmwareCheckUpdateFirmware)
        assertTrue(AppHarness.waitFor({ update.visibility == View.VISIBLE }, 20000))
        AppHarness.show(dialog.requireDialog(), "epson-firmware-offered")
        // downloaded and installed, verified after the printer's restart (the dialog waits two minutes), the TSE set up
        update.performClick()
        assertTrue(AppHarness.waitFor({ !dialog.isAdded }, 180000))
        assertEquals(app.getString(R.string.tse_registered_to_this_register), settings.findViewById<TextView>(R.id.tseStatusValue).text.toString())
        // the check again: the printer runs the version it was offered, so it is up to date
        val firmware = mutableListOf<String>()
        PrinterService.get().firmware().check(object : FirmwareCheckListener {
            override fun error() { firmware.add("error") }
            override fun upToDate() { firmware.add("up to date") }
            override fun canUpdate(firmwareInfo: FirmwareInfo) { firmware.add("can update") }
            override fun currentFirmware(model: String, version: String) { firmware.add("$model $version") }
        })
        assertTrue(AppHarness.waitFor({ firmware.any { it == "up to date" || it == "error" || it == "can update" } }, 20000))
        println("Firmware check: $firmware")
        assertTrue(firmware.toString(), firmware.contains("up to date") && firmware.contains("TM-m30 1.01"))

        // a print whose logo file is missing fails; the printer still takes the next one
        val printed = mutableListOf<PrinterCommandStatus>()
        val printListener = object : PrinterListener {
            override fun commandFinished(status: PrinterCommandStatus, hardwareState: Set<HardwareState>) { printed.add(status) }
            override fun commandError(error: CommandException, message: String) { printed.add(PrinterCommandStatus.ERR_UNKNOWN) }
        }
        PrinterService.get().printer().print(listOf(ImageFile(File(app.filesDir, "missing-logo.png").path)), false, printListener)
        PrinterService.get().printer().print(listOf(TextLine("Tee")), false, printListener)
        assertTrue(AppHarness.waitFor({ printed.size == 2 }, 20000))
        assertEquals(listOf(PrinterCommandStatus.ERR_UNKNOWN, PrinterCommandStatus.SUCCESS), printed)
        ConfigRepository.getInstance().setString("Settings.AutoPrint", "true")
        val id = SaleFlow.transactionId(sellCoffee(home))
        assertTrue(TransactionRepository.getById(id)!!.tssFinishTransactionSignature.isNotEmpty())

        // export (the close-register dialog's job): the TSE's TAR archive
        val tar = ByteArrayOutputStream()
        var exported: Boolean? = null
        var error: TseException? = null
        TseService.get().export(object : ExportListener {
            override fun writeData(array: ByteArray): Boolean { tar.reset(); tar.write(array); return true }
            override fun appendData(array: ByteArray): Boolean { tar.write(array); return true }
            // the TSE keeps its data (the dialog lets it delete only after the upload)
            override fun deleteData(): Boolean = false
            override fun success(response: Boolean) { exported = response }
            override fun error(exception: TseException) { error = exception }
        })
        assertTrue(AppHarness.waitFor({ exported != null || error != null }, 30000))
        assertEquals(null, error)
        assertTrue(String(tar.toByteArray(), Charsets.ISO_8859_1).contains("log_messages.txt"))

        // a transaction started and finished in one go reports the finish's signature and counter, which its QR code holds
        val clientId = TransactionRepository.getById(id)!!.tssQrCode.split(";")[1]
        var signed: FinishTransactionResponse? = null
        EpsonTransactionTask(TseTransaction.abortedTransaction(), object : DataListener<FinishTransactionResponse> {
            override fun success(response: FinishTransactionResponse) { signed = response }
            override fun error(exception: TseException) { error = exception }
        }, clientId, AndroidPersistence(app), EpsonConnectionManager(EPSON_BT, EpsonInstanceFactory(app) { _, _ -> }, { _, _ -> }, EpsonPrinterStateMonitor())).run()
        assertEquals(null, error)
        val qr = signed!!.qrCode.split(";")
        assertEquals(listOf(qr[5], qr[10]), listOf(signed!!.signatureCounter.toString(), signed!!.signature))

        // Bluetooth off: the receipt is refused and the confirmation screen says why
        bluetooth(false)
        val refused = confirmation(id)
        assertEquals(app.getString(R.string.PrinterErrorBluetoothOff), shownError(refused))
        AppHarness.show(refused, "epson-receipt-error")
        // back on: the printer is reloaded and the receipt prints
        clearJournals()
        bluetooth(true)
        assertEquals(null, shownError(confirmation(id)))
        assertTrue(journal("epson-printer.txt").contains("Kaffee"))

        // a Partner Tech printer chosen but not plugged in
        choosePrinter(PrinterConfig.USB_ADDRESS, PrinterConfig.PARTNERTECH_USB_DEVICE_NAME)
        val unplugged = shownError(confirmation(id))
        println("Partner Tech not plugged in: $unplugged")
        assertEquals(app.getString(R.string.PrinterErrorNotConnected), unplugged)

        // a Seiko printer holds no TSE: the next sale is saved unsigned and the app says so
        choosePrinter(PrinterConfig.USB_ADDRESS, PrinterConfig.SEIKO_USB_DEVICE_NAME)
        clearJournals()
        // the next order starts on the home screen again
        val next = AppHarness.start(Intent(app, ProductsActivity::class.java))
        val unsigned = TransactionRepository.getById(SaleFlow.transactionId(sellCoffee(next)))!!
        println("TSE message: ${ShadowToast.getTextOfLatestToast()}, error: ${unsigned.tssErrorDescription}")
        assertEquals(app.getString(R.string.tse_error_generic), ShadowToast.getTextOfLatestToast())
        assertEquals(null, unsigned.tssQrCode)
        assertTrue(AppHarness.waitFor({ journal("seiko-printer.txt").contains(app.getString(R.string.tse_receipt_tse_not_available)) }, 20000))
    }

    @Test
    fun confirmedPrintReportsThePrintersError() {
        bluetooth(true)
        choosePrinter(EPSON_BT, "TM-m30II")
        val printed = mutableListOf<PrinterCommandStatus>()
        // the printer answers the job with its cover open
        Printer.receiveCode = 4
        PrinterService.get().printer().printAndConfirm(listOf(TextLine("Tee")), false, object : PrinterListener {
            override fun commandFinished(status: PrinterCommandStatus, hardwareState: Set<HardwareState>) { printed.add(status) }
            override fun commandError(error: CommandException, message: String) { printed.add(PrinterCommandStatus.ERR_UNKNOWN) }
        })
        val answered = AppHarness.waitFor({ printed.isNotEmpty() }, 20000)
        Printer.receiveCode = 0
        assertTrue(answered)
        assertEquals(listOf(PrinterCommandStatus.ERR_COVER_OPEN), printed)
    }
}
