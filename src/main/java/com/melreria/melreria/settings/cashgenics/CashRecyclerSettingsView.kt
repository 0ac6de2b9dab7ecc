/*
 * Presents a cash recycler settings form with an enable switch, a four-part IP address made of
 * alternating number fields and dividers, and username and password fields. A caller pushes state
 * in through updateForViewState, toggles showProgress while it works and calls showError on
 * failure. cashRecyclerConfiguration reads the form back as a single-item Observable. Flipping the
 * switch runs enable, which blanks the address and shows or hides the extra fields, so code that
 * sets the switch must fill the fields afterwards.
 */
package com.melreria.melreria.settings.cashgenics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnCheckedChanged

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.NumberInputMaxMinFilter
import com.melreria.melreria.settings.CashGenicsSettingsViewState

import io.reactivex.Observable

class CashRecyclerSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.cashrecycler_ipaddress_info)
    protected lateinit var info: TextView

    @BindViews(R.id.cashrecycler_ipaddress_first, R.id.cashrecycler_ipaddress_first_second_divider, R.id.cashrecycler_ipaddress_second, R.id.cashrecycler_ipaddress_second_third_divider, R.id.cashrecycler_ipaddress_third, R.id.cashrecycler_ipaddress_third_fourth_divider, R.id.cashrecycler_ipaddress_fourth)
    protected lateinit var ipAddresses: Array<TextView>

    @BindView(R.id.cashrecycler_username)
    protected lateinit var username: AppCompatEditText

    @BindView(R.id.cashrecycler_password)
    protected lateinit var password: AppCompatEditText

    @BindView(R.id.cashrecycler_error_message)
    protected lateinit var errorView: TextView

    @BindView(R.id.cashrecycler_enable_switch)
    protected lateinit var enableSwitch: SwitchCompat

    @BindView(R.id.cashrecycler_progressbar)
    protected lateinit var progressBar: ProgressBar

    private val errorColor = Color.parseColor("#d81b60")
    private val enabledColor = Color.parseColor("#abafbb")
    /**
     * A transparent tint makes the address fields' background tint invisible while the switch is
     * off.
     */
    private val disabledStateList = ColorStateList.valueOf(Color.TRANSPARENT)
    private val enabledStateList = ColorStateList.valueOf(enabledColor)
    private val errorStateList = ColorStateList.valueOf(errorColor)

    init {
        View.inflate(context, R.layout.view_cashgenics_settings, this)
        ButterKnife.bind(this)
        // Even indices are the address fields, odd indices the dividers between them.
        ipAddresses.forEachIndexed { index, view ->
            if (index % 2 == 0) {
                view.filters = arrayOf(NumberInputMaxMinFilter(0, 255))
                // The last field, index 6, has nothing after it; every other field moves focus two
                // slots on, past the divider, once it holds three characters.
                if (index != ipAddresses.size - 1) {
                    (view as EditText).addTextChangedListener(FocusNextFieldWhenFullTextWatcher(ipAddresses[index + 2] as EditText))
                }
            }
        }
        // Starts with the extra fields hidden; resetIpAddress reads the switch itself, not this
        // argument, so the address fields follow the switch's initial state.
        enable(false)
    }

    fun updateForViewState(viewState: CashGenicsSettingsViewState) {
        visibility = if (viewState.allowed) View.VISIBLE else View.GONE
        _enabled = viewState.enabled
        // When the state changes, setting the switch fires enableCheckedChanged, which blanks the
        // address and clears errors, so the fields are filled only after this line.
        enableSwitch.isChecked = _enabled
        if (_enabled) {
            if (viewState.ipAddress == null) {
                resetIpAddress()
            } else {
                viewState.ipAddress.split(".").forEachIndexed { index, s ->
                    ipAddresses[index * 2].text = s
                }
            }
            username.setText(viewState.username ?: "", TextView.BufferType.NORMAL)
            password.setText(viewState.password ?: "", TextView.BufferType.NORMAL)
        }
    }

    /**
     * Last enabled flag from a view state; it is read only inside updateForViewState.
     */
    private var _enabled: Boolean = false

    fun showError(message: String?) {
        progressBar.visibility = View.GONE
        errorView.text = message
        errorView.visibility = View.VISIBLE
        // All views are re-enabled, undoing the disabling done by showProgress.
        for (i in 0 until ipAddresses.size step 2) {
            ipAddresses[i].backgroundTintList = errorStateList
            ipAddresses[i].isEnabled = true
        }
        for (i in 1 until ipAddresses.size step 2) {
            ipAddresses[i].setTextColor(errorColor)
            ipAddresses[i].isEnabled = true
        }
    }

    fun showProgress(show: Boolean) {
        clearErrors()
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        ipAddresses.forEach {
            it.isEnabled = !show
        }
    }

    fun cashRecyclerConfiguration(): Observable<CashRecyclerConfiguration> {
        val enabled = enableSwitch.isChecked
        val ipAddress = ipAddresses.let {
            if (it.any { view -> view.text.isBlank() }) {
                "0.0.0.0"
            } else {
                // Joined with no separator, so the dividers' own text is what appears between the
                // numbers.
                ipAddresses.joinToString("") { it.text }
            }
        }
        val username = this.username.text.toString()
        val password = this.password.text.toString()
        // The form is read when this method is called; the Observable only emits that snapshot.
        return Observable.just(CashRecyclerConfiguration(enabled, ipAddress, username, password))
    }

    @OnCheckedChanged(R.id.cashrecycler_enable_switch)
    fun enableCheckedChanged(checked: Boolean) {
        enable(checked)
    }

    private fun clearErrors() {
        errorView.visibility = View.GONE
        errorView.text = ""
        // Restores the normal tint and colour but leaves each view's enabled state as it was.
        for (i in 0 until ipAddresses.size step 2) {
            ipAddresses[i].backgroundTintList = enabledStateList
        }
        for (i in 1 until ipAddresses.size step 2) {
            ipAddresses[i].setTextColor(enabledColor)
        }
    }

    private fun enable(enable: Boolean) {
        resetIpAddress()
        val visibility = if (enable) View.VISIBLE else View.GONE
        info.visibility = visibility
        username.visibility = visibility
        password.visibility = visibility
        clearErrors()
    }

    private fun resetIpAddress() {
        // With the switch off, the fields are blanked, made transparent and disabled; with it on,
        // they are blanked but left editable.
        val backgroundTint = if (enableSwitch.isChecked) enabledStateList else disabledStateList
        for (i in 0 until ipAddresses.size step 2) {
            ipAddresses[i].text = ""
            ipAddresses[i].backgroundTintList = backgroundTint
            ipAddresses[i].isEnabled = enableSwitch.isChecked
        }
    }
}
