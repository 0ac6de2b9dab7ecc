package com.melreria.melreria.printer

import com.melreria.melreria.AppHarness
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.printer.PrinterSteps.sellCoffee
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A build with the software printer (and no TSE) runs a sale from the start; every printer
 * call the screens make shows as a toast instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class SoftwarePrinterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() {
            System.setProperty("melreria.useSoftwarePrinter", "true")
            System.setProperty("melreria.tseEnabled", "false")
            AppHarness.startServers()
        }
    }

    @Test
    fun saleShowsThePrinterCallsAsToasts() {
        val home = AppHarness.loginToHome()
        ConfigRepository.getInstance().setString("Settings.AutoPrint", "true")
        sellCoffee(home)
        assertTrue(AppHarness.waitFor({ ShadowToast.showedToast("Printer PrintTransaction(openCashDrawer=true)") }, 10000))
    }
}
