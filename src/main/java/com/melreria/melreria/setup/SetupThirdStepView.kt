/*
 * Custom layout for the third setup step. It shows progress as a SetupProgressView value plus a
 * formatted text line, reacts only to ThirdScreenState and can be reset to zero progress and blank
 * text.
 */
package com.melreria.melreria.setup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.R
import com.melreria.melreria.view_components.SetupProgressView

class SetupThirdStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_setup_third_step, this)
        ButterKnife.bind(this)
    }

    @BindView(R.id.SetupProgressText)
    protected lateinit var progressTextView: TextView

    @BindView(R.id.SetupProgress)
    protected lateinit var progressView: SetupProgressView

    fun updateForViewState(viewState: SetupScreenViewState) {
        // Any other state leaves the current progress and text as they are.
        when (viewState) {
            is ThirdScreenState -> with(viewState) {
                progressView.progress = progress
                // The string resource is formatted with progress as its first argument and
                // progressText as its second.
                progressTextView.text = resources.getString(R.string.SetupProgressTextPlaceholder, progress, progressText)
            }
            else -> {}
        }
    }

    fun reset() {
        progressView.progress = 0
        progressTextView.text = ""
    }
}
