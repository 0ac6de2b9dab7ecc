/*
 * Dagger module supplying the cart's view model and the objects built on it, all scoped to one
 * ShoppingCartComponent. The view model provider stores its result in a field that the two
 * listener objects read on every call, which ties their callbacks to that same view model. The
 * view model must therefore be provided before either listener is invoked.
 */
package com.melreria.melreria.transaction.cart.di

import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.cart.presentation.display.ShoppingCartCustomerDisplay
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener
import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener

import dagger.Module
import dagger.Provides

import java.math.BigDecimal

@Module
class ShoppingCartModule {

    /**
     * Set only by providesTransactionCartViewModel. The listeners read it when called; the
     * customer display takes the view model as a dependency instead.
     */
    lateinit var viewModel: TransactionCartViewModel

    @ShoppingCartScope
    @Provides
    fun providesTransactionCartViewModel(basketRepository: BasketRepository): TransactionCartViewModel {
        // Because the binding is scoped, this runs at most once per component, so the field and
        // every injected view model are the same instance.
        viewModel = TransactionCartViewModel(basketRepository)
        return viewModel
    }

    @ShoppingCartScope
    @Provides
    fun providesTransactionItemQuantitySelectedListener(): TransactionItemQuantitySelectedListener = object : TransactionItemQuantitySelectedListener {
        override fun setBasketEntryQuantity(transactionItemId: String, quantity: BigDecimal, contentQuantity: BigDecimal) {
            viewModel.setBasketEntryQuantity(transactionItemId, quantity, contentQuantity)
        }
    }

    @ShoppingCartScope
    @Provides
    fun providesTransactionItemNoteChangedListener(): TransactionItemNoteChangedListener = object : TransactionItemNoteChangedListener {
        override fun noteChanged(transactionItemId: String, note: String) {
            viewModel.updateTransactionItemNote(transactionItemId, note)
        }
    }

    /**
     * Taking the view model as a parameter makes Dagger create it first, so the display never
     * depends on the field being set.
     */
    @ShoppingCartScope
    @Provides
    fun providesShoppingCartCustomerDisplay(transactionCartViewModel: TransactionCartViewModel, printService: RennetroPrintService, basketRepository: BasketRepository): ShoppingCartCustomerDisplay = ShoppingCartCustomerDisplay(transactionCartViewModel, printService, basketRepository)

}
