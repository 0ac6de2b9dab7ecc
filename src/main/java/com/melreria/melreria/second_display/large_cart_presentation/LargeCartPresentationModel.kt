/*
 * Keeps a second-display cart view in step with the current transaction by turning cart events
 * into calls on a LargeCartPresentationModelListener. initialize must run first: it stores the
 * listener weakly, hooks up a CartInformationRetriever, injects the view model and logger, and
 * then subscribes to five view-model streams. Each handler chooses between sending the full item
 * list, a single-item change or the logo, guided by an emptyCart flag that starts true. Item lists
 * and some emptiness checks read TransactionModel's singleton transaction directly. destroy drops
 * the subscriptions.
 */
package com.melreria.melreria.second_display.large_cart_presentation

import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.second_display.CartInformationChangedListener
import com.melreria.melreria.second_display.CartInformationRetriever
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class LargeCartPresentationModel @Inject constructor() {
    @Inject lateinit var transactionCartViewModel: TransactionCartViewModel
    @Inject lateinit var logglyLogger: LogglyLoggerContextFree

    private val cartInformationRetriever = CartInformationRetriever()
    val disposables = CompositeDisposable()
    /**
     * Starts true, so the first added item sends the whole list rather than a single-item change;
     * cartItemRemoved, cartDiscountChanged and the retriever callback can set it back.
     */
    private var emptyCart = AtomicBoolean(true)
    /**
     * Held weakly, so once the listener is collected every show call below becomes a no-op through
     * the safe calls.
     */
    var listener: WeakReference<LargeCartPresentationModelListener>? = null

    private val cartInformationChangedListener = object : CartInformationChangedListener {
        override fun cartChanged(isEmpty: Boolean) {
            emptyCart.set(isEmpty)
            showCartOrIdle()
        }
    }

    fun initialize(context: Context, listener: LargeCartPresentationModelListener) {
        this.listener = WeakReference<LargeCartPresentationModelListener>(listener)
        cartInformationRetriever.initialize(context, cartInformationChangedListener)
        val applicationState = context.applicationContext as ApplicationState
        // Injection must come before the subscriptions below, since they read the lateinit
        // transactionCartViewModel and would throw if it were still unset.
        applicationState.shoppingCartComponent().inject(this)

        disposables.addAll(
                transactionCartViewModel.transactionDiscountUpdateObservable.subscribe({this.cartDiscountChanged(it)},{this.errorHandling("transactionDiscountUpdateObservable", it)}),
                transactionCartViewModel.transactionItemAddedObservable.subscribe({this.cartItemAdded(it)},{this.errorHandling("transactionItemAddedObservable", it)}),
                transactionCartViewModel.transactionItemRemovedObservable.subscribe({this.cartItemRemoved(it)},{this.errorHandling("transactionItemRemovedObservable", it)}),
                transactionCartViewModel.transactionUpdatedItemObservable.subscribe({this.cartItemUpdated(it)},{this.errorHandling("transactionUpdatedItemObservable",it)}),
                transactionCartViewModel.transactionPriceAndDiscountUpdateObservable.subscribe({this.cartPriceAndDiscountChanged()},{this.errorHandling("transactionPriceAndDiscountUpdateObservable",it)})
        )

        //Update once on Start to get recent values
        showCartOrIdle()
    }

    /**
     * Under RxJava an error ends that subscription, so after this log the named stream delivers
     * nothing more.
     */
    private fun errorHandling(message: String, throwable: Throwable) {
        logglyLogger.write(LogTag.SecondaryDisplay,message,throwable)
    }

    /**
     * Decides from the model's item map rather than the emptyCart flag, so it reflects the real
     * cart even before any event has set the flag.
     */
    private fun showCartOrIdle() {
        val transactionItems = TransactionModel.getInstance().transaction.transactionItemsById

        if(transactionItems.isNotEmpty()) {
            listener?.get()?.showCart(cartInformationRetriever.getCartInformation(), getCartItemsInformation())
        } else {
            listener?.get()?.showRennetroLogo()
        }
    }

    fun destroy() {
        disposables.clear()
    }

    internal fun cartDiscountChanged(transaction: Transaction) {
        emptyCart.getAndSet(transaction.transactionItemsById.isEmpty())
        if (emptyCart.get()) {
            listener?.get()?.showRennetroLogo()
        } else {
            listener?.get()?.showCart(cartInformationRetriever.getCartInformation(), getCartItemsInformation())
        }
    }

    internal fun cartItemAdded(transactionItem: TransactionItem) {
        // getAndSet returns the old value and clears the flag in one step: if the cart was empty
        // (true), the listener gets the full list, otherwise only the new item.
        if (emptyCart.getAndSet(false)) {
            listener?.get()?.showCart(cartInformationRetriever.getCartInformation(), getCartItemsInformation())
        } else {
            listener?.get()?.showCartWithNewItem(cartInformationRetriever.getCartInformation(), LargeCartItemInformation(transactionItem))
        }
    }

    internal fun cartItemUpdated(transactionItem: TransactionItem) {
        // Trusts the flag rather than the model, so an update that arrives while the flag is true
        // shows the logo.
        if (emptyCart.get()) {
            listener?.get()?.showRennetroLogo()
        } else {
            listener?.get()?.showCartWithUpdatedItem(cartInformationRetriever.getCartInformation(), LargeCartItemInformation(transactionItem))
        }
    }

    internal fun cartItemRemoved(transactionItem: TransactionItem) {
        // The removed item is sent first and only afterwards is the model checked, so removing the
        // last item sends the removal and then the logo.
        listener?.get()?.showCartWithRemovedItem(cartInformationRetriever.getCartInformation(), LargeCartItemInformation(transactionItem))

        if (TransactionModel.getInstance().transaction.transactionItemsById.isEmpty()) {
            emptyCart.set(true)
            listener?.get()?.showRennetroLogo()
        }
    }

    private fun cartPriceAndDiscountChanged() {
        if (emptyCart.get()) {
            listener?.get()?.showRennetroLogo()
        } else {
            listener?.get()?.showCartInfoUpdated(cartInformationRetriever.getCartInformation())
        }
    }

    private fun getCartItemsInformation(): List<LargeCartItemInformation> {
        val cartItems = ArrayList<LargeCartItemInformation>()
        // Order follows the iteration order of transactionItemsById's values, and an empty map
        // gives an empty list.
        for (transactionItem in TransactionModel.getInstance().transaction.transactionItemsById.values) {
            cartItems.add(LargeCartItemInformation(transactionItem))
        }
        return cartItems
    }
}
