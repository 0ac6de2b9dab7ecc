/*
 * Connects the cart overview to the basket repository. initialize injects dependencies and, only
 * if a listener is passed, subscribes to basket updates and forwards an emptiness flag to that
 * listener. getCartInformation builds a fresh snapshot on demand, and destroy drops the
 * subscription.
 */
package com.melreria.melreria.second_display

import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.cart.model.repository.BasketsAndMode
import com.melreria.melreria.transaction.model.TransactionModel
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Class to retrieve all necessary data for showing information about the cart in the cart overview.
 */
class CartInformationRetriever @Inject constructor() {

    /**
     * Set by the injection in initialize, so calling getCartInformation before initialize fails.
     */
    @Inject
    lateinit var basketRepository: BasketRepository
    private val disposables = CompositeDisposable()
    /**
     * Held weakly so this retriever does not keep the listener alive. Once the listener is
     * collected, updates are dropped.
     */
    private var cartInformationChangedListener: WeakReference<CartInformationChangedListener>? = null

    fun initialize(
        context: Context,
        cartInformationChangedListener: CartInformationChangedListener? = null
    ) {
        (context.applicationContext as ApplicationState).shoppingCartComponent().inject(this)
        cartInformationChangedListener?.also {
            this.cartInformationChangedListener = WeakReference(it)
            disposables.add(basketRepository.getAllBaskets()
                .subscribe({ basketChanged(it) }, { genericErrorHandler(it) }))
        }
    }

    fun destroy() {
        // clear disposes the subscription but keeps the container usable, so initialize can
        // subscribe again.
        disposables.clear()
    }

    private fun basketChanged(it: BasketsAndMode) {
        cartInformationChangedListener?.get()?.cartChanged(it.selectedBasketAndPosition().second.transaction.transactionItemsById.isEmpty())
    }

    fun getCartInformation(): CartInformation {
        return CartInformation.get(ApplicationState.getStaticResources(),
            TransactionModel.getInstance(),
            basketRepository,
            SecurityService.getInstance())
    }

    private fun genericErrorHandler(throwable: Throwable) {

    }
}
