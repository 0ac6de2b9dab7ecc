/*
 * Lets the user enter a decimal, measured quantity for an existing transaction item and reports it
 * to an injected listener. The only public factory builds it as a return. The arguments carry the
 * item id, a starting content quantity, the return flag, a maximum and the amount already
 * returned. setUpView copies them into an immutable Quantity that every change replaces by copy.
 * The comma numpad and the clear icon write the entered value into that state and the label. On
 * save, a return is capped at the maximum minus what was already returned, its content quantity is
 * zeroed, and the listener receives id, quantity and content quantity before the dialog closes.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.transaction.detail.TransactionDetailActivity

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

import javax.inject.Inject

class EditTransactionItemMeasuredQuantityDialog : UiDialog() {

  @BindView(R.id.quantityDialogTextView)
  lateinit var quantityDialogTextView: TextView

  @BindView(R.id.quantityDialogNumPad)
  lateinit var quantityDialogNumPad: NumPadComponentComma

  @BindView(R.id.quantityDialogImageView)
  lateinit var quantityDialogImageView: ImageView

  @Inject
  lateinit var listener: TransactionItemQuantitySelectedListener

  private var quantity = Quantity()

  companion object {
    private const val TRANSACTION_ITEM_ID = "TRANSACTION_ITEM_ID"
    private const val CONTENT_QUANTITY = "CONTENT_QUANTITY"
    private const val IS_RETURN = "IS_RETURN"
    private const val MAX_RETURN = "MAX_RETURN"
    private const val ALREADY_RETURNED_QUANTITY = "ALREADY_RETURNED_QUANTITY"

    // Private, so dialogs made by these factories come only through newInstanceReturn and always
    // have isReturn set to true.
    private fun newInstance(
      transactionItemId: String,
      contentQuantity: BigDecimal = Quantity().contentQuantity,
      isReturn: Boolean,
      maxQuantity: BigDecimal,
      alreadyReturnedQuantity: BigDecimal

    ): EditTransactionItemMeasuredQuantityDialog {
      val fragment = EditTransactionItemMeasuredQuantityDialog()
      val arguments = newArguments(R.string.CartEntryQuantityDialogCaption).apply {
        putString(TRANSACTION_ITEM_ID, transactionItemId)
        putSerializable(CONTENT_QUANTITY, contentQuantity)
        putBoolean(IS_RETURN, isReturn)
        putSerializable(MAX_RETURN, maxQuantity)
        putSerializable(ALREADY_RETURNED_QUANTITY, alreadyReturnedQuantity)
      }
      fragment.arguments = arguments
      return fragment
    }

    fun newInstanceReturn(
      transactionItemId: String,
      contentQuantity: BigDecimal = Quantity().contentQuantity,
      maxQuantity: BigDecimal,
      alreadyReturnedQuantity: BigDecimal
    ): EditTransactionItemMeasuredQuantityDialog {
      return newInstance(transactionItemId, contentQuantity, true, maxQuantity, alreadyReturnedQuantity)
    }
  }

  override fun saveClick() {
    if (quantity.isReturn) {

      // what was already returned lowers the returnable maximum
      if (quantity.alreadyReturnedQuantity > BigDecimal.ZERO) {
        // Example: maximum 10 and 3 already returned gives a new maximum of 7; nothing changes
        // when nothing was returned yet.
        val quantityMax = quantity.maxQuantity.subtract(quantity.alreadyReturnedQuantity)
        quantity = quantity.copy(maxQuantity =  quantityMax)
      }

      // Must follow the lowering above, because the cap is checked against the lowered maximum.
      quantity = setRightQuantityForReturn()
    }

    // Non-return state passes the entered quantity and the original content quantity unchanged.
    listener.setBasketEntryQuantity(quantity.transactionItemId, quantity.quantity, quantity.contentQuantity)
    cancel()
  }

  private fun setRightQuantityForReturn(): Quantity {
    // With maximum 7, an entry of 9 shows the toast and is cut to 7, while an entry of 5 stays 5;
    // content quantity is zeroed either way.
    return if (quantity.maxQuantity < quantity.quantity) {
      Toast.makeText(context, getString(R.string.InputQuantityBiggerThenMaxQuantity), Toast.LENGTH_LONG).show()
      quantity.copy(quantity = quantity.maxQuantity, contentQuantity = BigDecimal.ZERO)
    } else {
      quantity.copy(contentQuantity = BigDecimal.ZERO)
    }
  }

  override fun setUpView(view: View) {
    // Each argument must be present: arguments!! throws without a bundle, and each `as BigDecimal`
    // cast throws on a missing value.
    val transactionItemId = arguments!!.getString(TRANSACTION_ITEM_ID, null)
    val contentQuantity: BigDecimal = arguments!!.getSerializable(CONTENT_QUANTITY) as BigDecimal
    val isReturn: Boolean = arguments!!.getBoolean(IS_RETURN)
    val maxQuantity: BigDecimal = arguments!!.getSerializable(MAX_RETURN) as BigDecimal
    val alreadyReturnedQuantity: BigDecimal = arguments!!.getSerializable(ALREADY_RETURNED_QUANTITY) as BigDecimal

    quantity = quantity.copy(
      transactionItemId = transactionItemId,
      contentQuantity = contentQuantity,
      isReturn = isReturn,
      maxQuantity = maxQuantity,
      alreadyReturnedQuantity = alreadyReturnedQuantity
    )

    val activity = activity
    // Injection happens only inside TransactionDetailActivity; if its component is null the dialog
    // dismisses itself before binding any views.
    if (activity is TransactionDetailActivity) {
      val detailComponent = activity.component()
      if (detailComponent == null) {
        dismiss()
        return
      }
      detailComponent.inject(this)
    }
    // Binding must come before setQuantity, which writes to quantityDialogTextView.
    ButterKnife.bind(this, view)
    // The passed content quantity is shown first and also becomes the starting quantity.
    setQuantity(quantity.contentQuantity)
    quantityDialogNumPad.setOnValueChangedListener { setQuantity(it) }
    quantityDialogImageView.setOnClickListener {
      // Clears the numpad without firing its listener, then sets zero once directly.
      quantityDialogNumPad.clearValueWithoutUpdate()
      setQuantity(BigDecimal.ZERO)
    }
  }

  private fun setQuantity(value: BigDecimal) {
    quantity = quantity.copy(quantity = value)
    // Uses the default locale's grouping and decimal separator, and NumberFormat's default of at
    // most three fraction digits.
    quantityDialogTextView.text = NumberFormat.getInstance(Locale.getDefault()).format(value)
  }

  override fun layout() = R.layout.dialog_edit_measured_quantity

  override fun widthPercent() = 67
}
