/*
 * Non-cancelable dialog that shows the expected, actual and difference amounts formatted as money.
 * Its single continue button runs the caller's callback and then closes the dialog.
 */
package com.melreria.melreria.cash_recycler

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import java.math.BigDecimal

class CashRecyclerFloatDiscrepancyDialog(context: Context, private val expectedAmount: BigDecimal, private val actualAmount: BigDecimal, private val difference: BigDecimal) {

    private lateinit var dialog: Dialog
    private lateinit var continueButton: AppCompatButton

    init {
        init(context)
    }

    private fun init(context: Context) {
        val builder = AlertDialog.Builder(context)

        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_cash_recycler_float_discrepancy, null)
        builder.setView(view)

        continueButton = view.findViewById(R.id.continueButton)

        val descriptionTextView = view.findViewById<TextView>(R.id.description)

        // The arguments go in the order expected, actual, difference, and the string resource must
        // use them in that order.
        descriptionTextView.text = context.getString(R.string.cash_recycler_float_discrepancy_dialog_description, LocaLocale.moneyAsString(expectedAmount), LocaLocale.moneyAsString(actualAmount), LocaLocale.moneyAsString(difference))

        dialog = builder.create()
    }

    /**
     * Replaces any earlier click listener, so calling show again swaps the callback.
     */
    fun show(callback: () -> Unit) {
        continueButton.setOnClickListener {
            // Disabling the button first stops a quick double tap from running the callback twice;
            // the callback runs before the dialog closes.
            continueButton.isEnabled = false
            callback()
            dialog.dismiss()
        }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

}
