package com.melreria.melreria.transaction.manual.invoice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.jakewharton.rxbinding2.widget.RxTextView
import com.melreria.melreria.R
import com.melreria.melreria.invoice.model.data.Invoice

import io.reactivex.Observable

/**
 * The INVOICE_DOWN_PAYMENT part of the special transactions screen: a search by invoice number,
 * the matching invoices, and the picked invoice's down payments. Exactly one of results, progress,
 * error and detail is shown, chosen by the invoice view state.
 */
class SpecialTransactionsInvoiceDownPaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    @BindView(R.id.DownPaymentSearch)
    lateinit var search: EditText

    @BindView(R.id.DownPaymentInvoiceProgressView)
    lateinit var progressView: DownPaymentProgressView

    @BindView(R.id.DownPaymentNoInternetError)
    lateinit var noInternetError: DownPaymentNoInternetErrorView

    @BindView(R.id.DownPaymentSearchResults)
    lateinit var results: RecyclerView

    @BindView(R.id.DownPaymentInvoiceDetail)
    lateinit var detail: DownPaymentInvoiceDetailView

    private val adapter = DownPaymentInvoiceAdapter()

    init {
        View.inflate(context, R.layout.view_special_transactions_invoice_down_payment, this)
        orientation = VERTICAL
        ButterKnife.bind(this)
        results.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        results.adapter = adapter
        showOnly(results)
    }

    /**
     * The typed invoice number, skipping the text already there when subscribing.
     */
    fun searchTermChangedObservable(): Observable<String> =
        RxTextView.textChanges(search).skipInitialValue().map { it.toString() }

    fun onItemClickObservable(): Observable<Invoice> = adapter.itemClickObservable()

    fun onRetryClickedObservable(): Observable<Any> = noInternetError.retryClickedObservable()

    /**
     * Checkout states are handled by the hosting screen and leave this view as it is.
     */
    fun updateForViewState(viewState: InvoiceViewState) {
        when (viewState) {
            is InvoiceResultsViewState -> {
                adapter.setItems(viewState.invoices)
                showOnly(results)
            }
            is InvoiceLoadingViewState -> showOnly(progressView)
            is InvoiceErrorViewState -> showOnly(noInternetError)
            is InvoiceDetailViewState -> {
                detail.fillForInvoiceDownPayments(viewState.downPayments, viewState.downPaymentItems)
                showOnly(detail)
            }
            is InvoiceCheckoutViewState,
            is InvoiceCheckoutErrorViewState -> {
            }
        }
    }

    private fun showOnly(view: View) {
        for (candidate in listOf(results, progressView, noInternetError, detail)) {
            candidate.visibility = if (candidate == view) View.VISIBLE else View.GONE
        }
    }
}
