package com.melreria.melreria.cashperiod;

import android.os.Build;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.PrinterConfigRepository;

import org.robolectric.util.ReflectionHelpers;

/**
 * The cash period's jobs with the Z report of the close, and its reprint, on a Sunmi device's
 * built-in printer.
 */
public class CashPeriodSunmiTest extends CashPeriodJobsTest {

    /**
     * Reports print only with Bluetooth on, which the Epson choice turns on; a Sunmi device has its
     * printer built in, and the app reads it at start instead of the stored choice.
     */
    @Override
    protected void choosePrinter() {
        super.choosePrinter();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "SUNMI");
        PrinterConfigRepository.initialize(ConfigRepository.getInstance());
        AppHarness.app().reloadPrinterSettings();
    }
}
