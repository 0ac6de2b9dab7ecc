/*
 * Dagger subcomponent that scopes the shopping cart's object graph and fills the injected fields
 * of the cart screens, dialogs, second-display models and the transaction detail presenter. Its
 * bindings come from ShoppingCartModule. Each binding there marked ShoppingCartScope is created
 * once per component instance and shared by every object injected through it, so these screens
 * work against one cart view model. A caller gets the component through the nested Builder,
 * supplies the module, then calls build before any inject call.
 */
package com.melreria.melreria.transaction.cart.di

import com.melreria.melreria.second_display.CartInformationRetriever
import com.melreria.melreria.second_display.cart_presentation.CartPresentationModel
import com.melreria.melreria.second_display.large_cart_presentation.LargeCartPresentationModel
import com.melreria.melreria.transaction.AgnosticReturnDialog
import com.melreria.melreria.transaction.cart.presentation.NameBasketDialog
import com.melreria.melreria.transaction.cart.presentation.RenameBasketDialog
import com.melreria.melreria.transaction.cart.presentation.ShoppingBasketsFragment
import com.melreria.melreria.transaction.cart.presentation.ShoppingCartFragment
import com.melreria.melreria.transaction.cart.presentation.deposit.AddDepositDialog
import com.melreria.melreria.transaction.cart.presentation.discount.DiscountDialog
import com.melreria.melreria.transaction.cart.presentation.item.AddTransactionItemDialog
import com.melreria.melreria.transaction.cart.presentation.item.EditTransactionItemDialog
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteDialog
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.BasePriceDialog
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.EditBasePriceDialog
import com.melreria.melreria.transaction.cart.presentation.price.edit_item_price.EditItemPriceDialog
import com.melreria.melreria.transaction.cart.presentation.price.manual.EditManualPriceDialog
import com.melreria.melreria.transaction.cart.presentation.price.manual.ManualPriceDialog
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemReturnQuantityDialog
import com.melreria.melreria.transaction.cart.presentation.voucher.AddVoucherDialog
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter

import dagger.Subcomponent

/**
 * Binding the component to this scope lets the module's scoped provisions live as single instances
 * for the component's lifetime.
 */
@ShoppingCartScope
@Subcomponent(
    modules = [
        ShoppingCartModule::class
    ]
)
interface ShoppingCartComponent {
    /**
     * Each inject overload performs members injection on the object passed. Dagger picks the
     * overload by the argument's static type, so a new screen needs its own method here, and a
     * subclass passed through a parent's overload gets only the parent's fields filled.
     */
    fun inject(cartInformationRetriever: CartInformationRetriever)
    fun inject(cartPresentationModel: CartPresentationModel)
    fun inject(largeCartPresentationModel: LargeCartPresentationModel)
    fun inject(agnosticReturnDialog: AgnosticReturnDialog)
    fun inject(nameBasketDialog: NameBasketDialog)
    fun inject(renameBasketDialog: RenameBasketDialog)
    fun inject(basketsFragment: ShoppingBasketsFragment)
    fun inject(shoppingCartFragment: ShoppingCartFragment)
    fun inject(addDepositDialog: AddDepositDialog)
    fun inject(discountDialog: DiscountDialog)
    fun inject(addTransactionItemDialog: AddTransactionItemDialog)
    fun inject(editTransactionItemDialog: EditTransactionItemDialog)
    fun inject(transactionNoteDialog: TransactionNoteDialog)
    fun inject(transactionNoteItemDialog: TransactionNoteItemDialog)
    fun inject(basePriceDialog: BasePriceDialog)
    fun inject(editBasePriceDialog: EditBasePriceDialog)
    fun inject(editItemPriceDialog: EditItemPriceDialog)
    fun inject(editManualPriceDialog: EditManualPriceDialog)
    fun inject(manualPriceDialog: ManualPriceDialog)
    fun inject(editTransactionItemMeasuredQuantityDialog: EditTransactionItemMeasuredQuantityDialog)
    fun inject(editTransactionItemQuantityDialog: EditTransactionItemQuantityDialog)
    fun inject(editTransactionItemReturnQuantityDialog: EditTransactionItemReturnQuantityDialog)
    fun inject(addVoucherDialog: AddVoucherDialog)
    fun inject(transactionDetailPresenter: TransactionDetailPresenter)

    /**
     * The module instance passed to shoppingCartModule is the one whose provider methods, and so
     * whose viewModel field, serve this component.
     */
    @Subcomponent.Builder
    interface Builder {
        fun shoppingCartModule(shoppingCartModule: ShoppingCartModule): Builder
        fun build(): ShoppingCartComponent
    }
}
