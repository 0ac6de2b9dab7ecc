/*
 * Shows a static loading layout on a secondary display, with no state or data binding.
 */
package com.melreria.melreria.second_display.loading_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import com.melreria.melreria.R
import com.melreria.melreria.second_display.SecondDisplayType

class LoadingPresentation(context: Context, display: Display, private val displayType: SecondDisplayType) : Presentation(context, display) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DS3_MINI gets the compact layout, and every other display type falls through to the
        // large variant.
        when(displayType) {
            SecondDisplayType.DS3_MINI -> setContentView(R.layout.second_display_loading_presentation)
            else -> setContentView(R.layout.second_display_loading_presentation_large)
        }
    }
}
