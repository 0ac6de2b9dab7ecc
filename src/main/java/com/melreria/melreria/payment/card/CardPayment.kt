/*
 * Base for card payment methods: subclasses push progress through updatePaymentState, and callers
 * observe it via paymentStateObservable, which replays the latest state to each new subscriber.
 */
package com.melreria.melreria.payment.card

import com.melreria.melreria.payment.card.data.CardPaymentState
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.PaymentData

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import org.threeten.bp.Instant

abstract class CardPayment {
    private var paymentStateObservable: Observable<CardPaymentViewState>
    private val paymentStateSubject: Subject<CardPaymentViewState> = PublishSubject.create()

    init {
        // autoConnect subscribes to the subject only when the first observer arrives, so states
        // pushed before that are neither cached nor delivered.
        paymentStateObservable = paymentStateSubject
            .replay(1)
            .autoConnect()
    }

    /**
     * Reading this before it is assigned throws.
     */
    lateinit var paymentData: PaymentData

    protected fun updatePaymentState(paymentState: CardPaymentViewState) {
        paymentStateSubject.onNext(paymentState)
    }

    abstract fun closeOpenPayments()
    abstract fun isAllowed(): Boolean
    abstract fun isEnabled(): Boolean
    abstract fun startPayment(paymentData: PaymentData, timeOfLastPayment: Instant?)
    abstract fun cancelled(state: CardPaymentState)
    abstract fun finishedSuccessfully(state: CardPaymentState)
    /**
     * Builds a fresh replay chain, so later subscribers no longer receive the previous payment's
     * last state.
     */
    fun resetPayment() {
        paymentStateObservable = paymentStateSubject
            .replay(1)
            .autoConnect()
    }

    fun paymentStateObservable(): Observable<CardPaymentViewState> {
        return paymentStateObservable
    }
}
