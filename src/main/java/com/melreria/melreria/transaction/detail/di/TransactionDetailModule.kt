/*
 * Builds the detail screen's dependencies from values passed in by hand, creating one
 * TransactionDetailPresenter as soon as the module is constructed. The listener providers wrap
 * that same presenter, so quantity and note dialogs report edits to the presenter the activity
 * uses. Those dialogs reach the presenter only through the listener interfaces. ConfigRepository
 * is the one unscoped binding, and it comes from its static accessor.
 */
package com.melreria.melreria.transaction.detail.di

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.invoice.model.InvoiceModel
import com.melreria.melreria.invoice.model.engine.InvoiceEngine
import com.melreria.melreria.invoice.model.repository.InvoiceRepository
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener
import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter
import dagger.Module
import dagger.Provides
import java.math.BigDecimal

/**
 * Dagger module that provides dependencies for "TransactionDetailScope".
 */
@Module
class TransactionDetailModule(activity: TransactionDetailActivity,
                              user: User,
                              transactionId: String,
                              invoiceRepository: InvoiceRepository,
                              tenantId: Long,
                              invoiceEngine: InvoiceEngine,
                              logger: Logger,
                              transactionToFile: TransactionToFile) {

    /**
     * The presenter is built once per module instance, with an InvoiceModel made from the engine,
     * tenant and repository. Every provider and listener below uses this field, so they share one
     * instance even without the scope.
     */
    val presenter = TransactionDetailPresenter(activity
            , InvoiceModel(invoiceEngine, tenantId, invoiceRepository)
            , user
            , transactionId
            , logger
            , transactionToFile)

    @TransactionDetailScope
    @Provides
    fun providesTransactionDetailPresenter(): TransactionDetailPresenter {
        return presenter
    }

    @TransactionDetailScope
    @Provides
    fun providesTransactionItemQuantitySelectedListener(): TransactionItemQuantitySelectedListener {
        // Forwards both quantity and content quantity unchanged to adjustBasketEntryQuantity,
        // keyed by the item id the dialog reports.
        return object : TransactionItemQuantitySelectedListener {

            override fun setBasketEntryQuantity(transactionItemId: String, quantity: BigDecimal, contentQuantity: BigDecimal) {
                presenter.adjustBasketEntryQuantity(transactionItemId, quantity, contentQuantity)
            }
        }
    }

    @TransactionDetailScope
    @Provides
    fun providesTransactionItemNoteChangedListener(): TransactionItemNoteChangedListener {
        // Routes a per-item note edit to setShoppingCartEntryNote. The transaction-wide note goes
        // through setShoppingCartNote instead.
        return object : TransactionItemNoteChangedListener {

            override fun noteChanged(transactionItemId: String, note: String) {
                presenter.setShoppingCartEntryNote(transactionItemId, note)
            }

        }
    }

    /**
     * Unscoped, so every injection point calls getInstance again instead of this component caching
     * a result.
     */
    @Provides
    fun provideConfigRepository(): ConfigRepository {
        return ConfigRepository.getInstance()
    }
}
