/*
 * Shows a close-register dialog whose message comes from the fragment arguments under PARAM_TEXT,
 * and whose two buttons pass clicks on to listeners set by the caller. The caller must supply the
 * text argument before the dialog is created and assign both listeners before either button is
 * clicked, because each is dereferenced with !!.
 */
package com.melreria.melreria.cashperiod

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melreria.melreria.R

class TextCloseRegisterDialog : DialogFragment() {

    interface ButtonSkipDialogListener {
        fun onClick()
    }

    var confirmButtonListener: ButtonSkipDialogListener? = null
    var cancelButtonListener: ButtonSkipDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder:AlertDialog.Builder = AlertDialog.Builder(activity!!)

        val inflater = activity!!.layoutInflater
        // A null parent inflates the layout unattached, since AlertDialog places it through
        // setView.
        val group: ViewGroup? = null
        val view = inflater.inflate(R.layout.dialog_close_register, group)

        val closeText = arguments!!.getString(PARAM_TEXT)

        view.findViewById<View>(R.id.closeRegisterDialogText).let {
            it as TextView
            it.text = closeText
        }

        view.findViewById<Button>(R.id.dialogCancelButton).let {
            // Clicks only call the listener; neither button dismisses the dialog here.
            it.setOnClickListener { cancelButtonListener!!.onClick() }
        }
        view.findViewById<Button>(R.id.dialogSaveButton).let {
            it.setOnClickListener { confirmButtonListener!!.onClick() }
        }

        return builder
                .setView(view)
                .create()
    }

    companion object {

        /**
         * Argument key, e.g. com.melreria.melreria.cashperiod.TextCloseRegisterDialog.Balance.
         */
        val PARAM_TEXT = TextCloseRegisterDialog::class.java.name + ".Balance"
    }
}
