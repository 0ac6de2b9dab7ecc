/*
 * Keeps an in-memory copy of the stored baskets plus one separate manual-return basket, and pushes
 * each change to subscribers as a BasketsAndMode snapshot. Adding, removing and renaming go to the
 * DAO first and touch the local list only when the DAO reports success, while selection and
 * transaction changes stay local. The active basket (the selected one, or the manual-return basket
 * while that mode is on) has its transaction mirrored into TransactionModel. Replacing a
 * transaction cancels the old one through TseService and resets checkout payment state before
 * broadcasting.
 */
package com.melreria.melreria.transaction.cart.model.repository

import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.database.BasketDao
import com.melreria.melreria.transaction.checkout.CheckoutViewModel
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.tse_service.TseService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BasketRepository @Inject constructor(private val basketDao: BasketDao) {

    /**
     * Ordinary baskets only; most changes replace this list with copied Basket objects instead of
     * editing the entries in place.
     */
    var basketsArray: MutableList<Basket> = mutableListOf()
    var manualReturnBasket: Basket
    /**
     * Replays nothing to late subscribers, which is why getAllBaskets prepends the current state.
     */
    private val basketsSubject: PublishSubject<BasketsAndMode> = PublishSubject.create()
    private var manualReturnModeActive: Boolean = false

    init {
        val baskets = basketDao.getBaskets()
        basketsArray.addAll(baskets.filter { !it.isManualReturnBasket })
        // Throws if storage holds no basket flagged as manual return; if several are flagged, only
        // the first is kept.
        manualReturnBasket = baskets.filter { it.isManualReturnBasket }[0]
        if (basketsArray.isNotEmpty()) {
            // Selecting also loads that basket's transaction into TransactionModel at startup.
            setSelectedBasket(0)
        }

    }

    /**
     * In manual-return mode subscribers see only the manual-return basket, and the normal list is
     * hidden.
     */
    private fun broadcastBasketsOrModeChange() {
        if (manualReturnModeActive) {
            basketsSubject.onNext(BasketsAndMode(true, listOf(manualReturnBasket)))
        } else {
            basketsSubject.onNext(BasketsAndMode(false, basketsArray))
        }
    }

    //region Basket
    internal fun addBasket(basket: Basket) {
        // A null result means nothing was stored, so the list and subscribers stay unchanged.
        basketDao.insertBasket(basket)?.let { newBasket ->
            basketsArray.add(newBasket)
            broadcastBasketsOrModeChange()
        }
    }

    fun removeBasket(inBasket: Basket) {
        // Read before deletion, since the matching entry is dropped from the list below.
        val isSelected = inBasket.isSelected
        if (basketDao.deleteBasket(inBasket)) {
            basketsArray = basketsArray.filterNot { inBasket.id == it.id }.toMutableList()
            // The removed basket's open transaction is cancelled, keyed by the basket id.
            TseService.get().cancelTransaction(inBasket.id.toString(), inBasket.transaction)
            if (isSelected) {
                // Moves selection to the first remaining basket; if none remain, setSelectedBasket
                // does nothing and no broadcast is sent.
                setSelectedBasket(0)
            } else {
                broadcastBasketsOrModeChange()
            }
        }
    }

    internal fun editBasketTitle(basketId: Int, newTitle: String) {
        if (basketDao.updateBasketTitle(basketId, newTitle)) {
            editLocalBasketTitleOnBasketsArray(basketId = basketId, newTitle = newTitle)
            broadcastBasketsOrModeChange()
        }
    }

    /**
     * defer reads the mode and list at subscription time, so each subscriber first gets the state
     * current at that moment.
     */
    fun getAllBaskets(): Observable<BasketsAndMode> = Observable.defer {
        basketsSubject.startWith(if (manualReturnModeActive) BasketsAndMode(true, listOf(manualReturnBasket)) else BasketsAndMode(false, basketsArray))
    }
    /**
     * Captures the size when called and does not follow later changes; the manual-return basket is
     * not counted.
     */
    internal fun getBasketCount(): Single<Int> = Single.just(basketsArray.size)

    fun getSelectedBasket(): Basket {
        if (manualReturnModeActive) {
            return manualReturnBasket
        }
        // Throws when the list is empty or no entry is selected, for example after the last basket
        // was removed.
        return basketsArray.firstOrNull { it.isSelected } ?: throw Exception("No basket is selected!")
    }

    /**
     * Returns -1 when no basket is selected.
     */
    fun getSelectedBasketIndex(): Int = basketsArray.indexOfFirst { it.isSelected }

    fun setSelectedBasket(position: Int) {
        // Out-of-range positions are ignored silently, e.g. position 3 with three baskets.
        if (position in 0 until basketsArray.size) {
            // Example: three baskets and position 1 give copies flagged [false, true, false].
            val newList = basketsArray.mapIndexed { index, basket -> basket.copy(isSelected = index == position) }
            basketsArray = newList.toMutableList()
            basketsArray.first { it.isSelected }.let { basket ->
                TransactionModel.getInstance().setTransaction(basket.transaction)
            }
            broadcastBasketsOrModeChange()
        }
    }

    fun setManualReturnMode(enabled: Boolean) {
        manualReturnModeActive = enabled
        // Runs after the flag changes, so enabling loads the manual-return transaction and
        // disabling loads the selected basket's one, throwing if none is selected.
        TransactionModel.getInstance().setTransaction(getSelectedBasket().transaction)
        broadcastBasketsOrModeChange()
    }

    ///* Clear the transaction of the selected basket from being payed and add a new one */
    fun setTransactionToTheSelectedBasket(newTransaction: Transaction) {
        if (manualReturnModeActive) {
            manualReturnBasket = cancelBasketTransaction(manualReturnBasket, newTransaction)
        } else {
            // If no basket is selected the list is rebuilt unchanged, yet TransactionModel still
            // receives newTransaction.
            basketsArray = basketsArray
                    .map { basket ->
                        if (basket.isSelected) {
                            cancelBasketTransaction(basket, newTransaction)
                        } else {
                            basket
                        }
                    }.toMutableList()
        }
        TransactionModel.getInstance().setTransaction(newTransaction)
        CheckoutViewModel.getInstance().clearPaymentChange()
        // Clears change and zeroes the given amount so no payment state from the replaced
        // transaction carries over.
        CheckoutViewModel.getInstance().setGivenAmount(TransactionPayment("1"), BigDecimal.ZERO)
        broadcastBasketsOrModeChange()
    }

    fun setEmptyTransactionToTheSelectedBasket() {
        setTransactionToTheSelectedBasket(Transaction())
    }

    private fun cancelBasketTransaction(basket: Basket, newTransaction: Transaction?): Basket {
        TseService.get().cancelTransaction(basket.id.toString(), basket.transaction)
        return basket.copy(transaction = newTransaction ?: Transaction())
    }

    fun setEmptyTransactionToAllBaskets() {
        var selectedBasketTransaction: Transaction? = null
        basketsArray =
                basketsArray.map {
                    // Each basket gets its own fresh Transaction, and every old one, including the
                    // manual-return basket's, is cancelled.
                    val newTransaction = Transaction()
                    if (it.isSelected) {
                        selectedBasketTransaction = newTransaction
                    }
                    cancelBasketTransaction(it, newTransaction) }.toMutableList()
        manualReturnBasket = cancelBasketTransaction(manualReturnBasket, Transaction())
        // If manual return mode is on, set the manual return basket transaction otherwise the previous selected basket transaction
        if (manualReturnModeActive) {
            TransactionModel.getInstance().setTransaction(manualReturnBasket.transaction)
        } else {
            // Null when no basket was selected.
            TransactionModel.getInstance().setTransaction(selectedBasketTransaction)
        }
        CheckoutViewModel.getInstance().clearPaymentChange()
        CheckoutViewModel.getInstance().setGivenAmount(TransactionPayment("1"), BigDecimal.ZERO)
        broadcastBasketsOrModeChange()
    }

    /**
     * Unlike setTransactionToTheSelectedBasket, the old transaction is not cancelled and checkout
     * state is kept.
     */
    fun updateLocalSelectedBasketTransaction(updatedTransaction: Transaction) {
        if (manualReturnModeActive) {
            manualReturnBasket = manualReturnBasket.copy(transaction = updatedTransaction)
        } else {
            basketsArray = basketsArray
                    .map { basket -> if (basket.isSelected) basket.copy(transaction = updatedTransaction) else basket }
                    .toMutableList()
        }
        TransactionModel.getInstance().setTransaction(updatedTransaction)
        broadcastBasketsOrModeChange()
    }

    fun getManualReturnModeActive() = manualReturnModeActive

    //endregion

    //region Basket inside local list
    private fun editLocalBasketTitleOnBasketsArray(basketId: Int, newTitle: String) {
        // Changes only the local copy; callers update the DAO first.
        basketsArray = basketsArray.map { basket ->
            if (basket.id == basketId) basket.copy(title = newTitle) else basket
        }.toMutableList()
    }
    //endregion

}
