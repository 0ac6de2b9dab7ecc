/*
 * A dialog lets the user enter a quantity for a transaction item, either as a shopping cart entry
 * or as a return, and hands the result to an injected listener. The companion factories pack the
 * item id, starting quantity, return flag, maximum and already returned quantity into fragment
 * arguments. setUpView reads them into a Quantity, injects the listener from a component chosen by
 * the mode, binds the views and wires the input. Numpad changes and the clear button go through
 * setQuantity, and saveClick caps return quantities before the listener receives them.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.transaction.detail.TransactionDetailActivity
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Dialog to edit the quantity of a transaction item
 */
class EditTransactionItemQuantityDialog : UiDialog() {

    /**
     * Set only by the component inject call in setUpView; saveClick reads it, so it depends on
     * that injection having run.
     */
    @Inject
    lateinit var listener: TransactionItemQuantitySelectedListener

    /**
     * Current selected quantity
     */
    private var quantity: Quantity = Quantity()

    /**
     * TextView displaying selected quantity
     */
    private lateinit var quantityDialogTextView: TextView

    /**
     * Clear quantity from entry
     */
    private lateinit var quantityDialogImageView: ImageView

    /**
     * Custom view for entering quantity
     */
    private lateinit var quantityDialogNumPad: NumPadComponent

    /**
     * Custom view for entering quantity with comma sign
     */
    private lateinit var quantityDialogNumPadWithComma: NumPadComponentComma

    /**
     * For a return with earlier returns, the maximum is reduced first, e.g. max 5 with 2 already
     * returned leaves 3, and only then is the entry checked against it.
     */
    override fun saveClick() {
        if (quantity.isReturn && quantity.alreadyReturnedQuantity > BigDecimal.ZERO) {
            quantity = quantity.copy(maxQuantity = quantity.maxQuantity.subtract(quantity.alreadyReturnedQuantity))
        }
        quantity = switchQuantityForReturn()
        listener.setBasketEntryQuantity(quantity.transactionItemId, quantity.quantity, quantity.contentQuantity)
        cancel()
    }

    /**
     * A return entry above the maximum is replaced by the maximum with a toast, e.g. 4 entered
     * against max 3 sends 3; both return branches zero contentQuantity, while cart entries pass
     * through unchanged.
     */
    private fun switchQuantityForReturn(): Quantity {
        return if (quantity.isReturn) {
            if (quantity.maxQuantity < quantity.quantity) {
                Toast.makeText(context, getString(R.string.InputQuantityBiggerThenMaxQuantity), Toast.LENGTH_LONG).show()
                quantity.copy(quantity = quantity.maxQuantity, contentQuantity = BigDecimal.ZERO)
            } else {
                quantity.copy(contentQuantity = BigDecimal.ZERO)
            }
        } else {
            quantity
        }
    }

    override fun layout(): Int = R.layout.dialog_edit_quantity

    /**
     * Arguments written by newInstance are read back here; the serializable values are cast to
     * BigDecimal.
     */
    override fun setUpView(view: View) {
        quantity = quantity.copy(
            transactionItemId = requireArguments().getString(TRANSACTION_ITEM_ID, null),
            contentQuantity = requireArguments().getSerializable(CONTENT_QUANTITY) as BigDecimal,
            isReturn = requireArguments().getBoolean(IS_RETURN),
            maxQuantity = requireArguments().getSerializable(MAX_RETURN) as BigDecimal,
            alreadyReturnedQuantity = requireArguments().getSerializable(
                ALREADY_RETURNED_QUANTITY
            ) as BigDecimal
        )
        if (quantity.isReturn) {
            val currentActivity = activity
            if (currentActivity is TransactionDetailActivity) {
                val component = currentActivity.component()
                // Without a component the listener cannot be injected, so the dialog closes and
                // returns before any views are bound.
                if (component == null) {
                    dismiss()
                    return
                }
                component.inject(this)
            }
        } else {
            val appState = requireContext().applicationContext
            if (appState is ApplicationState) {
                appState.shoppingCartComponent().inject(this)
            }
        }
        bindViews(view)
        // Seeds quantity.quantity and the display with the starting contentQuantity, so saving
        // without typing sends that value.
        setQuantity(quantity.contentQuantity)
        configureInteractions()
    }

    private fun bindViews(view: View) {
        quantityDialogTextView = view.findViewById(R.id.quantityDialogTextView)
        quantityDialogImageView = view.findViewById(R.id.quantityDialogImageView)
        quantityDialogNumPad = view.findViewById(R.id.quantityDialogNumPad)
        quantityDialogNumPadWithComma = view.findViewById(R.id.quantityDialogNumPadComma)


        // A scale of zero or less after stripping trailing zeros means a whole number, e.g. 2.00
        // becomes 2 with scale 0, and 100 becomes 1E+2 with scale -2, so both get the plain pad,
        // while 1.5 has scale 1 and gets the comma pad.
        if (quantity.contentQuantity.stripTrailingZeros().scale() <= 0) {
            quantityDialogNumPad.visibility = View.VISIBLE
            quantityDialogNumPadWithComma.visibility = View.GONE
        } else {
            quantityDialogNumPad.visibility = View.GONE
            quantityDialogNumPadWithComma.visibility = View.VISIBLE
        }
    }

    private fun configureInteractions() {
        // The plain pad's value is turned into a BigDecimal with its constructor before being
        // stored.
        quantityDialogNumPad.setOnValueChangedListener { newValue ->
            setQuantity(BigDecimal(newValue))

        }

        quantityDialogNumPadWithComma.setOnValueChangedListener { newValue ->
            setQuantity(newValue)
        }
        // Both pads are cleared without firing their change listeners, then zero is set directly
        // so state and display update once.
        quantityDialogImageView.setOnClickListener {
            quantityDialogNumPad.clearValueWithoutUpdate()
            quantityDialogNumPadWithComma.clearValueWithoutUpdate()
            setQuantity(BigDecimal.ZERO)
        }
    }

    private fun setQuantity(value: BigDecimal) {
        quantity = quantity.copy(quantity = value)
        // Uses the device's default locale, e.g. 1.5 shows as "1,5" under a German locale.
        quantityDialogTextView.text = NumberFormat.getInstance(Locale.getDefault()).format(value).toString()
    }

    override fun widthPercent(): Int = 67

    /**
     * Argument keys shared by newInstance, which writes them, and setUpView, which reads them.
     */
    companion object {
        private const val TRANSACTION_ITEM_ID = "TRANSACTION_ITEM_ID"
        private const val CONTENT_QUANTITY = "CONTENT_QUANTITY"
        private const val IS_RETURN = "IS_RETURN"
        private const val MAX_RETURN = "MAX_RETURN"
        private const val ALREADY_RETURNED_QUANTITY = "ALREADY_RETURNED_QUANTITY"

        /**
         * @param transactionItemId  Transaction item ID
         * @param contentQuantity    [BigDecimal] containing quantity
         * @return The created [EditTransactionItemQuantityDialog]
         */
        @JvmStatic
        fun newInstanceShoppingCart(
            transactionItemId: String, contentQuantity: BigDecimal = Quantity().contentQuantity
        ) = newInstance(transactionItemId, contentQuantity,false,BigDecimal.ZERO,BigDecimal.ZERO)

        /**
         * @param transactionItemId       Transaction item ID
         * @param contentQuantity         [BigDecimal] containing quantity
         * @param maxQuantity             [BigDecimal] containing maxQuantity
         * @param alreadyReturnedQuantity [BigDecimal] containing alreadyReturnedQuantity
         * @return The created [EditTransactionItemQuantityDialog]
         */

        fun newInstanceReturn(
            transactionItemId: String,
            contentQuantity: BigDecimal = Quantity().contentQuantity,
            maxQuantity: BigDecimal,
            alreadyReturnedQuantity: BigDecimal
        ) = newInstance(
            transactionItemId,
            contentQuantity,
            true,
            maxQuantity,
            alreadyReturnedQuantity
        )


        /**
         * Arguments start from newArguments with the caption resource and add the five values; the
         * cart factory passes false and zero for the return values.
         */
        private fun newInstance(
            transactionItemId: String,
            quantity: BigDecimal = Quantity().contentQuantity,
            isReturn: Boolean,
            maxReturnQuantity: BigDecimal,
            returnAlreadyMadeQuantity: BigDecimal
        ): EditTransactionItemQuantityDialog {
            val dialog = EditTransactionItemQuantityDialog()
            dialog.arguments = newArguments(R.string.CartEntryQuantityDialogCaption).apply {
                putString(TRANSACTION_ITEM_ID, transactionItemId)
                putSerializable(CONTENT_QUANTITY, quantity)
                putBoolean(IS_RETURN, isReturn)
                putSerializable(MAX_RETURN, maxReturnQuantity)
                putSerializable(ALREADY_RETURNED_QUANTITY, returnAlreadyMadeQuantity)
            }
            return dialog
        }
    }
}
