/*
 * Shows one numbered step of a progress bar. The view holds a number, a completion image that can
 * take the number's place, and a name whose font weight, together with the view's selected state,
 * marks the current step. setStep fills the view, markActive switches selection and font, and
 * markComplete swaps the number for the image. Because markActive always clears the completed
 * look, a caller that wants a finished step must call markComplete after markActive.
 */
package com.melreria.melreria.view_components.progress_step_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.melreria.melreria.R

class ProgressStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val stepNumber: TextView
    private val completedImage: ImageView
    private val stepName: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_progress_step, this, true)
        stepNumber = findViewById(R.id.stepNumber)
        completedImage = findViewById(R.id.completedImage)
        stepName = findViewById(R.id.stepName)
    }

    fun setStep(number: Int, name: StringResource, active: Boolean) {
        stepNumber.text = number.toString()
        stepName.setText(name.id)
        markActive(active)
    }

    fun markActive(active: Boolean) {
        setSelected(active)
        val font = ResourcesCompat.getFont(
            stepName.context,
            if (active) R.font.opensans_family_semibold else R.font.opensans_family_regular
        )
        stepName.typeface = font
        // Resetting here means a step made active again shows its number rather than the
        // completion image.
        markComplete(false)
    }

    fun markComplete() = markComplete(true)

    private fun markComplete(complete: Boolean) {
        completedImage.visibility = if (complete) View.VISIBLE else View.GONE
        stepNumber.visibility = if (complete) View.GONE else View.VISIBLE
    }

}
