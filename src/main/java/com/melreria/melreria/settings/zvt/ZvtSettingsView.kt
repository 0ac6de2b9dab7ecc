/*
 * Builds the ZVT terminal settings form: four octet inputs split by divider views, a port input,
 * an enable switch, an auto-print switch, an error label and a progress bar. Init sets range
 * filters, focus hops and blank-field handling, then starts disabled. Both the switch and
 * updateForViewState route through enableZvt, which resets the inputs, so saved values are written
 * after it. showProgress and showError toggle busy and error looks, and zvtConfiguration reads the
 * form back.
 */
package com.melreria.melreria.settings.zvt

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnCheckedChanged

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.NumberInputMaxMinFilter
import com.melreria.melreria.settings.ZvtSettingsViewState
import com.melreria.melreria.util.BuildVariable

import io.reactivex.Observable

class ZvtSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.ZvtSettingsIpAddressInfo)
    protected lateinit var info: TextView

    @BindView(R.id.ZvtSettingsPort)
    protected lateinit var port: EditText

    @BindView(R.id.ZvtSettingsErrorMessage)
    protected lateinit var zvtError: TextView

    /**
     * Bound in layout order, so even indices 0, 2, 4 and 6 are the octet EditTexts and odd indices
     * are the dividers; the code below relies on this.
     */
    @BindViews(
        R.id.ZvtSettingsIpAddressFirst,
        R.id.ZvtSettingsIpAddressFirstSecondDivider,
        R.id.ZvtSettingsIpAddressSecond,
        R.id.ZvtSettingsIpAddressSecondThirdDivider,
        R.id.ZvtSettingsIpAddressThird,
        R.id.ZvtSettingsIpAddressThirdFourthDivider,
        R.id.ZvtSettingsIpAddressFourth
    )
    protected lateinit var ipAddresses: Array<TextView>

    @BindView(R.id.ZvtSettingsProgressBar)
    protected lateinit var zvtProgressBar: ProgressBar

    @BindView(R.id.ZvtSettingsZvtSwitch)
    protected lateinit var zvtSwitch: Switch

    @BindView(R.id.ZvtSettingPrintReceipt)
    protected lateinit var zvtPrintReceipt: Switch

    /**
     * Error tint for the octet and port underlines and for the divider text; showError applies it
     * and clearErrors reverts it.
     */
    private val errorColor = Color.parseColor("#d81b60")
    private val enabledColor = Color.parseColor("#abafbb")
    private val disabledStateList: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)

    private val enabledStateList: ColorStateList = ColorStateList.valueOf(enabledColor)
    private val errorStateList: ColorStateList = ColorStateList.valueOf(errorColor)


    init {
        View.inflate(context, R.layout.view_zvt_settings, this)
        ButterKnife.bind(this)

        // Each octet is limited by NumberInputMaxMinFilter(0, 255), and a blank octet is reset to
        // empty text when it loses focus.
        ipAddresses.filterIndexed { index, _ -> index % 2 == 0 }
            .forEach { textView ->
                textView.filters = arrayOf(NumberInputMaxMinFilter(0, 255))

                // if focus leaves textView and it is blank, clear it
                textView.setOnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus && (v as EditText).text.isBlank()) {
                        v.setText("")
                    }
                }
            }

        ipAddresses.forEachIndexed { index, textView ->
            if (index % 2 == 0) {
                // The last octet (index 6) hands focus to the port; the others skip the divider at
                // index + 1 to reach the octet at index + 2.
                if (index == ipAddresses.size - 1) {
                    (textView as EditText).addTextChangedListener(FocusNextFieldWhenFullTextWatcher(port))
                } else {
                    (textView as EditText).addTextChangedListener(FocusNextFieldWhenFullTextWatcher(ipAddresses[index + 2] as EditText))
                }
            }
        }

        // The port is limited to 0..65535, and a blank port becomes "1" once focus moves away.
        port.filters = arrayOf(NumberInputMaxMinFilter(0, 65535))

        // if focus leaves the port field and it is blank, write 1
        port.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && (v as EditText).text.isBlank()) {
                v.setText("1")
            }
        }

        // Starts disabled: the inputs are empty, transparent and not editable, and the info and
        // auto-print views are hidden.
        enableZvt(false)
    }


    fun setVisibility(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isZvtEnabled() = zvtSwitch.isChecked

    fun disableZvt() {
        zvtSwitch.isChecked = false
    }

    fun updateForViewState(zvtViewState: ZvtSettingsViewState) {
        // Setting isChecked may already trigger zvtCheckedChanged; the explicit enableZvt call
        // still runs when the state did not change.
        zvtSwitch.isChecked = zvtViewState.zvtEnabled
        enableZvt(zvtViewState.zvtEnabled)
        if (zvtViewState.zvtEnabled) {
            port.setText(zvtViewState.port)
            zvtViewState.ipAddress.split(".").forEachIndexed { index, numberString ->
                ipAddresses[index * 2].setText(numberString)
            }
            // Shown only if both view-state flags allow it; this replaces the BuildVariable-based
            // visibility set in enableZvt.
            zvtPrintReceipt.visibility = if (zvtViewState.zvtAllowed && zvtViewState.autoPrintEnabled) VISIBLE else GONE
        }

        zvtPrintReceipt.isChecked = zvtViewState.autoPrint
    }

    fun showError(message: String) {
        zvtProgressBar.visibility = View.GONE
        zvtError.text = message
        // Octets get the error tint and dividers the error text colour, and all of them are
        // re-enabled so the user can correct them after showProgress disabled them.
        ipAddresses.filterIndexed { index, _ -> index % 2 == 0 }
            .forEach {
                it.backgroundTintList = errorStateList
                it.isEnabled = true
            }
        ipAddresses.filterIndexed { index, _ -> index % 2 == 1 }
            .forEach {
                it.setTextColor(errorColor)
                it.isEnabled = true
            }
        port.backgroundTintList = errorStateList
        port.isEnabled = true
    }

    fun showProgress(show: Boolean) {
        // Any change of progress first wipes the earlier error text and tints.
        clearErrors()
        zvtProgressBar.visibility = if (show) View.VISIBLE else View.GONE
        ipAddresses.forEach { it.isEnabled = !show }
        port.isEnabled = !show
    }

    fun zvtConfiguration(): Observable<ZvtConfiguration> =
        Observable.just(
            ZvtConfiguration(
                enabled = zvtSwitch.isChecked,
                autoPrint = zvtPrintReceipt.isChecked,
                ipAddress = ipAddresses.map { it.text.toString() }.reduce { result, input -> result + input },
                port = port.text.toString()
            )
        )

    @OnCheckedChanged(R.id.ZvtSettingsZvtSwitch)
    fun zvtCheckedChanged(checked: Boolean) {
        enableZvt(checked)
    }

    private fun clearErrors() {
        zvtError.text = ""
        ipAddresses.filterIndexed { index, _ -> index % 2 == 0 }
            .forEach { it.backgroundTintList = enabledStateList }
        ipAddresses.filterIndexed { index, _ -> index % 2 == 1 }
            .forEach { it.setTextColor(enabledColor) }
        port.backgroundTintList = enabledStateList
    }

    /**
     * Both branches clear the octets. Enabling restores the neutral tint and the default port
     * 5577, while disabling hides the underlines and empties the port. The dividers are left
     * untouched.
     */
    private fun enableZvt(enable: Boolean) {
        if (enable) {
            val stateList = enabledStateList
            ipAddresses.filterIndexed { index, _ -> index % 2 == 0 }
                .forEach {
                    it.backgroundTintList = stateList
                    it.text = ""
                    it.isEnabled = enable
                }
            port.backgroundTintList = stateList
            port.isEnabled = enable
            port.setText("5577")
        } else {
            val stateList = disabledStateList
            ipAddresses.filterIndexed { index, _ -> index % 2 == 0 }
                .forEach {
                    it.backgroundTintList = stateList
                    it.text = ""
                    it.isEnabled = enable
                }
            port.backgroundTintList = stateList
            port.isEnabled = enable
            port.setText("")
        }

        info.visibility = if (enable) View.VISIBLE else View.GONE
        // Auto-print also needs the build-level flag, so it stays hidden in builds where
        // BuildVariable turns it off.
        zvtPrintReceipt.visibility = if (enable && BuildVariable.zvtAutoPrintEnabled()) VISIBLE else GONE
    }
}
