/*
 * Shows a selected customer's transactions in a list, filtered by a store chosen in a spinner, and
 * opens a detail dialog for a tapped transaction. The injected CustomerViewModel is the only data
 * source. Each spinner selection and each window attach calls selectTransactions with the current
 * store filter. Results return through two streams subscribed in onAttachedToWindow, one feeding
 * showTransactions and the other showError. setupView must have run before either stream emits,
 * since it binds the views and creates the adapter those handlers use.
 */
package com.melreria.melreria.customer.presentation.transactions

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.Observable
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.customer.presentation.transactions.details.CustomerTransactionDetailView
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import io.reactivex.observers.DisposableSingleObserver

import javax.inject.Inject

class CustomerTransactionsView : UIView {

    /**
     * Set only by inject(). It stays uninitialized if the application context is not an
     * ApplicationState or has no customer component, and any later read then throws.
     */
    @Inject lateinit var viewModel: CustomerViewModel

    /**
     * Store filter passed to selectTransactions. It starts at 0 and the spinner only ever sets 0,
     * 1 or 2, so a request made before any selection uses 0.
     */
    private var storeFilter: Int = 0
    private lateinit var storeFilterText: String
    private lateinit var customerTransactionsStoreSpinner: Spinner
    private lateinit var customerTransactionsRecyclerView: RecyclerView
    private lateinit var customerTransactionsHolder: ConstraintLayout
    private lateinit var transactionsLoadingBar: ProgressBar
    private lateinit var transactionsNoInternetTextView : TextView
    private lateinit var transactionsNoInternetImageView : ImageView
    private lateinit var transactionsAdapter: TransactionAdapter

    override fun layout() = R.layout.customer_transactions_view

    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inject()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleAttrs: Int) : super(context, attributeSet, styleAttrs) {
        inject()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleAttrs: Int, styles: Int) : super(context, attributeSet, styleAttrs, styles) {
        inject()
    }

    /**
     * Called from every constructor so the view model is injected whichever way the view is
     * created.
     */
    private fun inject() {
        (context.applicationContext as? ApplicationState)
                ?.customerComponent()
                ?.inject(this)
    }

    override fun setupView() {
        // Views are bound first because setupStoreSpinner and the adapter setup below read the
        // bound fields.
        bindViews()

        setupStoreSpinner()

        storeFilterText = resources.getString(R.string.СrmSelectCurrentBranch)

        // Starts with no rows; rows arrive when showTransactions calls setData. A tapped row
        // reaches success and opens the detail dialog.
        transactionsAdapter = TransactionAdapter(
                ArrayList(),
                object : Observable<Transaction> {
                    override fun success(data: Transaction?) {
                        // The adapter must pass a non-null transaction here; a null throws at the
                        // !! before any dialog is built.
                        showTransactionDetails(data!!)
                    }

                    override fun fail(error: String?) {

                    }

                }
        )

        customerTransactionsRecyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
        )
        customerTransactionsRecyclerView.adapter = transactionsAdapter
    }

    private fun bindViews() {
        with(this) {
            customerTransactionsStoreSpinner = findViewById(R.id.customerTransactionsStoreSpinner)
            customerTransactionsRecyclerView = findViewById(R.id.customerTransactionsRecyclerView)
            customerTransactionsHolder = findViewById(R.id.customerTransactionsHolder)
            transactionsNoInternetImageView = findViewById(R.id.transactionsNoInternetImageView)
            transactionsNoInternetTextView = findViewById(R.id.transactionsNoInternetTextView)
            transactionsLoadingBar = findViewById(R.id.transactionsLoadingBar)
        }
    }

    private fun setupStoreSpinner() {
        // The spinner entries and the label read in onItemSelected come from the same
        // store_spinner array, so one position indexes both.
        val branchSpinnerAdapter = ArrayAdapter.createFromResource(context, R.array.store_spinner, R.layout.country_spinner_textview)
        branchSpinnerAdapter.setDropDownViewResource(R.layout.country_spinner_textview)
        customerTransactionsStoreSpinner.adapter = branchSpinnerAdapter

        customerTransactionsStoreSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Positions 0 to 2 map one-to-one onto the filter. Any other position leaves the
                // previous filter in place, though the label below is still read at that position.
                when (position) {
                    0 -> storeFilter = 0
                    1 -> storeFilter = 1
                    2 -> storeFilter = 2
                }

                storeFilterText = resources.getStringArray(R.array.store_spinner)[position]

                // The loading bar is shown and the error views hidden before the request. The list
                // or error views change only when a stream subscribed in onAttachedToWindow emits.
                transactionsLoadingBar.visibility = View.VISIBLE
                hideErrorViews()
                viewModel.selectTransactions(storeFilter)
            }

            override fun onNothingSelected(parent: AdapterView<*>) { /* not used */ }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables.add(
                viewModel.transactionsForSelectedCustomer
                        .subscribe { transactions -> showTransactions(transactions) }
        )
        disposables.add(
                viewModel.transactionsErrorForSelectedCustomer
                        .subscribe { showError() }
        )
        // Both subscriptions above are registered before this first request, which asks for
        // the store filter matching the spinner's current position.
        viewModel.selectTransactions(storeFilter)
    }

    override fun onDetachedFromWindow() {
        // Subscriptions end on detach; onAttachedToWindow subscribes again and repeats the
        // request for the current store filter.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    private fun showTransactionDetails(transaction: Transaction) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.transaction_detail_dialog)
        val transactionDetailsView : CustomerTransactionDetailView = dialog.findViewById(R.id.transactionDetailsView)
        val transactionDetailsCancel : AppCompatButton = dialog.findViewById(R.id.transactionDetailsCancel)
        val transactionDetailsPrint : AppCompatButton = dialog.findViewById(R.id.transactionDetailsPrint)
        transactionDetailsView.setTransaction(transaction)

        transactionDetailsCancel.setOnClickListener { dialog.dismiss() }
        transactionDetailsPrint.setOnClickListener {
            dialog.dismiss()
            viewModel.printTransaction(transaction)
        }

        // The dialog is this view's current width plus 50 pixels wide, so a 1000 px view gives a
        // 1050 px dialog. Its height wraps the content.
        dialog.window!!.setLayout(
                width + 50,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // Print button styling waits on an asynchronous check: allowed gives white text, and not
        // allowed gives a warmGray background. The observer disposes itself after success or
        // error.
        viewModel.isTransactionAllowedToBePrinted(transaction)
                .subscribe(object: DisposableSingleObserver<Boolean>() {
                    override fun onSuccess(isAllowed: Boolean) {
                        if (isAllowed) {
                            transactionDetailsPrint.setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            transactionDetailsPrint.setBackgroundColor(ContextCompat.getColor(context, R.color.warmGray))
                        }
                        dispose()
                    }

                    override fun onError(throwable: Throwable) {
                        dispose()
                    }
                })

        // Shown without waiting for the print check, so the print button may change colour after
        // the dialog appears.
        dialog.show()
    }

    /**
     * Handles transactionsForSelectedCustomer: replaces the adapter's rows, ends loading and shows
     * the list with the error views hidden.
     */
    private fun showTransactions(transactions: List<Transaction>) {
        transactionsAdapter.setData(transactions)
        transactionsLoadingBar.visibility = View.GONE
        customerTransactionsHolder.visibility = View.VISIBLE
        hideErrorViews()
    }

    /**
     * Handles the error stream: hides the loading bar and the list so only the no-internet image
     * and text are visible. Adapter data is left untouched until the next successful result
     * replaces it.
     */
    private fun showError() {
        transactionsLoadingBar.visibility = View.GONE
        customerTransactionsHolder.visibility = View.GONE
        transactionsNoInternetImageView.visibility = View.VISIBLE
        transactionsNoInternetTextView.visibility = View.VISIBLE
    }

    /**
     * Called both when a request starts and when a list arrives, so the error views do not stay
     * visible beside the loading bar or a fresh list.
     */
    private fun hideErrorViews() {
        transactionsNoInternetImageView.visibility = View.GONE
        transactionsNoInternetTextView.visibility = View.GONE
    }

}
