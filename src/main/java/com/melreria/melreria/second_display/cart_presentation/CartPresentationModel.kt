/*
 * Drives a second display from cart events: it subscribes to the streams of
 * TransactionCartViewModel, records which items changed and when, and tells a weakly held listener
 * to show either the cart with one item, or the logo. Add, update, remove and discount events call
 * the listener at once. Removals, price changes and an empty cart also schedule a follow-up view
 * on a main-looper Handler, and each scheduling cancels the other pending view. The emptyCart flag
 * is shared by the event handlers, the retriever callback and the scheduled runnables. initialize
 * must run before any event arrives, and destroy ends the subscriptions.
 */
package com.melreria.melreria.second_display.cart_presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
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
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class CartPresentationModel @Inject constructor() {

    /**
     * Set by field injection, at the latest by the inject call inside initialize.
     */
    @Inject
    lateinit var logglyLogger: LogglyLoggerContextFree

    @Inject
    lateinit var transactionCartViewModel: TransactionCartViewModel

    private val cartInformationRetriever = CartInformationRetriever()

    val disposables = CompositeDisposable()

    /**
     * Weak so this model does not keep the listener alive; each call goes through get() and is
     * skipped once the referent is cleared.
     */
    var listener: WeakReference<CartPresentationModelListener>? = null

    /**
     * Starts true; it is written by the retriever callback and by the add and discount handlers,
     * and read again by the runnables when they fire.
     */
    private var emptyCart = AtomicBoolean(true)

    // Item id -> time of the last change, used to find the most recently touched item
    private var itemIdsChanged = ConcurrentHashMap<String, Long>()

    /**
     * Keyed the same way as itemIdsChanged, and both maps are always written and removed together,
     * so a key found in one resolves in the other.
     */
    private var itemsChanged = ConcurrentHashMap<String, TransactionItem>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Rechecks emptyCart when it runs, so an item added during the delay keeps the logo from
     * replacing the cart.
     */
    private val logoRunnable = Runnable {
        if (emptyCart.get()) {
            listener?.get()?.showRennetroLogo()
        }
    }

    /**
     * Shows nothing when no tracked item remains, for example after the last tracked item was
     * removed.
     */
    private val itemRunnable = Runnable {
        val lastItem = getMostRecentlyUsedItem()
        lastItem?.let { item ->
            listener?.get()?.showCart(cartInformationRetriever.getCartInformation(), getCartItemInformation(item, false))
        }
    }

    /**
     * Passed to postDelayed; at 0 the runnable runs on a later pass of the main looper rather than
     * immediately.
     */
    private var timeoutDelay = 0L

    private fun itemAddedOrChanged(transactionItem: TransactionItem) {
        // Re-adding or updating an id only refreshes its time, so that id becomes the most recent
        // one.
        this.itemIdsChanged[transactionItem.transactionItemId] = System.currentTimeMillis()
        this.itemsChanged[transactionItem.transactionItemId] = transactionItem.clone()
    }

    private fun itemRemoved(transactionItem: TransactionItem) {
        this.itemIdsChanged.remove(transactionItem.transactionItemId)
        this.itemsChanged.remove(transactionItem.transactionItemId)
    }

    private fun getMostRecentlyUsedItem() : TransactionItem? {
        if (this.itemIdsChanged.isEmpty()) {
            return null
        }
        // Example: {a=100, b=250, c=180} sorts to a, c, b, so b is picked; a single entry skips
        // the sort.
        val possibleKey = if (this.itemIdsChanged.size == 1) itemIdsChanged.keys.first() else itemIdsChanged.entries.sortedBy { it.value }.map { it.key }.last()
        return this.itemsChanged[possibleKey]
    }

    private val cartInformationChangedListener = object : CartInformationChangedListener {
        override fun cartChanged(emptyCart: Boolean) {
            // Qualified because the parameter emptyCart shadows the field.
            this@CartPresentationModel.emptyCart.set(emptyCart)
            cartPriceAndDiscountChanged()
        }
    }

    /**
     * Order matters: the listener and retriever are set first, then injection so
     * transactionCartViewModel exists before subscribing, then the current transaction is replayed
     * so items already in the cart are tracked.
     */
    fun initialize(context: Context, listener: CartPresentationModelListener) {
        this.listener = WeakReference(listener)
        this.cartInformationRetriever.initialize(context, cartInformationChangedListener)
        ((context.applicationContext) as ApplicationState).shoppingCartComponent().inject(this)
        disposables.addAll(
            this.transactionCartViewModel.transactionDiscountUpdateObservable.subscribe({ transaction -> cartDiscountChanged(transaction) }, { throwable ->  errorHandling("transactionDiscountUpdateObservable", throwable)}),
            this.transactionCartViewModel.transactionItemAddedObservable.subscribe({ transactionItem -> cartItemAdded(transactionItem) }, { throwable ->  errorHandling("transactionItemAddedObservable", throwable)}),
            this.transactionCartViewModel.transactionItemRemovedObservable.subscribe({ transactionItem -> cartItemRemoved(transactionItem) }, { throwable ->  errorHandling("transactionItemRemovedObservable", throwable)}),
            this.transactionCartViewModel.transactionUpdatedItemObservable.subscribe({ transactionItem -> cartItemUpdated(transactionItem) }, { throwable ->  errorHandling("transactionUpdatedItemObservable", throwable)}),
            this.transactionCartViewModel.transactionPriceAndDiscountUpdateObservable.subscribe({ cartPriceAndDiscountChanged() }, { throwable ->  errorHandling("transactionPriceAndDiscountUpdateObservable",throwable )})
        )
        val transaction =  TransactionModel.getInstance().getTransaction()
        if (transaction.transactionItemsById.isNotEmpty()) {
            this.emptyCart.set(false)
            transaction.transactionItemsById.values.forEach { itemAddedOrChanged(it) }
            val cartInformation = this.cartInformationRetriever.getCartInformation()
            // The shown item is the last of getTransactionItems, not the entry chosen by recency.
            val lastCartItem = TransactionModel.getInstance().getTransactionItems().last()
            listener.showCart(cartInformation, getCartItemInformation(lastCartItem, false))
        } else {
            listener.showRennetroLogo()
        }
    }

    private fun errorHandling(message: String, throwable: Throwable) {
        logglyLogger.write(LogTag.SecondaryDisplay, message, throwable)
    }

    fun destroy() {
        this.cartInformationRetriever.destroy()
        // CompositeDisposable.clear disposes the current subscriptions but leaves the container
        // usable if initialize runs again.
        this.disposables.clear()
    }

    internal fun cartDiscountChanged(transaction: Transaction) {
        // Stores whether the transaction has no items; the returned old value is not used.
        this.emptyCart.getAndSet(transaction.transactionItemsById.isEmpty())
        if (emptyCart.get()) {
            showLogoAfterTimeout()
        } else {
            this.listener?.get()?.let { listener ->
                    val cartInformation = this.cartInformationRetriever.getCartInformation()
                    // The map is non-empty here because the empty case took the logo branch.
                    val transactionItem = transaction.transactionItemsById.values.last()
                    listener.showCart(cartInformation, getCartItemInformation(transactionItem, false))
                }
        }
    }

    internal fun cartItemAdded(transactionItem: TransactionItem) {
        this.emptyCart.set(false)
        itemAddedOrChanged(transactionItem)
        this.listener?.get()?.showCart(this.cartInformationRetriever.getCartInformation(), getCartItemInformation(transactionItem, false))
    }

    internal fun cartItemUpdated(transactionItem: TransactionItem) {
        // Updates for ids that are no longer in the transaction are neither tracked nor shown;
        // only the empty-cart check runs for them.
        val contains = TransactionModel.getInstance().getTransaction().transactionItemsById.keys.contains(transactionItem.transactionItemId)
        if (contains) {
            itemAddedOrChanged(transactionItem)
            this.listener?.get()?.showCart(this.cartInformationRetriever.getCartInformation(), getCartItemInformation(transactionItem, false))
        }
        if (emptyCart.get()) {
            showLogoAfterTimeout()
        }
    }

    internal fun cartItemRemoved(transactionItem: TransactionItem) {
        // Shown before the item leaves the maps, with quantity negated (2 becomes -2); the
        // scheduled view then replaces it.
        this.listener?.get()?.showCart(this.cartInformationRetriever.getCartInformation(), getCartItemInformation(transactionItem, true))
        itemRemoved(transactionItem)
        if (emptyCart.get()) {
            showLogoAfterTimeout()
        } else {
            showMostRecentItemAfterTimeout()
        }
    }

    private fun showLogoAfterTimeout(){
        // Cancelling both runnables means only the most recently scheduled view runs; for example,
        // a removal followed by an empty cart leaves just the logo.
        handler.removeCallbacks(logoRunnable)
        handler.removeCallbacks(itemRunnable)
        handler.postDelayed(logoRunnable, timeoutDelay)
    }

    private fun showMostRecentItemAfterTimeout(){
        handler.removeCallbacks(itemRunnable)
        handler.removeCallbacks(logoRunnable)
        handler.postDelayed(itemRunnable, timeoutDelay)
    }

    private fun cartPriceAndDiscountChanged() {
        // Also reached from the retriever callback right after it updates emptyCart.
        if (emptyCart.get()) {
            showLogoAfterTimeout()
        } else {
            showMostRecentItemAfterTimeout()
        }
    }

    // A removed item is shown with negated quantity
    private fun getCartItemInformation(lastCartItem: TransactionItem, forRemoval: Boolean): CartItemInformation {
        val cloneItem = lastCartItem.clone()
        if (forRemoval) {
            cloneItem.quantity = cloneItem.quantity.negate()
        }
        return CartItemInformation(cloneItem)
    }
}
