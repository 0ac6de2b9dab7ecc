/*
 * Injects the transaction detail screen's activity, its cart and stock dialogs and
 * DefaultFabStrategy from TransactionDetailModule, PrinterModule and CardInteractorModule. Within
 * one component instance, the scoped providers hand every target the same presenter and listeners.
 */
package com.melreria.melreria.transaction.detail.di

import com.melreria.melreria.printer.di.PrinterModule
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.detail.note.ReturnTransactionNoteDialog
import com.melreria.melreria.transaction.detail.stock.MeasuredProductStockDialog
import com.melreria.melreria.transaction.detail.stock.StockDialog
import com.melreria.melreria.transaction.detail.strategy.DefaultFabStrategy
import com.melreria.melreria.transaction.di.CardInteractorModule
import dagger.Component

/**
 * The scope annotation must match the scoped provider methods in TransactionDetailModule, or
 * Dagger rejects the graph.
 */
@TransactionDetailScope
@Component(modules = arrayOf(TransactionDetailModule::class, PrinterModule::class, CardInteractorModule::class))
interface TransactionDetailComponent {
    fun inject(view: DefaultFabStrategy)
    fun inject(activity: TransactionDetailActivity)
    fun inject(dialog: TransactionNoteItemDialog)
    fun inject(dialog: EditTransactionItemQuantityDialog)
    fun inject(dialog: EditTransactionItemMeasuredQuantityDialog)
    fun inject(dialog: ReturnTransactionNoteDialog)
    fun inject(dialog: StockDialog)
    fun inject(dialog: MeasuredProductStockDialog)
}
