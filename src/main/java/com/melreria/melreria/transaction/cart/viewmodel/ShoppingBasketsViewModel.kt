/*
 * Mirrors the repository's basket list into a view state for the baskets screen. initialize
 * subscribes to getAllBaskets, and each emission replaces the held state's baskets and is pushed
 * through a subject. viewStateObservable prefixes that subject with the current state, and removal
 * and selection go straight to the repository.
 */
package com.melreria.melreria.transaction.cart.viewmodel

import com.melreria.melreria.logging.Logger
import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.cart.model.repository.BasketsAndMode

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class ShoppingBasketsViewModel @Inject constructor(private val basketRepository: BasketRepository,
                                                   private val logger: Logger) {

    /**
     * The last state pushed; it starts empty, so subscribers before the first emission see no
     * baskets.
     */
    private var shoppingBasketViewState = ShoppingBasketsViewState(emptyList())
    private val viewStateSubject: PublishSubject<ShoppingBasketsViewState> = PublishSubject.create()
    private val disposable = CompositeDisposable()

    fun initialize() {
        // Clearing first keeps repeated initialize calls from stacking subscriptions.
        disposable.clear()

        disposable.add(basketRepository.getAllBaskets()
                .subscribe({
                    updateViewState(it)
                }, { logger.report(it) }))
    }

    fun destroy() {
        // clear, not dispose, so initialize can subscribe again later.
        disposable.clear()
    }

    fun viewStateObservable(): Observable<ShoppingBasketsViewState> {
        // The start value is read when this method runs, not on subscription.
        return viewStateSubject.startWith(shoppingBasketViewState)
    }

    internal fun removeBasket(basket: Basket) {
        basketRepository.removeBasket(basket)
    }

    internal fun setSelectedBasket(position: Int) {
        basketRepository.setSelectedBasket(position)
    }

    private fun updateViewState(basketsAndMode: BasketsAndMode) {
        // Only the basket list is kept; the emission's mode is ignored.
        shoppingBasketViewState = shoppingBasketViewState.copy(
                baskets = basketsAndMode.baskets)
        viewStateSubject.onNext(shoppingBasketViewState)
    }

}
