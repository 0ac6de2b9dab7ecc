/*
 * Dialog for editing the quantity of one transaction item. newInstance stores the item in the
 * dialog arguments. setUpView reads it back, seeds the working quantity from the item, injects the
 * view model, binds the views and wires the listeners. Each numpad change or clear replaces the
 * working quantity and redraws the text view. Saving hands the item id, the working quantity and
 * the item's order quantity to the view model.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class EditTransactionItemReturnQuantityDialog : UiDialog() {

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    private lateinit var quantityDialogTextView: TextView
    private lateinit var quantityDialogImageView: ImageView
    private lateinit var quantityDialogNumPad: NumPadComponent
    private lateinit var quantityDialogNumPadWithComma: NumPadComponentComma
    private lateinit var quantity: BigDecimal
    private lateinit var transactionItem: TransactionItem


    companion object {
        private const val TRANSACTION_ITEM = "TRANSACTION_ITEM"

        @JvmStatic
        fun newInstance(transactionItem: TransactionItem): EditTransactionItemReturnQuantityDialog {
            val quantityDialog = EditTransactionItemReturnQuantityDialog()
            val arguments = newArguments(R.string.CartEntryQuantityDialogCaption)
            arguments.putSerializable(TRANSACTION_ITEM, transactionItem)
            quantityDialog.arguments = arguments
            return quantityDialog
        }
    }

    override fun saveClick() {
        val transactionItemId = transactionItem.transactionItemId

        // The dialog closes only when the view model returns true; otherwise it stays open so the
        // quantity can be corrected.
        if (viewModel.setBasketEntryQuantity(transactionItemId, quantity, transactionItem.orderQuantity)) {
            cancel()
        }
    }

    override fun setUpView(view: View) {
        // Quantity must be assigned before bindViews, because the numpad choice there depends on
        // it.
        transactionItem = requireArguments().get(TRANSACTION_ITEM) as TransactionItem

        quantity = transactionItem.quantity

        val context = requireContext().applicationContext
        if (context is ApplicationState) {
            context.shoppingCartComponent().inject(this)
        }

        bindViews(view)
        updateUi()
        configureInteractions()
    }

    private fun bindViews(view: View) {
        quantityDialogTextView = view.findViewById(R.id.quantityDialogTextView)
        quantityDialogImageView = view.findViewById(R.id.quantityDialogImageView)
        quantityDialogNumPad = view.findViewById(R.id.quantityDialogNumPad)
        quantityDialogNumPadWithComma = view.findViewById(R.id.quantityDialogNumPadComma)

        // Whole numbers get the plain pad: 2.00 strips to 2 (scale 0) and 100 strips to 1E+2
        // (scale -2). 1.5 keeps scale 1 and gets the comma pad.
        if (quantity.stripTrailingZeros().scale() <= 0) {
            quantityDialogNumPad.visibility = View.VISIBLE
            quantityDialogNumPadWithComma.visibility = View.GONE
        } else {
            quantityDialogNumPad.visibility = View.GONE
            quantityDialogNumPadWithComma.visibility = View.VISIBLE
        }
    }

    override fun layout(): Int = R.layout.dialog_edit_quantity

    override fun widthPercent(): Int = 67

    private fun configureInteractions() {
        quantityDialogNumPad.setOnValueChangedListener { value ->
            setQuantity(value.toBigDecimal())
        }
        quantityDialogNumPadWithComma.setOnValueChangedListener { value ->
            setQuantity(value)
        }
        quantityDialogImageView.setOnClickListener {
            // Both pads are reset without firing their listeners, then zero is set once directly.
            quantityDialogNumPad.clearValueWithoutUpdate()
            quantityDialogNumPadWithComma.clearValueWithoutUpdate()
            setQuantity(BigDecimal.ZERO)
        }
    }

    private fun setQuantity(value: BigDecimal) {
        this.quantity = value
        updateUi()
    }

    private fun updateUi() {
        // Uses the default locale's separators. DecimalFormat shows at most three fraction digits
        // by default, while the stored quantity keeps full precision.
        val numberFormat = NumberFormat.getInstance(Locale.getDefault())
        quantityDialogTextView.text = numberFormat.format(this.quantity)
    }
}
