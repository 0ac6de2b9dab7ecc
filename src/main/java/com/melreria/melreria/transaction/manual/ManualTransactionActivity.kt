/*
 * Hosts the special transactions fragment, either for a normal manual transaction or, when the
 * launching intent sets the discrepancy flag, for a cash recycler float discrepancy with fixed
 * amounts. Pressing accept subscribes to the fragment's doSpecialTransaction. Each emitted result
 * leads to the confirmation screen, an error snackbar, a toast, or a down payment checkout
 * fragment pushed on the back stack with the accept button hidden. acceptPressed blocks repeated
 * submits until the stream ends, and workInProgress tracks the saving dialog and blocks back
 * presses. Application state is restored before super.onCreate and saved in onSaveInstanceState.
 */
package com.melreria.melreria.transaction.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.melreria.melreria.R
import com.melreria.melreria.cash_recycler.TransactionTypeRequired
import com.melreria.melreria.cashperiod.report.ReportViewModel
import com.melreria.melreria.di.DaggerBaseActivity
import com.melreria.melreria.extensions.getApplicationState
import com.melreria.melreria.extensions.restoreApplicationStateData
import com.melreria.melreria.extensions.saveApplicationStateData
import com.melreria.melreria.transaction.SavingTransactionDialog
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation
import com.melreria.melreria.transaction.manual.invoice.InvoiceCheckoutErrorViewState
import com.melreria.melreria.transaction.manual.invoice.InvoiceCheckoutViewState
import com.melreria.melreria.transaction.manual.invoice.InvoiceDetailViewState
import com.melreria.melreria.transaction.manual.invoice.InvoiceErrorViewState
import com.melreria.melreria.transaction.manual.invoice.InvoiceLoadingViewState
import com.melreria.melreria.transaction.manual.invoice.InvoiceResultsViewState
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.view_components.RennetroActionBar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.math.BigDecimal

class ManualTransactionActivity : DaggerBaseActivity() {

    private lateinit var actionBar: RennetroActionBar
    private lateinit var content: FrameLayout
    private lateinit var accept: Button
    /**
     * Registered in onCreate and handed to DownPaymentCheckoutFragment, whose result decides
     * whether this activity closes.
     */
    private lateinit var downPaymentLauncher: ActivityResultLauncher<Intent>

    /**
     * Built once by checkSpecialTransactionsFragment, and the accept handler calls
     * doSpecialTransaction on it.
     */
    private lateinit var specialTransactionsFragment: SpecialTransactionsFragment

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the accept subscription and is cleared only in onDestroy, so a transaction still
     * running survives onPause.
     */
    private val transactionDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Set on the first accept tap and reset only in onError or onComplete, so taps in between are
     * ignored.
     */
    private var acceptPressed = false
    /**
     * Non-null only while the saving dialog is shown.
     */
    private var savingTransactionDialog: SavingTransactionDialog? = null

    /**
     * Special case only used by cash recycler.
     */
    private var inRecyclerDiscrepancyMode: Boolean = false
    /**
     * Mirrors whether the saving dialog is up, and onBackPressed ignores back while it is true.
     */
    private var workInProgress: Boolean = false

    companion object {

        /**
         * Extra keys written by getRecyclerDiscrepancyInstance and read back in onCreate and
         * checkSpecialTransactionsFragment.
         */
        private const val RECYCLER_DISCREPANCY = "RECYCLER_DISCREPANCY"
        private const val RECYCLER_ACTUAL_AMOUNT = "RECYCLER_ACTUAL_AMOUNT"
        private const val RECYCLER_EXPECTED_AMOUNT = "RECYCLER_EXPECTED_AMOUNT"
        private const val RECYCLER_DIFFERENCE = "RECYCLER_DIFFERENCE"
        private const val RECYCLER_TRANSACTION_TYPE_REQUIRED = "RECYCLER_TRANSACTION_TYPE_REQUIRED"
        private const val ERROR_SNACKBAR_MAX_LINES = 4

        /**
         * Builds the intent for discrepancy mode, and the BigDecimal amounts travel as
         * Serializable extras.
         */
        @JvmStatic
        fun getRecyclerDiscrepancyInstance(
            activityContext: Context,
            actualAmount: BigDecimal,
            expectedAmount: BigDecimal,
            difference: BigDecimal,
            transactionTypeRequired: TransactionTypeRequired
        ): Intent {
            val intent = Intent(activityContext, ManualTransactionActivity::class.java)
            intent.putExtra(RECYCLER_DISCREPANCY, true)
            intent.putExtra(RECYCLER_ACTUAL_AMOUNT, actualAmount)
            intent.putExtra(RECYCLER_EXPECTED_AMOUNT, expectedAmount)
            intent.putExtra(RECYCLER_DIFFERENCE, difference)
            intent.putExtra(RECYCLER_TRANSACTION_TYPE_REQUIRED, transactionTypeRequired)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, which recreates any saved fragments, so the application
        // state is already back when they start.
        restoreApplicationStateData(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_transactions)
        bindViews()
        // Must run during onCreate, because registerForActivityResult is rejected once the
        // activity is STARTED.
        registerForActivityResults()
        // Missing extras or a missing flag both mean normal mode.
        inRecyclerDiscrepancyMode = intent.extras?.getBoolean(RECYCLER_DISCREPANCY) ?: false
        checkSpecialTransactionsFragment(inRecyclerDiscrepancyMode)
        if (inRecyclerDiscrepancyMode) {
            actionBar.setTitle(getString(R.string.cash_recycler_float_discrepancy_dialog_title))
            actionBar.hideBackButton()
            actionBar.disableLogout()
            actionBar.showNotifications(false)
        } else {
            actionBar.setTitle(getString(R.string.activity_manual_transaction_caption))
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.SpecialTransactionsContent,
            specialTransactionsFragment,
            "SpecialTransactions"
        ).commit()
    }

    private fun registerForActivityResults() {
        // Closes this activity when the down payment flow returns RESULT_OK
        downPaymentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                showLoadingIndicator(false)
                if (result.resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
    }

    private fun bindViews() {
        actionBar = findViewById(R.id.SpecialTransactionsActionBar)
        accept = findViewById(R.id.SpecialTransactionsAccept)
        content = findViewById(R.id.SpecialTransactionsContent)
    }

    private fun showLoadingIndicator(show: Boolean) {
        workInProgress = show
        if (show) {
            // A new dialog is created each time show is true, and false dismisses and drops it.
            savingTransactionDialog = SavingTransactionDialog(this).apply { show() }
        } else {
            savingTransactionDialog?.dismiss()
            savingTransactionDialog = null
        }
    }

    private fun checkSpecialTransactionsFragment(recyclerDiscrepancyMode: Boolean) {
        // Keeps any instance that already exists.
        if (!::specialTransactionsFragment.isInitialized) {
            specialTransactionsFragment =
                if (recyclerDiscrepancyMode) {
                    // All four extras from getRecyclerDiscrepancyInstance must be present, because
                    // a missing one yields null and the non-null cast throws.
                    val extras = intent.extras

                    SpecialTransactionsFragment.getRecyclerDiscrepancyInstance(
                        extras?.getSerializable(RECYCLER_ACTUAL_AMOUNT) as BigDecimal,
                        extras?.getSerializable(RECYCLER_EXPECTED_AMOUNT) as BigDecimal,
                        extras?.getSerializable(RECYCLER_DIFFERENCE) as BigDecimal,
                        extras?.getSerializable(RECYCLER_TRANSACTION_TYPE_REQUIRED) as TransactionTypeRequired,
                        ReportViewModel(getApplicationState())
                    )
                } else {
                    SpecialTransactionsFragment.getInstance(
                        false, false, ReportViewModel(
                            getApplicationState()
                        )
                    )
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any dialog left up before the pause.
        showLoadingIndicator(false)
        // The listener is set again on each resume and reads acceptPressed to block a second
        // submit while one is running.
        accept.setOnClickListener {
            if (!acceptPressed) {
                acceptPressed = true
                showLoadingIndicator(true)
                transactionDisposables.add(specialTransactionsFragment
                    .doSpecialTransaction(getApplicationState())
                    .subscribeWith(object : DisposableObserver<SpecialTransactionResult>() {
                        override fun onNext(transactionResult: SpecialTransactionResult) {
                            when (transactionResult) {
                                is SpecialTransactionCompleted -> {
                                    when (transactionResult.result) {
                                        is Success -> {
                                            // goToConfirmationScreen finishes this activity, so
                                            // nothing further happens here after success.
                                            goToConfirmationScreen(transactionResult.result.transaction)
                                            showLoadingIndicator(false)
                                        }
                                        is Error -> {
                                            Snackbar
                                                .make(
                                                    content,
                                                    transactionResult.result.errorMessage,
                                                    Snackbar.LENGTH_LONG
                                                ).apply {
                                                    // Material 1.4 has no setTextMaxLines: set the lines on its text view.
                                                    view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text).maxLines = ERROR_SNACKBAR_MAX_LINES }
                                                .show()
                                            // acceptPressed stays true until the stream completes
                                            // or fails, so the user can retry only after that.
                                            showLoadingIndicator(false)
                                        }
                                    }
                                }
                                is DownPaymentTransactionCompleted -> {
                                    when (transactionResult.viewState) {
                                        is InvoiceCheckoutErrorViewState -> {
                                            Toast.makeText(
                                                this@ManualTransactionActivity,
                                                transactionResult.viewState.message,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // The other invoice view states leave the dialog and
                                            // workInProgress as they are.
                                            showLoadingIndicator(false)
                                        }
                                        is InvoiceCheckoutViewState -> {
                                            // Replaces the form with the checkout fragment, whose
                                            // result then comes back through downPaymentLauncher.
                                            showDownPaymentFragment()
                                            showLoadingIndicator(false)
                                        }
                                        is InvoiceDetailViewState,
                                        is InvoiceErrorViewState,
                                        is InvoiceLoadingViewState,
                                        is InvoiceResultsViewState -> {
                                            // Nothing to do for these states here
                                        }
                                    }
                                }
                            }
                        }

                        // Any stream error shows one generic message, dismisses the dialog and
                        // re-enables accept.
                        override fun onError(e: Throwable) {
                            Snackbar
                                .make(
                                    content,
                                    getString(R.string.ManualTransactionFailureLikelyDueToCashRecycler),
                                    Snackbar.LENGTH_SHORT
                                )
                                .show()
                            showLoadingIndicator(false)
                            acceptPressed = false
                            dispose()
                        }

                        // Only re-enables accept, since the dialog was already handled by the
                        // onNext branch that ran.
                        override fun onComplete() {
                            acceptPressed = false
                            dispose()
                        }
                    }))
            }
        }
    }

    private fun goToConfirmationScreen(transaction: Transaction) {
        var myIntent = Intent(this, ActivityConfirmation::class.java)
        myIntent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, transaction.transactionId)
        myIntent.putExtra(ActivityConfirmation.DISABLE_BON_OPTIONS, false)
        // Finishing first keeps this screen out of the back stack, so back from the confirmation
        // screen does not return here.
        finish()
        startActivity(myIntent)
    }

    override fun onBackPressed() {
        // In discrepancy mode back is always ignored, and otherwise it is ignored while a save is
        // in progress.
        if (inRecyclerDiscrepancyMode || workInProgress) {
            // Do nothing
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            removeDownPaymentFragment()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onDestroy() {
        // Disposing stops result callbacks after the views are gone.
        transactionDisposables.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with restoreApplicationStateData in onCreate.
        saveApplicationStateData(outState)
    }

    private fun showDownPaymentFragment() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // addToBackStack lets removeDownPaymentFragment's popBackStack bring the replaced form
        // back.
        transaction.replace(
            R.id.SpecialTransactionsContent,
            DownPaymentCheckoutFragment(downPaymentLauncher),
            "DownPaymentCheckout"
        )
            .addToBackStack(null)
            .commit()
        // Hidden while checkout is shown and made visible again by removeDownPaymentFragment.
        accept.visibility = View.GONE
    }

    private fun removeDownPaymentFragment() {
        // popBackStack is asynchronous, while the accept button is shown again at once.
        supportFragmentManager.popBackStack()
        accept.visibility = View.VISIBLE
    }
}
