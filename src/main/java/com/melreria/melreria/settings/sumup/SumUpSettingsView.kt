/*
 * Wraps an inflated layout that holds an underlined SumUp settings label and an on/off switch.
 * Callers push a SumUpSettingsViewState in, and can read or clear the switch. Every switch change
 * is forwarded to the enableSumUpCheckedChanged callback.
 */
package com.melreria.melreria.settings.sumup

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged

import com.melreria.melreria.R
import com.melreria.melreria.settings.SumUpSettingsViewState

class SumUpSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :

    ConstraintLayout(context, attrs, defStyleAttr) {
    @BindView(R.id.SumUpSettingsSumUpSettings)
    protected lateinit var sumUpSettings: TextView

    @BindView(R.id.SumUpSettingsSumUpSwitch)
    protected lateinit var sumUpSwitch: Switch

    /**
     * Set by the owner to hear switch changes; while it is null, changes are dropped.
     */
    var enableSumUpCheckedChanged: ((Boolean) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_sum_up_settings, this)
        ButterKnife.bind(this)

        sumUpSettings.paintFlags = sumUpSettings.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }


    fun updateForViewState(viewState: SumUpSettingsViewState) {
        // Changing isChecked here also fires onCheckedChanged when the state differs, so the
        // callback sees view-state updates too.
        sumUpSwitch.isChecked = viewState.sumUpEnabled
        sumUpSettings.visibility = if (viewState.sumUpEnabled) View.VISIBLE else View.GONE
    }

    fun isSumupEnabled() = sumUpSwitch.isChecked

    fun disableSumup() {
        sumUpSwitch.isChecked = false
    }

    fun setVisibility(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * ButterKnife wires this to the switch during bind, so it runs for user taps and for
     * programmatic changes from updateForViewState or disableSumup.
     */
    @OnCheckedChanged(R.id.SumUpSettingsSumUpSwitch)
    fun onCheckedChanged(checked: Boolean) {
        enableSumUpCheckedChanged?.invoke(checked)
    }
}
