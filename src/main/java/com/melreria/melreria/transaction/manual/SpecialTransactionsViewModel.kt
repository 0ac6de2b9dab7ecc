/*
 * Holds the form state of the manual transaction screen as an immutable
 * SpecialTransactionsViewState, replaced by copy on each input and pushed to subscribers through a
 * PublishSubject. Only amount changes, type changes and VAT loading are emitted; note, item name,
 * VAT index and payment provider changes are stored silently and read later by saveTransaction.
 * vatRatesObservable must succeed before the type is changed or a cash expense is saved, because
 * both read the lateinit vats list. Recycler discrepancy mode narrows the offered transaction
 * types, fixes the amount to the absolute difference and turns off the cash recycler operation.
 */
package com.melreria.melreria.transaction.manual

import android.text.TextUtils

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cash_recycler.CashRecyclerService
import com.melreria.melreria.cash_recycler.TransactionTypeRequired
import com.melreria.melreria.payment.PaymentProvider
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOp
import com.melreria.melreria.transaction.manual.di.SpecialTransactionsScope
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.vat.Vat
import com.melreria.melreria.vat.VatRepository

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.math.BigDecimal
import java.util.LinkedHashSet

import javax.inject.Inject

@SpecialTransactionsScope
class SpecialTransactionsViewModel @Inject constructor(
    private val transactionInteractor: SpecialTransactionsInteractor
) {
    /**
     * A PublishSubject replays nothing, so viewStateObservable prepends the state that is current
     * when that method is called, not when it is subscribed.
     */
    private val viewStateSubject: Subject<SpecialTransactionsViewState> =
        PublishSubject.create<SpecialTransactionsViewState>()
    private var viewState: SpecialTransactionsViewState = SpecialTransactionsViewState()
    /**
     * Set only by vatRatesObservable; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vats: List<Vat>
    private var inRecyclerDiscrepancyMode = false
    private var actualRecyclerAmount: BigDecimal? = null
    private var expectedRecyclerAmount: BigDecimal? = null
    private var recyclerDifference: BigDecimal? = null
    private var recyclerTransactionTypeRequired: TransactionTypeRequired? = null
    private val cashRecyclerService = CashRecyclerService.getInstance()

    fun viewStateObservable(): Observable<SpecialTransactionsViewState> {
        return viewStateSubject.startWith(viewState)
    }

    fun vatRatesObservable(): Single<List<Vat>> {
        return Single.fromCallable { VatRepository.all() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { vats: List<Vat> ->
                this.vats = vats
                // ausgabeVatRate holds an index into vats, not a rate, and is reset to the default
                // entry each time the rates load.
                viewState = viewState.copy(ausgabeVatRate = findDefaultVat(vats))
                viewStateSubject.onNext(viewState)
            }
    }

    /**
     * Returns the index of the first entry marked default, or 0 when none is; if only entry 1 is
     * default, it returns 1.
     */
    private fun findDefaultVat(vats: List<Vat>): Int {
        for (i in vats.indices) {
            if (vats[i].isDefault) return i
        }
        return 0
    }

    fun inRecyclerDiscrepancyMode(
        actualAmount: BigDecimal,
        expectedAmount: BigDecimal,
        difference: BigDecimal,
        transactionTypeRequired: TransactionTypeRequired
    ) {
        // The sign of the difference is dropped for both the stored difference and the amount, so
        // -5.00 becomes 5.00 and the direction comes only from transactionTypeRequired; nothing in
        // this class clears the flag once it is set.
        inRecyclerDiscrepancyMode = true
        this.actualRecyclerAmount = actualAmount
        this.expectedRecyclerAmount = expectedAmount
        this.recyclerDifference = difference.abs()
        recyclerTransactionTypeRequired = transactionTypeRequired
        amountChanged(difference.abs())
    }

    val isInRecyclerDiscrepancyMode: Boolean
        get() = inRecyclerDiscrepancyMode

    fun actualRecyclerAmount(): BigDecimal {
        return actualRecyclerAmount ?: BigDecimal.ZERO
    }

    fun expectedRecyclerAmount(): BigDecimal {
        return expectedRecyclerAmount ?: BigDecimal.ZERO
    }

    fun recyclerDifference(): BigDecimal {
        return recyclerDifference ?: BigDecimal.ZERO
    }

    private val manualTransactionTypesConsideringDiscrepancyMode: Set<TransactionType>
        get() = if (inRecyclerDiscrepancyMode) {
            // WITHDRAWAL selects the withdrawal types; any other requirement falls back to the
            // deposit types.
            if (recyclerTransactionTypeRequired === TransactionTypeRequired.WITHDRAWAL)
                TransactionType.getManualTransactionFloatDiscrepancyWithdrawalTypes()
            else
                TransactionType.getManualTransactionFloatDiscrepancyDepositTypes()
        } else {
            TransactionType.getManualTransactionTypes()
        }

    fun manualTransactionTypesObservable(shouldDisableTransactionTypes: Boolean): Single<Set<Pair<TransactionType, Boolean>>> {
        // Each type is paired with true (enabled) in a LinkedHashSet, which keeps the source set's
        // order before the disabling step.
        return Observable.fromIterable(
            manualTransactionTypesConsideringDiscrepancyMode
        )
            .collect({ LinkedHashSet() }) { map: MutableSet<Pair<TransactionType, Boolean>>, it: TransactionType ->
                map.add(it to true)
            }
            .map {
                disableManualTransactionTypes(
                    shouldDisableTransactionTypes,
                    it
                )
            }
    }

    private fun disableManualTransactionTypes(
        shouldDisableTransactionTypes: Boolean, set: Set<Pair<TransactionType, Boolean>>
    ): Set<Pair<TransactionType, Boolean>> {
        val newSet = mutableSetOf<Pair<TransactionType, Boolean>>()
        // The flag is ignored in discrepancy mode; otherwise only bank deposit, change expense and
        // private expense stay enabled, every other type is marked false, and the order is kept.
        if (!inRecyclerDiscrepancyMode && shouldDisableTransactionTypes) {
            for (pair in set) {
                if (pair.first === TransactionType.BANK_DEPOSIT
                    || pair.first === TransactionType.CHANGE_EXPENSE
                    || pair.first === TransactionType.PRIVATE_EXPENSE
                ) {
                    newSet.add(pair.first to true)
                } else {
                    newSet.add(pair.first to false)
                }
            }
            return newSet
        }
        return set
    }

    fun amountChanged(amount: BigDecimal) {
        viewState = viewState.copy(amount = amount)
        viewStateSubject.onNext(viewState)
    }

    fun transactionTypeChanged(type: TransactionType) {
        viewState = viewState.copy(transactionType = type)
        // Choosing any type other than cash expense clears the item name and resets the VAT index,
        // so expense data is not saved with another type.
        if (type != TransactionType.CASH_EXPENSE) {
            viewState = viewState.copy(
                ausgabeItemName = "",
                ausgabeVatRate = findDefaultVat(vats = vats)
            )
        }
        viewStateSubject.onNext(viewState)
    }

    fun noteChanged(note: String) {
        viewState = viewState.copy(note = note)
    }

    fun ausgabeNameChanged(name: String) {
        viewState = viewState.copy(ausgabeItemName = name)
    }

    fun ausgabeVatRateChanged(index: Int) {
        viewState = viewState.copy(ausgabeVatRate = index)
    }

    fun cashRecyclerOperation(): CashRecyclerManualTransaction? {
        // Returns null in discrepancy mode, when the recycler is not allowed or not enabled, or
        // when the type is in neither float discrepancy set. Deposit types are tested first and
        // map to PAYMENT, withdrawal types map to REFUND, and both use the absolute amount.
        return if (!inRecyclerDiscrepancyMode && cashRecyclerService.isAllowed() && cashRecyclerService.isEnabled()) {
            val operation =
                if (TransactionType.getManualTransactionFloatDiscrepancyDepositTypes().contains(viewState.transactionType)) CashRecyclerOp.PAYMENT
                else if (TransactionType.getManualTransactionFloatDiscrepancyWithdrawalTypes().contains(viewState.transactionType)) CashRecyclerOp.REFUND
                else null

            operation?.let {
                CashRecyclerManualTransaction(it, viewState.amount.abs())
            }
        } else null
    }

    fun updateTransactionExternalTransactionId(
        paymentProvider: PaymentProvider,
        externalTransactionId: String,
    ) {
        viewState = viewState.copy(
            paymentProvider = paymentProvider,
            externalTransactionId = externalTransactionId,
        )
    }

    fun saveTransaction(context: ApplicationState): Maybe<Result> {
        // Invoice down payments are not saved here; the empty Maybe completes without a result.
        if (viewState.transactionType === TransactionType.INVOICE_DOWN_PAYMENT) {
            return Maybe.empty()
        }

        viewState.run {
            val ausgabeName = if (!TextUtils.isEmpty(ausgabeItemName)) ausgabeItemName else ""
            // Only cash expenses use the rate at the stored VAT index; every other type is saved
            // with a zero tax rate.
            val ausgabeTaxRate =
                if (transactionType === TransactionType.CASH_EXPENSE) vats[ausgabeVatRate].vatRate else BigDecimal.ZERO

            return transactionInteractor.saveTransaction(
                context,
                ausgabeName,
                transactionType,
                amount,
                ausgabeTaxRate,
                note,
                paymentProvider,
                externalTransactionId,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .toMaybe()
        }
    }

    /**
     * Single.just reads the type and amount when this method is called, not when the Single is
     * subscribed.
     */
    fun selectedTransactionTypeAndCurrentAmount() =
        Single.just(viewState.transactionType to viewState.amount)
}
