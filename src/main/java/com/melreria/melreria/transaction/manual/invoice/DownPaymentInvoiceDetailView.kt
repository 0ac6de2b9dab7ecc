/*
 * Displays one down-payment invoice. Construction inflates the layout, binds the child views and
 * attaches a single adapter to a vertical RecyclerView. fillForInvoiceDownPayments then writes the
 * invoice number, the rounded original, paid and remaining amounts, and the buyer details into
 * those views. It also passes ready-made DownPaymentItem rows to the adapter. Because the init
 * block does all binding, the view can be filled any time after it is constructed.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melreria.melreria.R
import com.melreria.melreria.commons.calculations.Rounding
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.invoice.model.data.InvoiceDownPayments

class DownPaymentInvoiceDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {

    private val rounding: Rounding = Rounding()
    private val adapter = DownPaymentInvoiceDetailAdapter()

    lateinit var invoiceNumber: TextView
    lateinit var companyName: TextView
    lateinit var nameAndLastName: TextView
    lateinit var customerAddress: TextView
    lateinit var zipCodeCity: TextView
    lateinit var amountLeft: TextView
    lateinit var amount: TextView
    lateinit var positions: RecyclerView
    private lateinit var remainingBalance: TextView

    /**
     * Inflation must come first because bindViews looks up children of the inflated layout, and
     * positions must be bound before it is used, or the lateinit access throws.
     */
    init {
        View.inflate(context, R.layout.view_special_transactions_down_payment_invoice_detail, this)
        bindViews()
        positions.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        positions.adapter = adapter
    }

    private fun bindViews() {
        invoiceNumber = findViewById(R.id.DownPaymentInvoiceNumberCaption)
        companyName = findViewById(R.id.DownPaymentInvoiceCompanyName)
        nameAndLastName = findViewById(R.id.DownPaymentInvoiceNameAndLastName)
        customerAddress = findViewById(R.id.DownPaymentInvoiceCustomerAddress)
        zipCodeCity = findViewById(R.id.DownPaymentInvoiceZipCodeCity)
        amountLeft = findViewById(R.id.DownPaymentInvoiceAmountLeft)
        amount = findViewById(R.id.DownPaymentInvoiceAmount)
        positions = findViewById(R.id.DownPaymentInvoicePositions)
        remainingBalance = findViewById(R.id.DownPaymentInvoiceRemainingBalanceAmount)
    }

    /**
     * amountLeft receives the rounded payedAmount, while remainingBalance receives originalAmount
     * minus payedAmount, subtracted before rounding; for example 100.00 original and 30.00 paid
     * shows 70.00 as the remaining balance.
     */
    fun fillForInvoiceDownPayments(downPayments: InvoiceDownPayments, downPaymentItems: List<DownPaymentItem>) {

        invoiceNumber.text = downPayments.invoice.invoiceNumber.toString()

        amount.text = LocaLocale.moneyAsString(rounding.round(downPayments.originalAmount))
        amountLeft.text = LocaLocale.moneyAsString(rounding.round(downPayments.payedAmount))

        val remainingAmount = downPayments.originalAmount.subtract(downPayments.payedAmount)
        remainingBalance.text = LocaLocale.moneyAsString(rounding.round(remainingAmount))

        val invoice = downPayments.invoice
        setTextOrHide(companyName, invoice.buyerCompany)
        setTextOrHide(nameAndLastName, invoice.buyerFullName)
        // The address and zip-code lines are built with a space between two fields, so the string
        // is never empty and setTextOrHide never hides these two views.
        setTextOrHide(customerAddress, "${invoice.buyerStreet} ${invoice.buyerHouseNo}")
        setTextOrHide(zipCodeCity, "${invoice.buyerZipCode} ${invoice.buyerCity}")

        adapter.setItems(downPaymentItems)
    }

    /**
     * VISIBLE is set explicitly because a view hidden by an earlier fill would otherwise stay GONE
     * when the view is filled again with non-empty text.
     */
    private fun setTextOrHide(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

}
