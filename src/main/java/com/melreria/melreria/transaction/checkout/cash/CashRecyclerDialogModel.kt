/*
 * Runs a cash recycler payment or refund for one amount and turns the device's events into view
 * states for a dialog. startPayment and startRefund each store a listener and emit a first state
 * at once: FINALIZED when the amount is zero, otherwise CONNECTING. They then subscribe to the
 * service on the IO scheduler and deliver events on the Android main thread, keeping the last
 * event so that error and cancel states can repeat its amounts. Payment and refund subscriptions
 * share one CompositeDisposable, so clearing it in cancelPayment or leavingScreen stops both.
 */
package com.melreria.melreria.transaction.checkout.cash

import android.content.Context
import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatus
import com.rennetro.cashrecycler.rennetro.payment.PaymentListener
import com.rennetro.cashrecycler.rennetro.refund.RefundEvent
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatus
import com.melreria.melreria.R
import com.melreria.melreria.cash_recycler.CashRecyclerService
import com.melreria.melreria.cashledger.CashLedgerRepository
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.extensions.lessThan
import com.melreria.melreria.util.LocaThread
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * amountToPay is always taken as its absolute value before use, so a negative amount asks the
 * device for the same sum as a positive one.
 */
class CashRecyclerDialogModel(
    private val cashRecyclerService: CashRecyclerService,
    private val amountToPay: BigDecimal
) {

    private val disposables = CompositeDisposable()
    /**
     * Holds the most recent payment state so CANCELLING, CANCELLED and ERROR states can carry its
     * amounts; it is set back to null after a cancellation callback or an error.
     */
    private var lastPaymentEvent: PaymentEvent? = null
    private var paymentListener: ((CashRecyclerDialogPaymentViewState) -> Unit)? = null

    fun startPayment(eventListener: (CashRecyclerDialogPaymentViewState) -> Unit) {
        paymentListener = eventListener

        // For a zero amount the device is never contacted: a FINALIZED state goes straight to the
        // listener and nothing is subscribed.
        if (amountToPay.equalToZero()) {
            paymentListener?.invoke(
                CashRecyclerDialogPaymentViewState(
                    PaymentEvent(
                        PaymentEventStatus.FINALIZED,
                        null,
                        "null",
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        false,
                    )
                )
            )
            return
        }

        // Stored before the listener is told, so a cancelPayment that arrives before the first
        // device event still finds a non-null event to copy.
        lastPaymentEvent = PaymentEvent(
            PaymentEventStatus.CONNECTING,
            null,
            null,
            0,
            0,
            0,
            0,
            0,
            0,
            true
        )
        paymentListener?.invoke(CashRecyclerDialogPaymentViewState(lastPaymentEvent!!))

        // The amount goes to the device in hundredths and toInt drops any remaining fraction, e.g.
        // -12.345 becomes 12.345, then 1234.5, then 1234.
        val request = cashRecyclerService
            .payment(amountToPay
                .abs()
                .multiply(BigDecimal.valueOf(100))
                .toInt(), object : PaymentListener { // callback function for cancellation
                // Reports CANCELLED with the last known amounts and then forgets that event; if an
                // error has already cleared paymentListener, nothing is delivered.
                override fun cancelled() {
                    LocaThread.mainThread {
                        paymentListener?.invoke(
                            CashRecyclerDialogPaymentViewState(
                                PaymentEvent(
                                    PaymentEventStatus.CANCELLED,
                                    lastPaymentEvent?.statusReason,
                                    null,
                                    lastPaymentEvent?.amountDue ?: 0,
                                    lastPaymentEvent?.amountPaidIn ?: 0,
                                    lastPaymentEvent?.amountRemaining ?: 0,
                                    lastPaymentEvent?.changeDue ?: 0,
                                    lastPaymentEvent?.changePaidOut ?: 0,
                                    lastPaymentEvent?.changeRemaining ?: 0,
                                    false,
                                )))
                        lastPaymentEvent = null
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Kept in the shared container so cancelPayment and leavingScreen can dispose of it.
        disposables.add(
            request.subscribe({ paymentEvent ->
                lastPaymentEvent = paymentEvent
                paymentListener?.invoke(CashRecyclerDialogPaymentViewState(paymentEvent))
            }, {
                // After reporting ERROR with the last amounts, the listener and last event are
                // dropped, so later payment callbacks reach no one.
                paymentListener?.invoke(
                    CashRecyclerDialogPaymentViewState(
                        PaymentEvent(
                            PaymentEventStatus.ERROR,
                            lastPaymentEvent?.statusReason,
                            null,
                            lastPaymentEvent?.amountDue ?: 0,
                            lastPaymentEvent?.amountPaidIn ?: 0,
                            lastPaymentEvent?.amountRemaining ?: 0,
                            lastPaymentEvent?.changeDue ?: 0,
                            lastPaymentEvent?.changePaidOut ?: 0,
                            lastPaymentEvent?.changeRemaining ?: 0,
                            false,
                        )
                    )
                )
                paymentListener = null
                lastPaymentEvent = null
            }))
    }

    /**
     * Sends CANCELLING built from the last event, with zero amounts if no event is known, and then
     * disposes of the subscriptions. The listener is kept, so a later cancelled callback from the
     * service can still deliver CANCELLED.
     */
    fun cancelPayment() {
        lastPaymentEvent = PaymentEvent(
            PaymentEventStatus.CANCELLING,
            lastPaymentEvent?.statusReason,
            null,
            lastPaymentEvent?.amountDue ?: 0,
            lastPaymentEvent?.amountPaidIn ?: 0,
            lastPaymentEvent?.amountRemaining ?: 0,
            lastPaymentEvent?.changeDue ?: 0,
            lastPaymentEvent?.changePaidOut ?: 0,
            lastPaymentEvent?.changeRemaining ?: 0,
            false,
        )
        paymentListener?.invoke(CashRecyclerDialogPaymentViewState(lastPaymentEvent!!))
        // This also disposes of a running refund, because both flows share the same container.
        disposables.clear()
    }

    private var lastRefundEvent: RefundEvent? = null
    private var refundListener: ((CashRecyclerDialogRefundViewState) -> Unit)? = null

    /**
     * Runs when subscribed. It fails the stream if the ledger's expected cash is below the refund,
     * e.g. 20.00 expected against 25.00 gives a message built from -5.00. fromCallable turns the
     * thrown exception, or a null ledger amount hitting !!, into an onError.
     */
    private fun refundPermittedObservable(context: Context): Observable<RefundEvent> {
        return Observable.fromCallable {
            val expectedCashAmount = CashLedgerRepository.getExpectedAmount(context, null)!!
            if (expectedCashAmount.lessThan(amountToPay.abs())) {
                throw Exception(context.getString(R.string.CashLedgerRepositoryNegativeCashBalance,
                    LocaLocale.moneyAsString(expectedCashAmount
                        .subtract(amountToPay.abs()))))
            }
            // On success this CONNECTING event reaches the listener before any device event.
            RefundEvent(RefundEventStatus.CONNECTING)
        }
    }

    fun startRefund(context: Context, eventListener: (CashRecyclerDialogRefundViewState) -> Unit) {
        refundListener = eventListener

        // A zero refund finishes at once and skips the ledger check.
        if (amountToPay.equalToZero()) {
            refundListener?.invoke(
                CashRecyclerDialogRefundViewState(
                    RefundEvent(
                        RefundEventStatus.FINALIZED,
                        null,
                        "null",
                        0,
                        0,
                        0,
                    )
                )
            )
            return
        }

        lastRefundEvent = RefundEvent(
            RefundEventStatus.CONNECTING,
            null,
            null,
            0,
            0,
            0
        )
        refundListener?.invoke(CashRecyclerDialogRefundViewState(lastRefundEvent!!))

        val request = cashRecyclerService
            .refund(
                amountToPay
                    .abs()
                    .multiply(BigDecimal.valueOf(100))
                    .toInt())
        // concat subscribes to the device request only after the check completes, so a failed
        // check ends the stream with an error before the request is subscribed.
        val refundWithCheck = Observable.concat(refundPermittedObservable(context), request)
        disposables.add(
            refundWithCheck
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refundEvent ->
                    lastRefundEvent = refundEvent
                    refundListener?.invoke(CashRecyclerDialogRefundViewState(refundEvent))
                }, {
                    // Unlike the payment error path, the refund listener and last refund event are
                    // kept here.
                    refundListener?.invoke(
                        CashRecyclerDialogRefundViewState(
                            RefundEvent(
                                RefundEventStatus.ERROR,
                                lastRefundEvent?.statusReason,
                                null,
                                lastRefundEvent?.refundDue ?: 0,
                                lastRefundEvent?.refundPaidOut ?: 0,
                                lastRefundEvent?.refundRemaining ?: 0,
                            )))
                }))
    }

    /**
     * Stops both flows and drops both listeners so no late event reaches a closed dialog; the last
     * payment and refund events are left as they are.
     */
    fun leavingScreen() {
        disposables.clear()
        paymentListener = null
        refundListener = null
    }

}
