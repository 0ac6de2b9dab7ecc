/*
 * Lays out a horizontal row of ProgressStepView children, one per step, and tracks which step is
 * current. addSteps builds the row with the first step active. setCurrentStep or setNextStepActive
 * then repaint every child: earlier steps as complete, the current one as active and later ones as
 * inactive. currentStep is a zero-based index shared by both setters.
 */
package com.melreria.melreria.view_components.progress_step_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.melreria.melreria.R

class ProgressStepsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var currentStep = 0
    private val stepViews: MutableList<ProgressStepView> = mutableListOf()
    private val padding: Int = context.resources.getDimensionPixelSize(R.dimen.split_payment_progress_padding)

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
    }

    /**
     * The framework calls this only after inflating the view from XML, so a view built in code
     * does not get this padding.
     */
    override fun onFinishInflate() {
        setPadding(padding, padding, padding, padding)
        super.onFinishInflate()
    }

    fun addSteps(steps: List<StringResource>) {
        if (steps.isEmpty()) {
            throw UnsupportedOperationException("Steps must not be empty")
        }
        steps.forEachIndexed { index: Int, resource: StringResource ->
            val progressStepView = ProgressStepView(context)
            // Zero width with weight 1 gives each step an equal share of the row's width.
            progressStepView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            val active = index == 0
            progressStepView.setStep(index + 1, resource, active)
            stepViews.add(progressStepView)
            addView(progressStepView)
        }
    }

    /**
     * Pre-increment advances the index before it is used, so from 0 this activates index 1.
     */
    fun setNextStepActive() = setCurrentStep(++currentStep)

    fun setCurrentStep(step: Int) {
        currentStep = step
        stepViews.forEachIndexed { index: Int, progressStepView: ProgressStepView ->
            if (index < step) {
                progressStepView.markActive(false)
                // This must follow markActive(false), which would otherwise hide the completion
                // image again.
                progressStepView.markComplete()
            } else if (index > step) {
                progressStepView.markActive(false)
            } else {
                progressStepView.markActive(true)
            }
        }
    }
}
