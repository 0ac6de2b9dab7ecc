/*
 * Lists invoices in a RecyclerView and reports taps as an Observable of the tapped Invoice. Every
 * ViewHolder gets the adapter's single PublishSubject, so a click on any row emits into the stream
 * returned by itemClickObservable. A subscriber sees only clicks made after it subscribes, since a
 * PublishSubject does not replay earlier items.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.invoice.model.data.Invoice
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DownPaymentInvoiceAdapter : RecyclerView.Adapter<DownPaymentInvoiceAdapter.ViewHolder>() {

    private val clickSubject: PublishSubject<Invoice> = PublishSubject.create()
    private val invoices: MutableList<Invoice> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_down_payment_search_item, parent, false)
        return ViewHolder(view, clickSubject)
    }

    override fun getItemCount(): Int = invoices.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fill(invoices[position])
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after another setItems call. An empty list clears every row.
     */
    fun setItems(items: List<Invoice>) {
        invoices.clear()
        invoices.addAll(items)
        notifyDataSetChanged()
    }

    fun itemClickObservable(): Observable<Invoice> = clickSubject

    class ViewHolder(itemView: View, private val clickSubject: PublishSubject<Invoice>) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        @BindView(R.id.DownPaymentInvoiceNumber) protected lateinit var invoiceNumber: TextView
        @BindView(R.id.DownPaymentInvoiceCustomer) protected lateinit var customer: TextView
        @BindView(R.id.DownPaymentInvoiceOriginalAmount) protected lateinit var originalAmount: TextView
        /**
         * Holds the invoice last passed to fill, so a click on a recycled row reports the invoice
         * it currently shows.
         */
        private lateinit var invoice: Invoice

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }

        fun fill(invoice: Invoice) {
            this.invoice = invoice
            originalAmount.text = LocaLocale.moneyAsString(invoice.originalAmount)
            // A null invoice number shows as empty text.
            invoiceNumber.text = invoice.invoiceNumber?.toString() ?: ""
            customer.text = invoice.buyerFullName
        }

        override fun onClick(view: View) {
            clickSubject.onNext(invoice)
        }

    }

}
