/*
 * Shows an idle screen on a secondary display and can replace the default logo with the store's
 * receipt logo. The image loads through Glide only when the config flag is on, a receipt exists
 * and its local image path is non-empty. Otherwise the layout's own image stays.
 */
package com.melreria.melreria.second_display.rennetro_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.second_display.SecondDisplayType
import com.melreria.melreria.store.model.repository.StoreRepository
import java.io.File

class IdlePresentation(context: Context, display: Display, private val displayType: SecondDisplayType) : Presentation(context, display) {
    private lateinit var idleScreenLogo: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (displayType) {
            SecondDisplayType.DS3_MINI -> setContentView(R.layout.second_display_idle_presentation)
            else -> setContentView(R.layout.second_display_idle_presentation_large)
        }
        idleScreenLogo = findViewById(R.id.logo)
        if (ConfigRepository.getInstance().getBoolean("Settings.UseReceiptLogoOnSecondDisplayEnabled")) {
            StoreRepository.getReceipt()?.let { receipt ->
                receipt.getReceiptLocalImage()?.let {
                    if (it.isNotEmpty()) {
                        // File.lastModified returns 0 for a missing file, so the key is then 0 and
                        // Glide still tries to load the path.
                        val file = File(it)
                        // Last modification time invalidates Glide's cache when the logo file changes
                        val signatureKey = ObjectKey(file.lastModified())

                        // Loading is asynchronous, and the image view is filled when Glide
                        // finishes, after onCreate returns.
                        Glide.with(context)
                                .load(it)
                                .signature(signatureKey)
                                .into(idleScreenLogo)
                    }
                }
            }
        }
    }
}
