package com.melreria.melreria.printer

import android.os.Build
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.PrinterType
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.config.PrinterConfigRepository
import com.melreria.melreria.printer.PrinterSteps.EPSON_BT
import com.melreria.melreria.printer.PrinterSteps.bluetooth
import com.melreria.melreria.printer.PrinterSteps.choosePrinter
import com.melreria.melreria.printer.PrinterSteps.clearJournals
import com.melreria.melreria.printer.PrinterSteps.confirmation
import com.melreria.melreria.printer.PrinterSteps.homeWithEpson
import com.melreria.melreria.printer.PrinterSteps.journal
import com.melreria.melreria.printer.PrinterSteps.plugInPartnertech
import com.melreria.melreria.printer.PrinterSteps.shownError
import com.melreria.melreria.transaction.SaleFlow
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * Printing from the start (the Epson printer's TSE set up, login to home, a cash sale through the
 * screens): the cart's total and the cash given and change on the pole display, the drawer opened
 * alone, and the receipt with the TSE data and QR code printed by the confirmation screen on each
 * printer kind chosen as settings store it. The stand-ins write what
 * they get to journals.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class PrintingJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() = PrinterSteps.startServers()
    }

    private val app get() = AppHarness.app()

    @Test
    fun saleReceiptOnEachPrinterKindWithDrawerAndPoleDisplay() {
        val home = homeWithEpson()
        ConfigRepository.getInstance().setBoolean("Settings.TurnDisplayOn", true)
        ConfigRepository.getInstance().setString("Settings.AutoPrint", "false")
        clearJournals()
        // the pole display shows the latest text, so the cash given and the change are read while
        // the cashier looks at them, before the sale is finished
        SaleFlow.addProduct(home, "Getränke", "Kaffee")
        val checkout = SaleFlow.checkout(home)
        SaleFlow.selectPayment(checkout, CheckoutTransactionPayment.CASH)
        assertTrue(SaleFlow.tender(checkout, "5.00"))
        val given = app.getString(R.string.DisplayGivenCash, "5,00 €")
        val change = app.getString(R.string.DisplayBackCash, "2,50 €")
        val display = { journal("epson-linedisplay.txt").replace('\u00a0', ' ') }
        assertTrue(display(), given.contains("5,00 €") && change.contains("2,50 €")
                && AppHarness.waitFor({ display().contains(given) && display().contains(change) }, 10000))
        val id = SaleFlow.transactionId(SaleFlow.finish(checkout))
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

    @Test
    fun poleDisplayKeepsATextForItsLength() {
        bluetooth(true)
        choosePrinter(EPSON_BT, "TM-m30II")
        clearJournals()
        val display = PrinterService.get().display()
        val shown = { journal("epson-linedisplay.txt") }
        // an item shown for eight seconds, then the cart's total asked for
        display.showText("Kaffee", 8000L, null)
        assertTrue(AppHarness.waitFor({ shown().contains("Kaffee") }, 10000))
        display.showText("Summe 2,50", null)
        Thread.sleep(1000)
        assertFalse(shown(), shown().contains("Summe"))
        assertTrue(AppHarness.waitFor({ shown().contains("Summe 2,50") }, 20000))
    }
}
