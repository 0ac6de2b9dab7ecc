/*
 * Shows or hides a printer error icon and message after a print finishes, based on a
 * PrinterState's errors and warnings. printFinished returns whether anything is shown.
 */
package com.melreria.melreria.printer.ui

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.printer.PrinterState

class PrinterErrorViewHolder(
    private val errorMessage: TextView,
    private val errorIcon: ImageView
) {

    fun printFinished(printerState: PrinterState): Boolean {
        // With no errors and no warnings, both views are hidden and the text is cleared, and the
        // method returns false.
        return if (printerState.warnings.isEmpty() && printerState.errors.isEmpty()) {
            errorIcon.visibility = GONE
            errorMessage.text = ""
            errorMessage.visibility = GONE
            false
        } else {
            errorMessage.visibility = VISIBLE
            errorIcon.visibility = VISIBLE

            val builder = StringBuilder()

            if (printerState.errors.isNotEmpty()) {
                // Entries are joined with a blank line between them and none after the last one.
                // Errors come before warnings, so errors {A} and warnings {B, C} give A, blank
                // line, B, blank line, C.
                for ((index, error) in printerState.errors.withIndex()) {
                    builder.append(error)

                    if (index != printerState.errors.size - 1) {
                        builder.append("\n\n")
                    }
                }
            }

            if (printerState.warnings.isNotEmpty()) {
                // separate warnings from the preceding errors
                if (builder.isNotEmpty()) {
                    builder.append("\n\n")
                }

                for ((index, warning) in printerState.warnings.withIndex()) {
                    builder.append(warning)

                    if (index != printerState.warnings.size - 1) {
                        builder.append("\n\n")
                    }
                }
            }

            errorMessage.text = builder
            true
        }
    }

}
