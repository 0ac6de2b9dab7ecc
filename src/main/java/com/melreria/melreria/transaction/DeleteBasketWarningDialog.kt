package com.melreria.melreria.transaction

import android.app.Dialog
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.melreria.melreria.R

class DeleteBasketWarningDialog : DialogFragment() {

    /**
     * Both listeners must be set before a button is tapped, or the click throws. They are plain
     * fields, so a recreated fragment starts with them null.
     */
    var confirmButtonListener: ButtonSkipDialogListener? = null
    var cancelButtonListener: ButtonSkipDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached to an activity when the dialog is built.
        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val v = inflater.inflate(R.layout.dialog_warning_delete_basket, null)
        v.findViewById<Button>(R.id.dialogCancelButton).setOnClickListener()  {
            cancelButtonListener!!.onClick()
        }
        v.findViewById<Button>(R.id.dialogSaveButton).setOnClickListener()  {
            confirmButtonListener!!.onClick()
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        return builder.setView(v).setMessage(R.string.DeleteBasketWarning).create()
    }

    interface ButtonSkipDialogListener {
        /**
         * Called when the dialog button is clicked.
         */
        fun onClick()
    }
}
