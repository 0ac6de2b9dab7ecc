/*
 * A landscape activity that shows a Code 128 barcode of a fixed test string and checks what a
 * Bluetooth scanner reads back. Scans arrive as BluetoothScannerString events on the default
 * EventBus while the activity is registered, between onStart and onStop. Each scan is compared
 * exactly with the displayed content. The activity then shows either a success message or an HTML
 * failure message that includes what was read.
 */
package com.melreria.melreria.settings.scanner_troubleshooter

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.melreria.melreria.R
import com.melreria.melreria.eventbus_event.BluetoothScannerString
import com.melreria.melreria.printer.PrinterImage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScannerTroubleshooterDialog : AppCompatActivity() {

    private lateinit var scannedText: TextView

    /**
     * This string is both encoded in the barcode and printed beneath it; a scan counts as correct
     * only on an exact, case-sensitive match.
     */
    private val barcodeContent = "09QqyzaQYZA"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.dialog_scanner_troubleshooter)

        val barcode = findViewById<ImageView>(R.id.barcode)
        val barcodeBitmap = PrinterImage.generateCode128(barcodeContent, resources.getDimensionPixelSize(R.dimen.scannerTroubleshootBarcodeWidth), resources.getDimensionPixelSize(R.dimen.scannerTroubleshootBarcodeHeight))
        barcode.setImageBitmap(barcodeBitmap)

        findViewById<TextView>(R.id.barcodeText).text = barcodeContent

        scannedText = findViewById(R.id.scannedText)
        // Lets links in the HTML failure message be tapped.
        scannedText.movementMethod = LinkMovementMethod.getInstance()

        val okButton = findViewById<AppCompatButton>(R.id.okButton)
        okButton.setOnClickListener {
            finish()
        }
    }

    /**
     * POSTING runs this handler on whichever thread posted the event, so the view updates below
     * happen on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageReceived(message: BluetoothScannerString) {
        val content = message.scannedString
        if (content == barcodeContent) {
            scannedText.setText(R.string.scanner_troubleshooting_configured_correctly)
        } else {
            // The scanned content fills the resource's format argument, and the combined text is
            // then parsed as HTML.
            scannedText.text = Html.fromHtml(getString(R.string.scanner_troubleshooting_not_configured, content), Html.FROM_HTML_MODE_LEGACY)
        }
    }

    override fun onStart() {
        // EventBus throws on double registration, so registering here must stay paired with
        // unregistering in onStop.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
