/*
 * Shows a dialog that explains how many vouchers of each kind will be reimbursed. Each count
 * controls one text view: zero hides the view, and any other value shows the plural text that the
 * count selects. The OK button only dismisses the dialog.
 */
package com.melreria.melreria.transaction

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.melreria.melreria.R

/**
 * Both counts are read only in onCreate, so they must be known when the dialog is constructed.
 */
internal class VoucherReimbursementInfoDialog(context: Context,
                                              private val rennetroVouchersToBeReimbursed: Int,
                                              private val thirdPartyVouchersToBeReimbursed: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_voucher_reimbursement_info)
        val rennetroVoucherExplanationText = findViewById<TextView>(R.id.rennetroVoucherExplanationText)
        val thirdPartyVoucherExplanationText = findViewById<TextView>(R.id.thirdPartyVoucherExplanationText)

        // Only exactly zero hides the view; any other value, negative ones included, shows it.
        // Resources chooses the plural form from the count and the device locale, so 1 and 3 can
        // give different text.
        if (rennetroVouchersToBeReimbursed == 0) {
            rennetroVoucherExplanationText.visibility = View.GONE
        } else {
            rennetroVoucherExplanationText.visibility = View.VISIBLE
            rennetroVoucherExplanationText.text = context.resources.getQuantityText(
                    R.plurals.rennetro_voucher_balance_reimburse, rennetroVouchersToBeReimbursed)
        }

        // This follows the same rule as the first count, applied independently, so either view or
        // both can be hidden.
        if (thirdPartyVouchersToBeReimbursed == 0) {
            thirdPartyVoucherExplanationText.visibility = View.GONE
        } else {
            thirdPartyVoucherExplanationText.visibility = View.VISIBLE
            thirdPartyVoucherExplanationText.text = context.resources.getQuantityText(
                    R.plurals.third_party_voucher_balance_reimburse, thirdPartyVouchersToBeReimbursed)
        }

        val buttonOk = findViewById<Button>(R.id.okButton)
        buttonOk.setOnClickListener { dismiss() }
    }
}
