/*
 * A settings panel with one button that starts SetupActivity with the startAtSyncProgress extra
 * set to true.
 */
package com.melreria.melreria.settings.force_sync

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreria.melreria.R
import com.melreria.melreria.setup.SetupActivity

class ForceSyncSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var activateButton: AppCompatButton

    init {
        inflate(context, R.layout.view_force_sync_settings, this)
        // This runs right after inflate so that the button already exists when findViewById looks
        // it up.
        bindViews()
    }

    fun bindViews() {
        activateButton = findViewById(R.id.forceSyncButton)
        activateButton.setOnClickListener {
            val setupIntent = Intent(context, SetupActivity::class.java)
            setupIntent.putExtra("startAtSyncProgress", true)
            context.startActivity(setupIntent)
        }
    }
}
