/*
 * A dialog fragment that shows the customer limit warning layout in an AlertDialog. It cannot be
 * cancelled, so its single button, which calls dismiss, is the only way to close it.
 */
package com.melreria.melreria.customer.presentation.limit

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.melreria.melreria.R
import com.melreria.melreria.customer.presentation.CustomerViewModel

import javax.inject.Inject

class CustomerLimitWarningDialog : DialogFragment() {

    @Inject lateinit var viewModel: CustomerViewModel
    private lateinit var customerLimitWarningOkDialog: AppCompatButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val layoutInflater = requireActivity().layoutInflater
        // The layout is inflated with a null parent because the AlertDialog builder supplies the
        // container through setView.
        val rootView = layoutInflater.inflate(R.layout.customer_limit_warning_dialog, null)
        bindViews(rootView)
        builder.setView(rootView)
        // Back presses and touches outside the dialog do not dismiss it.
        isCancelable = false

        customerLimitWarningOkDialog.setOnClickListener { dismiss() }

        return builder.create()
    }

    private fun bindViews(rootView: View) {
        customerLimitWarningOkDialog = rootView.findViewById(R.id.customerLimitWarningOkDialog)
    }

    companion object {
        /**
         * The tag is the class's full name plus ".TAG", for example
         * "com.melreria.melreria.customer.presentation.limit.CustomerLimitWarningDialog.TAG".
         */
        val TAG: String = CustomerLimitWarningDialog::class.java.name + ".TAG"
    }

}
