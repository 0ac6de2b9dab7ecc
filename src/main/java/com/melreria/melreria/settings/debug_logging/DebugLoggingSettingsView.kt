/*
 * A settings panel that shows the debug-logging status in one of three states: a loading spinner
 * alone, an "active until" caption and value when logging is on, or an activate button when it is
 * off. The layout is inflated and its views are bound in init, so the bound fields are usable only
 * after construction finishes. The owner pushes state in through updateForViewState, and a tap on
 * the button is passed back through the activateDebugLogging callback.
 */
package com.melreria.melreria.settings.debug_logging

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.logging.DebugLogging
import com.melreria.melreria.settings.DebugLoggingSettingsViewState

class DebugLoggingSettingsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.debugLoggingActivate)
    protected lateinit var activateButton: AppCompatButton

    @BindView(R.id.debugLoggingActiveUntilCaption)
    protected lateinit var activeUntilCaption: TextView

    @BindView(R.id.debugLoggingActiveUntilValue)
    protected lateinit var activeUntilValue: TextView

    @BindView(R.id.debugLoggingSettingsLoading)
    protected lateinit var loadingIndicator: ProgressBar

    /**
     * Set by the owner; while it is null, a tap on the activate button does nothing.
     */
    var activateDebugLogging: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_debug_logs_settings, this)
        // Binding has to come after inflate, because the bound ids exist only once the layout is
        // attached to this view.
        ButterKnife.bind(this)
    }

    fun updateForViewState(viewState: DebugLoggingSettingsViewState) {
        with(viewState) {
            // While loading, every other control is hidden, so the user can't tap activate before
            // the current state is known.
            if (isLoading) {
                loadingIndicator.visibility = View.VISIBLE
                activeUntilCaption.visibility = View.GONE
                activeUntilValue.visibility = View.GONE
                activateButton.visibility = View.GONE
            } else {
                loadingIndicator.visibility = View.GONE
                // Exactly one of two groups is shown: the caption and value when logging is
                // enabled, or the button alone when it is disabled.
                if (isEnabled) {
                    activeUntilValue.text =
                        DebugLogging.getInstance().getExpirationDateString(context, DateUtils.getInstance())
                    activeUntilCaption.visibility = View.VISIBLE
                    activeUntilValue.visibility = View.VISIBLE
                    activateButton.visibility = View.GONE
                } else {
                    activeUntilCaption.visibility = View.GONE
                    activeUntilValue.visibility = View.GONE
                    activateButton.visibility = View.VISIBLE
                }
            }
        }
    }

    @OnClick(R.id.debugLoggingActivate)
    fun onActivate() {
        activateDebugLogging?.invoke()
    }
}
