/*
 * Lets the user pick a fractional quantity of a measured transaction item, bounded by what can
 * still be returned. newInstance packs the item data into arguments, and setUpView rebuilds the
 * `stock` field from them after injection. setPrice runs once for the initial value and then on
 * every numpad change, clamping the entered value and showing the result. saveClick sends the item
 * id and final quantity from `stock` to the presenter's updateChangeInventory.
 */
package com.melreria.melreria.transaction.detail.stock

import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R
import com.melreria.melreria.commons.calculations.Rounding
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.transaction.TransactionUtils
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import android.view.View
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class MeasuredProductStockDialog : UiDialog() {

    /**
     * Working state for the dialog, replaced through copy on each accepted value and read by
     * saveClick.
     */
    private var stock: Stock = Stock()
    /**
     * Rounding is applied only to clamped values; values inside the allowed range are stored as
     * entered.
     */
    var rounding: Rounding = Rounding()

    @BindView(R.id.measuredProductStockDialogNumPad)
    lateinit var stockDialogNumPad: NumPadComponentComma

    @BindView(R.id.stockDialogMeasuredProductTextView)
    lateinit var stockDialogProductTextView: TextView

    @BindView(R.id.measuredProductStockDialogTextView)
    lateinit var stockDialogTextView: TextView

    @Inject
    lateinit var presenter: TransactionDetailPresenter

    companion object {
        private const val PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME"
        private const val PARAM_PRODUCT_QUANTITY = "PARAM_PRODUCT_QUANTITY"
        private const val PARAM_TRANSACTION_ITEM_ID = "PARAM_TRANSACTION_ITEM_ID"
        private const val PARAM_TRANSACTION_ITEM = "PARAM_TRANSACTION_ITEM"
        private const val PARAM_TRANSACTION = "PARAM_TRANSACTION"

        /**
         * The item and the transaction go in as Serializable values, so each dialog holds its own
         * restored objects rather than the caller's instances.
         */
        fun newInstance(productName: String = Stock().productName,
                        productQuantity: BigDecimal = Stock().productQuantity,
                        transactionItemId: String = Stock().transactionItemId,
                        transactionItem: TransactionItem,
                        transaction: Transaction): MeasuredProductStockDialog {
            val dialog = MeasuredProductStockDialog()

            val args = newArguments(R.string.StockDialogCartTitle)
            args.putString(PARAM_PRODUCT_NAME, productName)
            args.putSerializable(PARAM_PRODUCT_QUANTITY, productQuantity)
            args.putString(PARAM_TRANSACTION_ITEM_ID, transactionItemId)
            args.putSerializable(PARAM_TRANSACTION_ITEM, transactionItem)
            args.putSerializable(PARAM_TRANSACTION, transaction)

            dialog.arguments = args

            return dialog
        }
    }

    override fun saveClick() {
        presenter.updateChangeInventory(stock.transactionItemId, stock.productQuantity)
        cancel()
    }

    override fun setUpView(view: View) {
        val act = activity

        if(act is TransactionDetailActivity) {
            val activityComponent = act.component()

            if(activityComponent != null) {
                activityComponent.inject(this)
            } else {
                dismiss()
                return
            }
        }

        // requireArguments throws when the dialog was not built by newInstance.
        val args = requireArguments()

        // The casts assume newInstance stored every key; a missing quantity, item or transaction
        // makes setUpView fail here.
        stock = Stock(args.getString(PARAM_PRODUCT_NAME, null),
                      args.getSerializable(PARAM_PRODUCT_QUANTITY) as BigDecimal,
                      args.getString(PARAM_TRANSACTION_ITEM_ID, null),
                      args.getSerializable(PARAM_TRANSACTION_ITEM) as TransactionItem,
                      args.getSerializable(PARAM_TRANSACTION) as Transaction
        )

        ButterKnife.bind(this, view)

        stockDialogProductTextView.setText(stock.productName)

        setPrice(stock.productQuantity)

        // Each numpad change goes through setPrice, which may overwrite the entry with the allowed
        // maximum.
        stockDialogNumPad.setOnValueChangedListener { setPrice(it!!) }
    }

    private fun setPrice(value: BigDecimal) {

        // A missing item counts as quantity zero, so any positive entry gets clamped to zero.
        val itemQuantity = stock.transactionItem?.quantity ?: BigDecimal.ZERO

        val alreadyReturned = TransactionUtils.getAlreadyReturnedQuantity(stock.transaction, stock.transactionItem)

        // A non-empty result for this transaction id blocks the change: a toast appears and
        // `stock` keeps its previous quantity.
        var cancelTransactions: Map<String, Transaction> = TransactionRepository.getCancelTransactions(stock.transaction?.transactionId)

        if (!cancelTransactions.isEmpty()) {
            Toast.makeText(context, R.string.TransactionItemListAdapter_TransactionAlreadyCanceled, Toast.LENGTH_LONG).show()
        } else if (alreadyReturned != null) {

            // For example, with quantity 5 and 2 already returned, 3 is available. Entering 4
            // clamps to 3, while 2.5 is kept as entered.
            val available = ((itemQuantity.subtract(alreadyReturned)))

            if (value >= available) {
                // The warning appears only when something was returned before. With nothing
                // returned, clamping happens silently.
                if (alreadyReturned.compareTo(BigDecimal.ZERO) != 0) {
                    val text = requireContext().getString(R.string.TransactionItemListAdapter_TransactionNoToggle)
                    val transactionItemName = stock.transactionItem?.itemName
                    // toBigInteger drops the fraction, so a returned amount of 1.5 shows as 1 in
                    // the message.
                    val returnQuantity = alreadyReturned.toBigInteger()

                    Toast.makeText(context, String.format(text, transactionItemName, returnQuantity), Toast.LENGTH_LONG).show()
                }

                // The clamped value is pushed back to the numpad so the input matches what will be
                // saved.
                stock = stock.copy(productQuantity = rounding.roundForDatabase(available))
                stockDialogNumPad.setValueWithoutUpdate(stock.productQuantity)

            } else if (value < available) {
                stock = stock.copy(productQuantity = value)
            }
        } else {
            // When no returned amount is known, the value must stay strictly below the item
            // quantity. For example, with quantity 5, entering 4.9 is kept, but entering 5 or 6 is
            // clamped to 5.
            if (itemQuantity.subtract(value) > BigDecimal.ZERO) {
                stock = stock.copy(productQuantity = value)
            } else {
                stock = stock.copy(productQuantity = rounding.roundForDatabase(itemQuantity))

                stockDialogNumPad.setValueWithoutUpdate(stock.productQuantity)
            }
        }

        // The default locale decides the decimal separator, so 2.5 may display as "2,5".
        val format: NumberFormat = NumberFormat.getInstance(Locale.getDefault())

        stockDialogTextView.setText(format.format(stock.productQuantity))
    }

    override fun layout(): Int {
        return R.layout.dialog_measured_product_stock
    }

    override fun widthPercent(): Int {
        return 67
    }

}
