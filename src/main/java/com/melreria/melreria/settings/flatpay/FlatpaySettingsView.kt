/*
 * A Flatpay settings panel with a switch that shows or hides a group of child settings, a terminal
 * id field, a progress bar and an error line. The layout is inflated in init, and the child views
 * are looked up in onFinishInflate. The owner fills the panel through updateForViewState, reports
 * work through showProgress and showError, and reads the user's input back as a
 * FlatpayConfiguration. The switch drives the visibility of the child group through
 * onCheckedChanged.
 */
package com.melreria.melreria.settings.flatpay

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
import com.melreria.melreria.settings.FlatpaySettingsViewState
import io.reactivex.Observable

class FlatpaySettingsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
                                                   ) : ConstraintLayout(context, attrs, defStyleAttr),
                                                       CompoundButton.OnCheckedChangeListener {

    /**
     * These fields are set in onFinishInflate, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flatpayTerminalId: TextView
    private lateinit var info: TextView
    private lateinit var flatpaySwitch: SwitchCompat
    private lateinit var flatpayError: TextView
    private lateinit var flatpayProgressBar: ProgressBar
    private lateinit var flatPaySettingsGroup: Group

    init {
        inflate(context, R.layout.view_flatpay_settings, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        flatpayTerminalId = findViewById(R.id.FlatpaySettingsTerminalId)
        info = findViewById(R.id.FlatpaySettingsInfo)
        flatpaySwitch = findViewById(R.id.FlatpaySettingsSwitch)
        // This listener is what hides or shows the child group whenever the user toggles the
        // switch.
        flatpaySwitch.setOnCheckedChangeListener(this)
        flatpayError = findViewById(R.id.FlatpaySettingsErrorMessage)
        flatpayProgressBar = findViewById(R.id.FlatpaySettingsProgressBar)
        flatPaySettingsGroup = findViewById(R.id.flatpayChildSettingsGroup)
    }

    fun setVisibility(visible: Boolean) {
        // Hiding uses GONE, so the panel takes no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isFlatpayEnabled(): Boolean = flatpaySwitch.isChecked

    fun disableFlatpay() {
        // If the switch was checked, unchecking it fires onCheckedChanged, which hides the child
        // group.
        flatpaySwitch.isChecked = false
    }

    fun updateForViewState(flatpayViewState: FlatpaySettingsViewState) {
        with(flatpayViewState) {
            flatpaySwitch.isChecked = flatpayEnabled
            flatpayTerminalId.text = terminalId
            // Setting isChecked fires the listener only on a real change, so calling this directly
            // keeps the group in step even when the state is unchanged.
            enableFlatpay(flatpayEnabled)
        }
    }

    fun showError(message: String) {
        flatpayProgressBar.visibility = View.GONE
        flatpayError.text = message
    }

    fun showProgress(show: Boolean) {
        clearErrors()
        // Any change in progress clears the previous error, and the terminal id is disabled while
        // progress shows.
        flatpayProgressBar.visibility = if (show) View.VISIBLE else View.GONE
        flatpayTerminalId.isEnabled = !show
    }

    /**
     * This takes a one-time snapshot, emitted once. For example, a checked switch with "T1" in the
     * field gives (true, "T1"), while an unchecked switch gives (false, "") whatever the field
     * holds.
     */
    fun flatpayConfiguration(): Observable<FlatpayConfiguration> =
            Observable.just(
                FlatpayConfiguration(
                    enabled = flatpaySwitch.isChecked,
                    terminalId = if (flatpaySwitch.isChecked) flatpayTerminalId.text
                        .toString() else ""
                                   )
                           )

    private fun clearErrors() {
        flatpayError.text = ""
    }

    private fun enableFlatpay(enable: Boolean) =
            if (enable) {
                flatPaySettingsGroup.visibility = View.VISIBLE
            } else {
                flatPaySettingsGroup.visibility = View.GONE
            }

    override fun onCheckedChanged(
        view: CompoundButton?, checked: Boolean
                                 ) {
        // The id check keeps toggles from any other CompoundButton from changing the group.
        if (view?.id == R.id.FlatpaySettingsSwitch) {
            enableFlatpay(checked)
        }
    }
}
