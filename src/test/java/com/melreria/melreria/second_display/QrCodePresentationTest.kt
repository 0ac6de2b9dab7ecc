/*
 * Shows a QrCodePresentation on a display added through Robolectric's ShadowDisplayManager. It
 * then checks that the dialog is showing, is bound to that exact Display, and shows the very
 * Bitmap instance it was given in its ImageView.
 */
package com.melreria.melreria.second_display

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.display.DisplayManager
import android.widget.ImageView
import com.melreria.melreria.R
import com.melreria.melreria.second_display.qrcode_presentation.QrCodePresentation
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

/**
 * A QR code (e.g. a receipt link) is shown on the customer display, a simulated 800x480
 * second screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrCodePresentationTest {

    @Test
    fun qrCodeIsShownOnTheSecondDisplay() {
        // The plain Application set in Config means the app's own startup code is not run for this
        // test.
        val app = RuntimeEnvironment.getApplication()
        val displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp")
        // The id from addDisplay is resolved to the Display object that the presentation is built
        // for, so the later assertSame compares against this exact instance.
        val display = app.getSystemService(DisplayManager::class.java).getDisplay(displayId)
        // The bitmap stays blank; only its identity matters, since assertSame compares references,
        // not pixels.
        val qr = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888)

        val presentation = QrCodePresentation(app, display, qr, SecondDisplayType.DS3_MINI)
        presentation.show()

        assertTrue(presentation.isShowing)
        assertSame(display, presentation.display)
        val image = presentation.findViewById<ImageView>(R.id.imageView)
        // Passes only if the image view's drawable is a BitmapDrawable wrapping the same bitmap,
        // not a copy or a rescaled one.
        assertSame(qr, (image.drawable as BitmapDrawable).bitmap)
    }
}
