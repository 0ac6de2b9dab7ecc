/*
 * Dialog in which the user picks, on a number pad, a quantity for one transaction item, then sends
 * it to the presenter on save. newInstance packs the item's data into the arguments bundle, and
 * setUpView injects dependencies, rebuilds a Stock from that bundle, binds the views and shows the
 * starting quantity. Every pad change goes through setPrice, which checks the value against
 * purchased minus already returned, or against productReturnQuantity when that history is null,
 * and stores the accepted result in the stock field. saveClick sends the last accepted quantity.
 */
package com.melreria.melreria.transaction.detail.stock

import android.view.View
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.TransactionUtils
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import java.math.BigDecimal
import javax.inject.Inject

class StockDialog : UiDialog() {

    @Inject
    lateinit var presenter: TransactionDetailPresenter

    @BindView(R.id.stockDialogNumPad)
    lateinit var stockDialogNumPad: NumPadComponent

    @BindView(R.id.stockDialogProductTextView)
    lateinit var stockDialogProductTextView: TextView

    @BindView(R.id.stockDialogTextView)
    lateinit var stockDialogTextView: TextView

    /**
     * Working copy that setPrice replaces through copy() and saveClick reads, so it holds the last
     * accepted quantity.
     */
    private var stock: Stock = Stock()

    companion object {
        private const val PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME"
        private const val PARAM_PRODUCT_QUANTITY = "PARAM_PRODUCT_QUANTITY"
        private const val PARAM_PRODUCT_RETURN_QUANTITY = "PARAM_PRODUCT_RETURN_QUANTITY"
        private const val PARAM_TRANSACTION_ITEM_ID = "PARAM_TRANSACTION_ITEM_ID"
        private const val PARAM_TRANSACTION_ITEM = "PARAM_TRANSACTION_ITEM"
        private const val PARAM_TRANSACTION = "PARAM_TRANSACTION"

        fun newInstance(productName: String = "",
                        productQuantity: BigDecimal = BigDecimal.ZERO,
                        productReturnQuantity: BigDecimal = BigDecimal.ZERO,
                        transactionItemId: String = "",
                        transactionItem: TransactionItem,
                        transaction: Transaction): StockDialog {
            // Every key written here is read back in setUpView with checkNotNull, so the keys and
            // types on both sides must stay in step.
            return StockDialog().also {
                // Starts from the bundle returned by newArguments for the title resource, then
                // adds the item fields to it.
                it.arguments = newArguments(R.string.StockDialogCartTitle).apply {
                    putString(PARAM_PRODUCT_NAME, productName)
                    putSerializable(PARAM_PRODUCT_QUANTITY, productQuantity)
                    putSerializable(PARAM_PRODUCT_RETURN_QUANTITY, productReturnQuantity)
                    putString(PARAM_TRANSACTION_ITEM_ID, transactionItemId)
                    putSerializable(PARAM_TRANSACTION_ITEM, transactionItem)
                    putSerializable(PARAM_TRANSACTION, transaction)
                }
            }
        }
    }

    override fun layout(): Int = R.layout.dialog_stock

    override fun widthPercent(): Int = 67

    override fun setUpView(view: View) {
        // Injection happens only when the host is TransactionDetailActivity; a null component
        // dismisses the dialog and ends setup before any argument or view is touched.
        with(activity) {
            when (this) {
                is TransactionDetailActivity -> {
                    this.component()?.inject(this@StockDialog) ?: run {
                        dismiss()
                        return
                    }
                }
            }
        }

        // checkNotNull throws IllegalStateException when a key is absent, so the dialog can't
        // start without the values newInstance writes.
        val productName: String = checkNotNull(requireArguments().getString(PARAM_PRODUCT_NAME))

        val productQuantity: BigDecimal = checkNotNull(requireArguments().getSerializable(PARAM_PRODUCT_QUANTITY) as BigDecimal)

        val transactionItemId: String = checkNotNull(requireArguments().getString(PARAM_TRANSACTION_ITEM_ID))

        val transactionItem: TransactionItem = checkNotNull(requireArguments().getSerializable(PARAM_TRANSACTION_ITEM) as TransactionItem)

        val transaction: Transaction = checkNotNull(requireArguments().getSerializable(PARAM_TRANSACTION) as Transaction)

        val productReturnQuantity: BigDecimal = checkNotNull(requireArguments().getSerializable(PARAM_PRODUCT_RETURN_QUANTITY) as BigDecimal)

        // productQuantity from the arguments becomes the starting value that setPrice then
        // validates.
        stock = Stock(productName = productName,
                productQuantity = productQuantity,
                transactionItemId = transactionItemId,
                transactionItem = transactionItem,
                transaction = transaction,
                productReturnQuantity = productReturnQuantity)

        // Binding has to come before any @BindView field is read below.
        ButterKnife.bind(this, view)

        // Set cart initially to original state.
        stockDialogProductTextView.text = stock.productName
        // The starting quantity goes through the same checks as typed values, so it may be clamped
        // or trigger a toast before the user types anything.
        setPrice(stock.productQuantity)
        stockDialogNumPad.setOnValueChangedListener { value -> setPrice(BigDecimal(value)) }
    }

    override fun saveClick() {
        // Sends the quantity last accepted by setPrice, which may differ from a rejected value the
        // user typed, then closes the dialog.
        presenter.updateChangeInventory(stock.transactionItemId, stock.productQuantity)
        cancel()
    }

    /**
     * Decides whether the candidate value may replace stock.productQuantity. Every branch ends by
     * showing the stored quantity, so the label shows the accepted value, not the typed one.
     */
    private fun setPrice(value: BigDecimal) {
        val transactionItem = stock.transactionItem
        val customerPurchases: BigDecimal = transactionItem?.quantity ?: BigDecimal.ZERO
        val alreadyReturnedQuantity = TransactionUtils.getAlreadyReturnedQuantity(stock.transaction, stock.transactionItem)
        // Looked up again on every pad change; any cancel transaction blocks further edits.
        val cancelTransactions = TransactionRepository.getCancelTransactions(stock.transaction?.transactionId)

        when {
            cancelTransactions.isNotEmpty() -> {
                // Only a toast is shown: stock is left unchanged, so the label keeps the previous
                // quantity.
                Toast.makeText(context, R.string.TransactionItemListAdapter_TransactionAlreadyCanceled, Toast.LENGTH_LONG).show()
            }
            alreadyReturnedQuantity != null -> {
                // Example: 5 purchased and 2 already returned gives a limit of 3; typing 4 is
                // clamped to 3, and typing 2 is accepted.
                val maxAllowedToReturn = customerPurchases.subtract(alreadyReturnedQuantity)
                when {
                    // A value equal to the limit also lands here; it stores the same number but
                    // can still show the toast.
                    value >= maxAllowedToReturn -> {
                        // The warning appears only when something was returned before, not when
                        // the limit is simply the full purchase.
                        if (alreadyReturnedQuantity.compareTo(BigDecimal.ZERO) != 0) {
                            val message = String.format(
                                    requireContext().getString(
                                            R.string.TransactionItemListAdapter_TransactionNoToggle),
                                    stock.transactionItem?.itemName,
                                    alreadyReturnedQuantity.toBigInteger()
                            )
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        }
                        stock = stock.copy(productQuantity = maxAllowedToReturn.setScale(0))
                        // The pad is reset to the clamped whole number so that it matches the
                        // stored quantity.
                        stockDialogNumPad.setValueWithoutUpdate(stock.productQuantity.toBigInteger())
                    }
                    value < maxAllowedToReturn -> {
                        stock = stock.copy(productQuantity = value)
                    }
                }
            }
            else -> {
                // Without return history, productReturnQuantity is the limit. Unlike the branch
                // above, a larger value is not clamped: with a limit of 4, typing 5 puts the pad
                // back to the previous quantity and shows a toast.
                if (stock.productReturnQuantity >= value) {
                    stock = stock.copy(productQuantity = value)
                } else {
                    stockDialogNumPad.setValueWithoutUpdate(stock.productQuantity.toBigInteger())
                    Toast.makeText(context, R.string.valueExceededTheProductQuantity, Toast.LENGTH_LONG).show()
                }
            }
        }
        stockDialogTextView.text = stock.productQuantity.toString()
    }
}
