/*
 * Runs the down-payment checkout screen for an invoice. Each allowed payment type becomes a tab
 * that swaps a cash, EC-card or credit-card view into a holder, and the close button asks that
 * view to finish. Events from the shared CheckoutViewModel enable or disable the close button by
 * change amount, fade a shadow over the basket, and send card and cash completion into
 * finishCheckout. finishCheckout runs the down payment through DownPaymentViewModel and, on
 * success, finishes the host activity and launches the confirmation screen. Most Rx subscriptions
 * go into one CompositeDisposable that onDestroyView clears, and finishPressed blocks repeated
 * close taps.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity
import com.melreria.melreria.invoice.model.data.InvoiceStatus
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.payment.card.CardPayment
import com.melreria.melreria.payment.card.data.CancelCompleted
import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.ReconciliationCompleted
import com.melreria.melreria.payment.card.data.RefundCompleted
import com.melreria.melreria.payment.card.data.VoidCompleted
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.transaction.checkout.CheckoutViewModel
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener
import com.melreria.melreria.transaction.checkout.PaymentProcessorView
import com.melreria.melreria.transaction.checkout.cash.CheckoutCashPaymentView
import com.melreria.melreria.transaction.checkout.creditcard.CheckoutCreditCardPaymentView
import com.melreria.melreria.transaction.checkout.eccard.CheckoutEcCardPaymentView
import com.melreria.melreria.transaction.checkout.model.CashPaymentViewState
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import dagger.android.support.DaggerFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.io.Serializable
import java.math.BigDecimal

import javax.inject.Inject

/**
 * The confirmation launcher is supplied by whoever creates the fragment and is used only by
 * moveToTransactionConfirmation to open ActivityConfirmation.
 */
class DownPaymentCheckoutFragment(private val confirmationScreenLauncher: ActivityResultLauncher<Intent>) :
    DaggerFragment() {
    @Inject
    internal lateinit var appState: ApplicationState

    @Inject
    internal lateinit var viewModel: DownPaymentViewModel

    @Inject
    internal lateinit var invoiceViewModel: InvoiceViewModel

    @Inject
    internal lateinit var sumUpConfigRepository: SumUpConfigRepository

    @Inject
    internal lateinit var printService: RennetroPrintService

    /**
     * Filled in onAttach from the application's card payment component rather than injected, so it
     * is ready before onViewCreated builds card views and subscribes to its states.
     */
    internal lateinit var cardPayment: CardPayment

    /**
     * Captured once when the fragment is constructed; the rest of the class calls
     * CheckoutViewModel.getInstance() directly.
     */
    private val checkoutViewModel = CheckoutViewModel.getInstance()

    private lateinit var mainLayout: ConstraintLayout
    private lateinit var checkoutCloseButton: Button
    private lateinit var checkoutPaymentsViewHolder: FrameLayout
    private lateinit var checkoutPaymentTabLayout: TabLayout
    private lateinit var checkoutShadowView: View

    /**
     * Replaced each time a cash view is built so given-amount updates can reach it; it keeps
     * pointing at the last cash view built when another tab is showing.
     */
    private var checkoutCashPaymentView: CheckoutCashPaymentView? = null

    /**
     * True from a close tap until the finish fails, a down payment errors or the fragment resumes;
     * while true, taps are ignored and showClosePaymentView does nothing.
     */
    private var finishPressed = false

    private val disposables = CompositeDisposable()

    private lateinit var progressDialog: ProgressDialog
    private lateinit var sumUpInvalidSnackBar: Snackbar

    /**
     * Stays null until a tab is selected, and onResume treats null like any non-card type, so the
     * SumUp snackbar is dismissed.
     */
    private var lastPaymentType: PaymentType? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the application context to be ApplicationState, otherwise attaching
        // throws ClassCastException.
        cardPayment = (context.applicationContext as ApplicationState)
            .cardPaymentComponent().cardPayment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_downpayment_checkout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Non-cancelable so the user cannot dismiss it while finishCheckout reports LoadingState.
        progressDialog = ProgressDialog(getContext())
        progressDialog.setCancelable(false)
        progressDialog.setMessage(
            resources.getString(R.string.InvoiceDownPaymentSyncingWithServer)
        )
        // Indefinite, so it stays up until dismissed; its action opens settings, and onResume
        // checks SumUp validity again on return.
        sumUpInvalidSnackBar =
            Snackbar.make(mainLayout, R.string.SumUpDisabledErrorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.SettingsCaption) {
                    startActivity(Intent(requireActivity(), SettingsActivity::class.java))
                }
        // Only the tint starts out grey here; the enabled flag is changed by
        // show/hideClosePaymentView when change-amount events arrive.
        ViewCompat.setBackgroundTintList(
            checkoutCloseButton,
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.buttonDisabledBackgroundColor
            )
        )
        // Tabs and the initial cash view are built before subscribing, so the first given-amount
        // event already finds checkoutCashPaymentView set.
        setUpTabsAndDefaultPaymentView()
        subscribeToEvents()
    }

    private fun bindViews(view: View) {
        mainLayout = view.findViewById(R.id.DownpaymentCheckoutMainLayout)
        checkoutPaymentsViewHolder = view.findViewById(R.id.DownPaymentCheckoutPaymentsViewHolder)
        checkoutPaymentTabLayout = view.findViewById(R.id.DownPaymentCheckoutPaymentTabLayout)
        checkoutShadowView = view.findViewById(R.id.DownPaymentCheckoutShadowView)
        checkoutCloseButton = view.findViewById(R.id.DownPaymentCheckoutCloseButton)

        // The shadow only asks for a toggle; its fade and visibility follow basketToggleObservable
        // through toggleShadowView.
        checkoutShadowView.setOnClickListener { CheckoutViewModel.getInstance().toggleViews() }
        checkoutCloseButton.setOnClickListener {
            // Sets the guard and disables the button before the asynchronous finish, so a second
            // tap cannot start another finish.
            if (finishPressed.not()) {
                finishPressed = true
                hideClosePaymentView()
                // Only one child carries this tag because the holder is emptied on every tab
                // change; the cast assumes every payment view is a PaymentProcessorView.
                val checkoutPaymentView =
                    checkoutPaymentsViewHolder.findViewWithTag<View>(PROCESSOR_TABVIEW_TAG)
                (checkoutPaymentView as PaymentProcessorView).finishCheckout(object : FinishedCheckoutListener {
                    override fun successfullyFinished() {
                        // Hands completion to the shared view model; the result comes back through
                        // its observables subscribed in subscribeToEvents.
                        CheckoutViewModel.getInstance().finishCheckout()
                    }

                    override fun errorNotFinished() {
                        // The guard must be cleared first, because showClosePaymentView does
                        // nothing while finishPressed is true.
                        finishPressed = false
                        showClosePaymentView()
                    }
                })
            }
        }
    }

    /**
     * The dialog and snackbar are dismissed and subscriptions cleared before super, so no callback
     * touches views being destroyed.
     */
    override fun onDestroyView() {
        progressDialog.dismiss()
        sumUpInvalidSnackBar.dismiss()
        disposables.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // With lastPaymentType CASH the snackbar is dismissed; with EC_CARD and an invalid SumUp
        // config it is shown again, for example after returning from settings.
        if ((lastPaymentType != PaymentType.EC_CARD && lastPaymentType != PaymentType.CREDIT_CARD) ||
            sumUpConfigRepository.isSumUpValid
        ) {
            sumUpInvalidSnackBar.dismiss()
        } else {
            sumUpInvalidSnackBar.show()
        }
        // Clears the guard on every resume, so a close tap after returning from another screen is
        // accepted again.
        finishPressed = false
    }

    private fun showErrorOnTransactionSave(throwable: Throwable) {
        Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
        ExceptionReporter.recordException(throwable)
    }

    /**
     * The defaults apply when called from observableTransactionPaymentFinished, which passes only
     * the transaction id.
     */
    private fun moveToTransactionConfirmation(
        transactionId: String,
        invoiceStatus: InvoiceStatus? = null,
        amountLeftToPay: String = "",
    ) {
        // The basket transaction is updated and the card payment reset before the host activity is
        // finished and the confirmation screen launched.
        viewModel.updateSelectedBasketTransaction()
        cardPayment.resetPayment()
        activity?.finish()
        printService.showMessage(getString(R.string.DisplayAdoption), 0)
        val intent = Intent(context, ActivityConfirmation::class.java)
        intent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, transactionId)
        // The Serializable? cast selects the Serializable putExtra overload, so a null status is
        // stored as a null extra.
        intent.putExtra("PARAM_INVOICE_STATUS", invoiceStatus as Serializable?)
        intent.putExtra("PARAM_INVOICE_AMOUNT_LEFT_TO_PAY", amountLeftToPay)
        confirmationScreenLauncher.launch(intent)
    }

    /**
     * Checks the guard so change-amount events arriving during a finish cannot re-enable the
     * button.
     */
    private fun showClosePaymentView() {
        if (finishPressed.not()) {
            ViewCompat.setBackgroundTintList(
                checkoutCloseButton,
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.buttonBackgroundColor
                )
            )
            checkoutCloseButton.isEnabled = true
        }
    }

    private fun hideClosePaymentView() {
        ViewCompat.setBackgroundTintList(
            checkoutCloseButton,
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.buttonDisabledBackgroundColor
            )
        )
        checkoutCloseButton.isEnabled = false
    }

    /**
     * Each emitted PaymentType becomes a tab tagged with that type, which onTabSelected reads back
     * to choose the view.
     */
    private fun setUpTabsAndDefaultPaymentView() {
        val disposable = viewModel.getAllowedPayments()
            .subscribe { paymentType ->
                checkoutPaymentTabLayout.addTab(
                    checkoutPaymentTabLayout.newTab()
                        .setText(paymentType.displayNameId)
                        .setTag(paymentType)
                )
            }
        disposables.add(disposable)

        // Every selection rebuilds the payment view from scratch and re-evaluates the SumUp
        // snackbar for the new type.
        checkoutPaymentTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                lastPaymentType = tab.tag as PaymentType
                checkoutPaymentsViewHolder.removeAllViews()
                // Emptying the holder first keeps only one view tagged PROCESSOR_TABVIEW_TAG for
                // the close button to find.
                checkoutPaymentsViewHolder.addView(createViewFromPaymentType(lastPaymentType!!))
                // The snackbar appears only for EC_CARD or CREDIT_CARD while SumUp is invalid;
                // selecting CASH hides it.
                if ((lastPaymentType == PaymentType.EC_CARD || lastPaymentType == PaymentType.CREDIT_CARD) &&
                    !sumUpConfigRepository.isSumUpValid
                ) {
                    sumUpInvalidSnackBar.show()
                } else {
                    sumUpInvalidSnackBar.dismiss()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // nothing for now
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // nothing for now
            }
        })
        // Set initial payment view to cash
        checkoutPaymentsViewHolder.addView(createViewFromPaymentType(PaymentType.CASH))
    }

    /**
     * For CASH the new view is also stored in checkoutCashPaymentView; card views get the current
     * cardPayment.isEnabled(); any other type throws IllegalArgumentException.
     */
    private fun createViewFromPaymentType(paymentType: PaymentType): View {
        val paymentView = when (paymentType) {
            PaymentType.CASH -> CheckoutCashPaymentView(requireContext()).also { checkoutCashPaymentView = it }
            PaymentType.EC_CARD -> CheckoutEcCardPaymentView(requireContext(), cardPayment.isEnabled())
            PaymentType.CREDIT_CARD -> CheckoutCreditCardPaymentView(requireContext(), cardPayment.isEnabled())
            else -> throw IllegalArgumentException("Unsupported payment type: $paymentType")
        }
        // Every view built here gets the same tag, which the close button uses to locate the
        // active processor.
        paymentView.tag = PROCESSOR_TABVIEW_TAG
        return paymentView
    }

    /**
     * OPEN fades the shadow in to alpha 1, CLOSED fades it out to 0, and any other value leaves it
     * unchanged.
     */
    private fun toggleShadowView(checkoutToggleBasket: CheckoutViewModel.ToggleBasket) {
        when (checkoutToggleBasket) {
            CheckoutViewModel.ToggleBasket.OPEN -> animate(1f)
            CheckoutViewModel.ToggleBasket.CLOSED -> animate(0f)
            else -> {
            }
        }
    }

    private fun animate(alpha: Float) {
        // Starts from the shadow's current alpha, so a toggle during a running fade continues from
        // where it is, e.g. from 0.4 down to 0.
        val animator = ValueAnimator.ofFloat(checkoutShadowView.alpha, alpha)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            checkoutShadowView.alpha = value
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Becomes visible as a fade-in starts and gone only once a fade-out ends, so the
                // fade itself stays visible and a hidden shadow takes no clicks.
                if (alpha == 1f) checkoutShadowView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                if (alpha == 0f) checkoutShadowView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                // do nothing.
            }

            override fun onAnimationRepeat(animation: Animator) {
                // do nothing.
            }
        })
        animator.interpolator = DecelerateInterpolator()
        animator.duration = CheckoutViewModel.getInstance().basketAnimationDuration
        animator.start()
    }

    private fun subscribeToEvents() {
        // The filter makes the later cast to CashPaymentViewState safe; updates go only to the
        // stored cash view, and errors are just printed.
        val checkoutGivenAmountChangedDisposable = checkoutViewModel.checkoutGivenAmountChanged
            .filter { it.paymentViewState is CashPaymentViewState }
            .map { it.paymentViewState }
            .subscribe({ checkoutPaymentViewState ->
                checkoutCashPaymentView?.updateView(checkoutPaymentViewState as CashPaymentViewState)
            }) { throwable -> throwable.printStackTrace() }

        disposables.addAll(checkoutGivenAmountChangedDisposable)

        CheckoutViewModel.getInstance().basketToggleObservable
            .subscribe { checkoutToggleBasket -> toggleShadowView(checkoutToggleBasket) }
            .let { disposables.add(it) }

        // A change amount of 0 or more enables the close button, and a negative one such as -0.01
        // disables it, so each event lands in exactly one of these two.
        disposables.add(
            CheckoutViewModel.getInstance().checkoutGivenAmountChanged.map { it.transactionPayment }
                .filter { t -> t.changeAmount >= BigDecimal.ZERO }
                .subscribe { showClosePaymentView() }
        )
        disposables.add(
            CheckoutViewModel.getInstance().checkoutGivenAmountChanged.map { it.transactionPayment }
                .filter { t -> t.changeAmount < BigDecimal.ZERO }
                .subscribe { hideClosePaymentView() }
        )

        // Uses the default status and amount, so the confirmation screen gets a null invoice
        // status and an empty amount left to pay.
        disposables.add(
            CheckoutViewModel.getInstance().observableTransactionPaymentFinished
                .subscribe { transactionId: String -> moveToTransactionConfirmation(transactionId) }
        )

        disposables.add(
            CheckoutViewModel.getInstance().observableTransactionSaveError
                .subscribe(::showErrorOnTransactionSave)
        )

        // A completed card transaction runs the down payment just as a finished cash payment does.
        disposables.add(
            CheckoutViewModel.getInstance().cardPaymentTransactionCompletedObservable.subscribe {
                finishCheckout()
            }
        )

        // Each finished payment type is routed through paymentComplete to decide whether a card
        // task starts first.
        disposables.add(
            CheckoutViewModel.getInstance().checkoutPaymentTypeFinishedObservable()
                .map { it.paymentType }
                .subscribe(::paymentComplete)
        )

        // Switches to the main thread because the handlers show toasts and change checkout state;
        // only CardPaymentState is acted on, and the other states are ignored.
        disposables.add(
            cardPayment.paymentStateObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    when (state) {
                        is CardPaymentState -> cardPaymentStateUpdated(state)
                        is CancelCompleted -> {
                        }

                        is RefundCompleted -> {
                        }

                        is IntermediateStatus -> {
                        }

                        is VoidCompleted -> {
                        }

                        is ReconciliationCompleted -> {
                        }
                    }
                }
        )
    }

    /**
     * The two checks are independent: finished and successful reports the transaction, finished
     * and canceled rebuilds the payments and shows the payment message.
     */
    private fun cardPaymentStateUpdated(cardPaymentState: CardPaymentState) {
        if (cardPaymentState.isFinished && cardPaymentState.isSuccess) {
            CheckoutViewModel.getInstance().cardPaymentFinished(cardPaymentState.transaction)
        }
        if (cardPaymentState.isFinished && cardPaymentState.isCanceled) {
            checkoutViewModel.reCreateTransactionPayments()
            Toast.makeText(
                context,
                getString(R.string.TransactionError, cardPaymentState.paymentMessage),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Enabled card types first fetch the transaction and open the card payment flow; disabled card
     * payment and every other type go straight to finishCheckout.
     */
    private fun paymentComplete(paymentType: PaymentType) {
        when (paymentType) {
            PaymentType.CREDIT_CARD, PaymentType.EC_CARD -> {
                if (cardPayment.isEnabled()) {
                    // This subscription is not added to disposables; the observer disposes itself
                    // on completion or error.
                    CheckoutViewModel.getInstance().getTransactionAsObservable()
                        .subscribe(
                            object : DisposableObserver<Transaction>() {
                                override fun onNext(transaction: Transaction) {
                                    startCardPaymentTask(transaction)
                                }

                                override fun onError(throwable: Throwable) {
                                    ExceptionReporter.recordException(throwable)
                                    dispose()
                                    throw throwable
                                }

                                override fun onComplete() {
                                    dispose()
                                }
                            }
                        )
                } else {
                    finishCheckout()
                }
            }

            else -> finishCheckout()
        }
    }

    /**
     * Uses the transaction's first payment; next() throws NoSuchElementException if the
     * transaction has no payments.
     */
    private fun startCardPaymentTask(transaction: Transaction) {
        val activity = requireActivity()
        startActivity(
            IntermediateStatusActivity.intentForPaymentIntermediateStatus(
                activity,
                transaction,
                transaction.transactionPayments.iterator().next(),
                null
            )
        )
    }

    /**
     * Pairs the invoice's down payments and amount from invoiceViewModel and passes first and
     * second to makeDownPayment, which emits loading, error or success states on the main thread.
     */
    private fun finishCheckout() {
        disposables.add(
        invoiceViewModel.downPaymentsAndAmountAsObservable()
            .flatMapObservable { viewModel.makeDownPayment(requireContext(), it.first, it.second) }
            // cache() keeps the down payment running to its end when the view goes away first.
            .cache()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : DisposableObserver<CheckoutDownPaymentViewState>() {
                    override fun onNext(state: CheckoutDownPaymentViewState) {
                        // Hidden before every state so LoadingState can show it again and error or
                        // success leave it closed.
                        progressDialog.hide()
                        when (state) {
                            is ErrorState -> {
                                // Resets the guard and re-enables the close button so the user can
                                // try the down payment again.
                                finishPressed = false
                                showClosePaymentView()
                                Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
                            }

                            is LoadingState -> progressDialog.show()
                            is SuccessfulState -> {
                                // The remaining amount is formatted with LocaLocale.moneyAsString
                                // before being passed as a string extra.
                                moveToTransactionConfirmation(
                                    state.transactionId,
                                    state.invoiceStatus,
                                    LocaLocale.moneyAsString(state.amountLeftToPay)
                                )
                            }
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        ExceptionReporter.recordException(throwable)
                        dispose()
                        throw throwable
                    }

                    override fun onComplete() {
                        dispose()
                    }
                }
            )
        )
    }

    companion object {
        /**
         * Shared by createViewFromPaymentType, which tags each view, and the close button, which
         * looks the active view up by it.
         */
        const val PROCESSOR_TABVIEW_TAG = "PaymentProcessor"
    }
}
