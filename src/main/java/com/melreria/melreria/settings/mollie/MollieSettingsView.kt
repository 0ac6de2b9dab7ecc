/*
 * Settings panel with a switch that turns a terminal integration on and a field holding its
 * terminal id. The layout is inflated into this view at construction, and the child views are
 * looked up in onFinishInflate, so the public methods need that to have run first. The switch
 * controls the visibility of a group of child settings, both through its change listener and
 * through updateForViewState. showProgress and showError switch between a progress bar and error
 * text, and mollieConfiguration takes a snapshot of the current input.
 */
package com.melreria.melreria.settings.mollie

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.melreria.melreria.R
import com.melreria.melreria.settings.MollieSettingsViewState
import io.reactivex.Observable

class MollieSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), CompoundButton.OnCheckedChangeListener {

    private lateinit var terminalId: TextView
    private lateinit var info: TextView //TODO: unused yet
    private lateinit var enabledSwitch: SwitchCompat
    private lateinit var errorText: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * Shown or hidden as a unit to follow the switch state.
     */
    private lateinit var childSettingsGroup: Group

    init {
        inflate(context, R.layout.view_mollie_settings, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        terminalId = findViewById(R.id.mollieTerminalId)
        info = findViewById(R.id.mollieSettingsInfo)
        enabledSwitch = findViewById(R.id.mollieEnabledSwitch)
        // The view itself is the listener, and onCheckedChanged filters events by the switch id.
        enabledSwitch.setOnCheckedChangeListener(this)
        errorText = findViewById(R.id.mollieErrorMessage)
        progressBar = findViewById(R.id.mollieProgressBar)
        childSettingsGroup = findViewById(R.id.mollieSettingsGroup)
    }

    fun setVisibility(show: Boolean) {
        visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun isMollieEnabled(): Boolean {
        return enabledSwitch.isChecked
    }

    /**
     * If the switch was on, this fires onCheckedChanged, which also hides the child group.
     */
    fun disableMollie() {
        enabledSwitch.isChecked = false
    }

    fun updateForViewState(mollieViewState: MollieSettingsViewState) {
        enabledSwitch.isChecked = mollieViewState.enabled
        terminalId.text = mollieViewState.terminalId
        // Called directly because setting isChecked to its current value fires no change event,
        // which would leave the group out of step with the switch.
        enableMollie(isChecked = mollieViewState.enabled)
    }

    fun showError(errorMessage: String?) {
        progressBar.visibility = View.GONE
        errorText.text = errorMessage
    }

    fun showProgress(enabled: Boolean) {
        clearErrors()
        progressBar.visibility = if (enabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Blocks edits to the terminal id while progress is shown.
        terminalId.isEnabled = !enabled
    }

    fun mollieConfiguration(): Observable<MollieConfiguration> {
        return Observable.just(
            MollieConfiguration(
                enabled = enabledSwitch.isChecked,
                terminalId = if (enabledSwitch.isChecked) terminalId.text.toString() else ""
            )
        )
    }

    private fun clearErrors() {
        errorText.text = ""
    }

    private fun enableMollie(isChecked: Boolean) {
        childSettingsGroup.visibility = if (isChecked) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.mollieEnabledSwitch -> {
                enableMollie(isChecked)
            }
        }
    }
}
