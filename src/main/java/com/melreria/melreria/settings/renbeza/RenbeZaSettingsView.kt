/*
 * A settings panel that inflates its own layout and binds an on/off switch, a username field,
 * error text, a progress bar and a group of child settings. It reports the current choice as a
 * RenbeZaConfiguration. The switch controls whether the child group is shown, both when the user
 * toggles it (through onCheckedChanged) and when a view state is applied. showProgress clears any
 * error and locks the username while busy. showError hides the progress bar and shows the message.
 */
package com.melreria.melreria.settings.renbeza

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
import com.melreria.melreria.settings.RenbeZaSettingsViewState
import io.reactivex.Observable

class RenbeZaSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    private lateinit var username: TextView
    private lateinit var enabledSwitch: SwitchCompat
    private lateinit var childSettingsGroup: Group
    private lateinit var errorText: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Child views are bound only here, so every other method relies on this callback having run
     * first.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        username = findViewById(R.id.renbeZaUsername)
        enabledSwitch = findViewById(R.id.renbeZaEnabledSwitch)
        enabledSwitch.setOnCheckedChangeListener(this)

        errorText = findViewById(R.id.renbeZaErrorMessage)

        progressBar = findViewById(R.id.renbeZaProgressBar)
        childSettingsGroup = findViewById(R.id.renbeZaSettingsGroup)
    }

    init {
        inflate(context, R.layout.view_renbeza_settings, this)
    }

    fun setVisibility(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isRenbeZaEnabled() = enabledSwitch.isChecked

    fun disableRenbeZa() {
        enabledSwitch.isChecked = false
    }

    fun updateForViewState(renbeZaViewState: RenbeZaSettingsViewState) {
        // Setting isChecked fires onCheckedChanged only when the value changes, so the explicit
        // enableRenbeZa call below also covers an unchanged switch.
        enabledSwitch.isChecked = renbeZaViewState.renbeZaEnabled
        username.text = renbeZaViewState.username
        enableRenbeZa(renbeZaViewState.renbeZaEnabled)
    }

    fun showError(message: String) {
        progressBar.visibility = View.GONE
        errorText.text = message
    }

    fun showProgress(show: Boolean) {
        clearErrors()
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        username.isEnabled = !show
    }

    /**
     * Example: with the switch off and username "abc", this emits (false, ""). With it on, it
     * emits (true, "abc"). The snapshot is taken when this method is called, not when the
     * Observable is subscribed.
     */
    fun renbeZaConfiguration(): Observable<RenbeZaConfiguration> {
        return Observable.just(RenbeZaConfiguration(
                enabledSwitch.isChecked,
                if (enabledSwitch.isChecked) username.text.toString() else ""
        ))
    }

    private fun clearErrors() {
        errorText.text = ""
    }

    private fun enableRenbeZa(enable: Boolean) {
        childSettingsGroup.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * A null view or any view other than the enabled switch is ignored.
     */
    override fun onCheckedChanged(view: CompoundButton?, checked: Boolean) {
        view?.let {
            if (view.id == R.id.renbeZaEnabledSwitch) {
                enableRenbeZa(checked)
            }
        }
    }
}
