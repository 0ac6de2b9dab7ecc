/*
 * Shows a given QR bitmap on a secondary display as an Android Presentation, picking the layout by
 * display type when the presentation is created.
 */
package com.melreria.melreria.second_display.qrcode_presentation

import android.app.Presentation
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Display
import android.widget.ImageView
import com.melreria.melreria.R
import com.melreria.melreria.second_display.SecondDisplayType

class QrCodePresentation(
    context: Context,
    display: Display,
    private val bitmap: Bitmap,
    private val displayType: SecondDisplayType
) : Presentation(context, display) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only DS3_MINI gets the smaller layout; every other display type falls through to the
        // large one.
        if (displayType == SecondDisplayType.DS3_MINI) {
            setContentView(R.layout.second_display_qrcode_presentation)
        } else {
            setContentView(R.layout.second_display_qrcode_presentation_large)
        }

        val qrImage: ImageView = findViewById(R.id.imageView)
        qrImage.setImageBitmap(bitmap)
    }

}
