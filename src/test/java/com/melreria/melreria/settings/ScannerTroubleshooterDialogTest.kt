/*
 * Two Robolectric tests start ScannerTroubleshooterDialog as an activity and feed it a scan by
 * posting a BluetoothScannerString on the default EventBus. The scannedText view then shows either
 * the configured-correctly string, when the scan matches the shown code, or a text that holds what
 * arrived. Each test reads the view right after posting, with no wait in between.
 */
package com.melreria.melreria.settings

import android.app.Application
import android.widget.TextView
import com.melreria.melreria.R
import com.melreria.melreria.eventbus_event.BluetoothScannerString
import com.melreria.melreria.settings.scanner_troubleshooter.ScannerTroubleshooterDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The troubleshooter shows its Code 128 test code and tells whether the scanner sent
 * it back unchanged.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScannerTroubleshooterDialogTest {

    @Test
    fun exactScanIsReportedAsConfiguredCorrectly() {
        // use closes the controller when the block ends, so the activity does not outlive the
        // test.
        Robolectric.buildActivity(ScannerTroubleshooterDialog::class.java).setup().use { controller ->
            val activity = controller.get()
            // The code shown to be scanned is exactly the string posted next, which simulates a
            // scanner returning it unchanged.
            assertEquals("09QqyzaQYZA", activity.findViewById<TextView>(R.id.barcodeText).text.toString())

            // Posted on the default bus, the same one the dialog receives scans from.
            EventBus.getDefault().post(BluetoothScannerString("09QqyzaQYZA"))

            assertEquals(activity.getString(R.string.scanner_troubleshooting_configured_correctly),
                activity.findViewById<TextView>(R.id.scannedText).text.toString())
        }
    }

    @Test
    fun alteredScanIsReportedWithWhatArrived() {
        // barcodeText is not checked here; only the reported result matters.
        Robolectric.buildActivity(ScannerTroubleshooterDialog::class.java).setup().use { controller ->
            // A scanner with a wrong keyboard layout swaps y and z.
            EventBus.getDefault().post(BluetoothScannerString("09QqzyaQZYA"))

            val shown = controller.get().findViewById<TextView>(R.id.scannedText).text.toString()
            // The shown text is also the failure message, so a failing run prints what arrived.
            assertTrue(shown, shown.contains("09QqzyaQZYA"))
            // Containing the input is not enough; the text must also differ from the success
            // string.
            assertTrue(shown != controller.get().getString(R.string.scanner_troubleshooting_configured_correctly))
        }
    }
}
