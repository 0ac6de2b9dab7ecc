/*
 * A settings panel whose button must be tapped MAX_PRESSES extra times before it opens
 * ForceLogoutConfirmationDialog. Each early tap lowers a counter that is shown in the button
 * label. The button is disabled while the dialog is open, and the cancel callback enables it
 * again.
 */
package com.melreria.melreria.settings.force_logout

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.OnClick
import com.melreria.melreria.R

class ForceLogoutSettingsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

        @JvmStatic
        private val MAX_PRESSES = 5
    }

    private lateinit var forceLogoutButton: AppCompatButton
    /**
     * Starts at 5, so the label reads "(5)". Taps five times bring it to 0, and the sixth tap
     * opens the dialog. Nothing here resets it, so after a cancel the next tap opens the dialog
     * again.
     */
    private var pressesRemaining = MAX_PRESSES

    init {
        inflate(context, R.layout.view_force_logout_settings, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        forceLogoutButton = findViewById(R.id.forceLogoutSettingsActivate)
        forceLogoutButton.setOnClickListener { onForceLogout() }
        updateButtonText()
    }

    private fun updateButtonText() {
        // At zero the count suffix is dropped and only the header text is shown.
        val pressesText = if (pressesRemaining > 0) String.format(" (%s)", pressesRemaining) else ""
        val text = String.format("%s%s", resources.getText(R.string.force_logout_header), pressesText)
        forceLogoutButton.text = text
    }

    private fun onDialogCancel() {
        forceLogoutButton.isEnabled = true
    }

    @OnClick(R.id.forceLogoutSettingsActivate)
    fun onForceLogout() {
        if (pressesRemaining > 0) {
            pressesRemaining -= 1
            updateButtonText()
            return
        }
        // The button is disabled so that repeated taps cannot open a second dialog. Only
        // onDialogCancel enables it again.
        forceLogoutButton.isEnabled = false
        ForceLogoutConfirmationDialog().show(context, {
            onDialogCancel()
        })
    }
}
