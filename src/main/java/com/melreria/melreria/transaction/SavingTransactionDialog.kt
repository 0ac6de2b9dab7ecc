/*
 * Progress dialog that neither the back press nor an outside touch can dismiss, so it closes only
 * when code dismisses it.
 */
package com.melreria.melreria.transaction

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.tse.tse_service.TseService

class SavingTransactionDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saving_transaction_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val tssProgressText: TextView = findViewById(R.id.tssProgressText)
        // The TSE signing text replaces the layout's default text only when the TSE is in use.
        if(TseService.get().isTseInUse()) {
            tssProgressText.setText(R.string.TseSigningTransaction)
        }
    }
}
