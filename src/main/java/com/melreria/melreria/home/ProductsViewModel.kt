/*
 * Keeps the products screen's shared view state and streams it to observers. Show calls push a new
 * state through a subject, which an internal subscription records; before any call, the state is
 * the shopping cart.
 */
package com.melreria.melreria.home

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProductsViewModel @Inject constructor() {
    private var productsViewState: ProductsViewState =
            ProductsViewState(basketHolderTypeEvent = BasketHolderTypeEvent.SHOPPING_CART)

    private val productsViewStateSubject = PublishSubject.create<ProductsViewState>()
    private val disposables = CompositeDisposable()

    init {
        // Remember the latest state so new observers start with it
        disposables.add(productsViewStateSubject
            .subscribe(
                {
                    productsViewState = it.copy()
                },
                {
                }
            ))
    }

    fun showMultipleBasketFragment(){
        productsViewStateSubject.onNext(ProductsViewState(BasketHolderTypeEvent.SHOPPING_BASKETS))
    }

    fun showShoppingCartFragment(){
        productsViewStateSubject.onNext(ProductsViewState(BasketHolderTypeEvent.SHOPPING_CART))
    }


    fun viewStateObservable(): Observable<ProductsViewState> {
        // The start value is read when this method is called, not when the result is subscribed
        // to; later states then arrive from the subject.
        return productsViewStateSubject.startWith(productsViewState)
    }

}
