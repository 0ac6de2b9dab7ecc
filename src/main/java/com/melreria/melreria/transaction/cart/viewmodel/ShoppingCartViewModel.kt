/*
 * Drives the single-cart screen from the repository. startEventMonitoring observes getAllBaskets
 * on the main thread, records the basket count and selected position, and derives a display mode
 * that is pushed with the selected basket through a subject. nextBasket and previousBasket move
 * the position within bounds and ask the repository to select it. stopEventMonitoring clears the
 * subscription.
 */
package com.melreria.melreria.transaction.cart.viewmodel

import com.melreria.melreria.logging.Logger
import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.cart.model.repository.BasketsAndMode

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class ShoppingCartViewModel @Inject constructor(private val basketRepository: BasketRepository,
                                                private val logger: Logger) {

    private var shoppingCartViewState = ShoppingCartViewState(
            basket = Basket.createBasket(""),
            displayMode = ShoppingCartDisplayMode.SINGLE_CART)

    private val viewStateSubject: PublishSubject<ShoppingCartViewState> = PublishSubject.create()

    /**
     * Written by the subscription and by navigation; nextBasket needs basketCount as its upper
     * bound.
     */
    private var currentBasketPosition: Int = 0
    private var basketCount: Int = 0

    private val disposables = CompositeDisposable()


    fun viewStateObservable(): Observable<ShoppingCartViewState> {
        // The start value is captured when this method is called, not on subscription.
        return viewStateSubject.startWith(shoppingCartViewState)
    }

    fun startEventMonitoring() {
        disposables.add(basketRepository.getAllBaskets()
                .observeOn(AndroidSchedulers.mainThread()).subscribe({basketsAndMode ->
                    basketCount = basketsAndMode.baskets.size

                    // The position must be stored before updateViewState, since the mode is
                    // derived from currentBasketPosition.
                    basketsAndMode.selectedBasketAndPosition().let {
                        currentBasketPosition = it.first
                        updateViewState(it.second, basketsAndMode)
                    }
                }, {logger.report(it)}))
    }

    fun stopEventMonitoring() {
        disposables.clear()
    }

    fun nextBasket() {
        // With 3 baskets at position 2, the check 3 < 3 fails and nothing changes. Otherwise the
        // local position moves at once, and any later emission overwrites it with the repository's
        // selected position.
        if (currentBasketPosition + 1 < basketCount) {
            currentBasketPosition++
            basketRepository.setSelectedBasket(currentBasketPosition)
        }
    }

    fun previousBasket() {
        // Stops at position 0.
        if (currentBasketPosition - 1 >= 0) {
            currentBasketPosition--
            basketRepository.setSelectedBasket(currentBasketPosition)
        }
    }

    fun setEmptyTransactionToTheSelectedBasket() {
        basketRepository.setEmptyTransactionToTheSelectedBasket()
    }

    fun leaveManualReturnMode() {
        basketRepository.setManualReturnMode(false)
    }

    private fun updateViewState(selectedBasket: Basket, basketsAndMode: BasketsAndMode) {
        // Order matters: manual return wins over everything. The one-basket check comes before the
        // position checks, since with one basket position 0 would otherwise give ONLY_FORWARD.
        // With 3 baskets, positions 0, 1 and 2 give ONLY_FORWARD, FORWARD_BACKWARD and
        // ONLY_BACKWARD.
        val mode = when {
            basketsAndMode.isManualReturnMode -> ShoppingCartDisplayMode.MANUAL_RETURN
            basketsAndMode.baskets.size == 1 -> ShoppingCartDisplayMode.SINGLE_CART
            currentBasketPosition == 0 -> ShoppingCartDisplayMode.MULTIPLE_CARTS_ONLY_FORWARD
            currentBasketPosition == basketsAndMode.baskets.size - 1 -> ShoppingCartDisplayMode.MULTIPLE_CARTS_ONLY_BACKWARD
            else -> ShoppingCartDisplayMode.MULTIPLE_CARTS_FORWARD_BACKWARD
        }

        shoppingCartViewState = shoppingCartViewState.copy(
                basket = selectedBasket,
                displayMode = mode)

        viewStateSubject.onNext(shoppingCartViewState)
    }

}
