/*
 * Wraps a fixed dialog with no wired controls that back presses and outside touches cannot close,
 * so the caller must call dismiss. The dialog is built in the constructor, so show and dismiss
 * work right after construction.
 */
package com.melreria.melreria.cash_recycler

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.melreria.melreria.R

class CashRecyclerFloatCheckingDiscrepancyDialog(context: Context) {

    private lateinit var dialog: Dialog

    init {
        init(context)
    }

    private fun init(context: Context) {
        val builder = AlertDialog.Builder(context)

        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_cash_recycler_checking_float_discrepancy, null)
        builder.setView(view)
        dialog = builder.create()
    }

    fun show() {
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

}
