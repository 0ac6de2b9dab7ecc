/*
 * Shows a warning-titled dialog built from the dialog_block_cashclosing layout, with a single
 * cancel button that dismisses it.
 */
package com.melreria.melreria.tse.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils

class TseBlockCashClosingDialog : DialogFragment() {
    /**
     * Unlike DialogTseRegister, cancelable stays at the DialogFragment default, so the back button
     * can also close it; the fragment must be attached or activity!! throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        builder.setView(inflater.inflate(R.layout.dialog_block_cashclosing, null))
            .setNegativeButton(android.R.string.cancel
            ) { _, _ -> this@TseBlockCashClosingDialog.dismiss() }

        val dialog = builder.create()
        DialogUtils.setCustomDesignForDialog(
            context,
            dialog,
            getString(R.string.WarningDialogTitle)
        )
        return dialog
    }
}
