/*
 * Builds a voucher cart item from an amount typed on a num pad and a free-text note, then hands it
 * to the cart view model. setUpView injects the view model, binds the views, zeroes the price and
 * wires the listeners. Each num pad change goes through setPrice, which replaces the voucher's
 * price and updates the shown money text. The private voucher copy is the dialog's only running
 * state. On save, the note and the voucher payment type's display name are filled in, and the
 * dialog closes only if the view model accepts the item.
 */
package com.melreria.melreria.transaction.cart.presentation.voucher

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.clearFocusIfNeeded
import com.melreria.melreria.extensions.setInputEditTextUnderlineColor
import com.melreria.melreria.extensions.setSelectedUnderlineViewHeightAndColor
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import java.math.BigDecimal
import java.math.BigInteger
import javax.inject.Inject

class AddVoucherDialog : UiDialog() {

    companion object {
        fun newInstance(): AddVoucherDialog {
            val dialog = AddVoucherDialog()
            // This factory is the only place the title argument is set, so a bare constructor call
            // leaves the arguments unset.
            dialog.arguments = newArguments(R.string.DialogVoucherTitle)
            return dialog
        }
    }

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    /**
     * The voucher is replaced with copy calls and never changed in place; between saves it holds
     * the price entered so far.
     */
    private var voucher = Voucher()

    private lateinit var voucherPriceTextView: TextView
    private lateinit var voucherDialogNoteEditText: EditText
    private lateinit var voucherDialogNumPad: NumPadComponent
    private lateinit var voucherPriceUnderlineView: View
    private lateinit var voucherPriceCashImageView: ImageView

    override fun widthPercent(): Int = 67
    override fun layout(): Int = R.layout.dialog_add_voucher

    override fun saveClick() {
        // The note and name are read only at save time, so typing a note does not touch the
        // voucher until then.
        voucher = voucher.copy(note = voucherDialogNoteEditText.text.toString())
        voucher = voucher.copy(name = getString(PaymentType.VOUCHER.displayNameId))
        val addResult = viewModel.addVoucherTransactionItem(voucher)
        // A false result keeps the dialog open with the entered values intact.
        if (addResult) {
            cancel()
        }
    }

    override fun setUpView(view: View) {
        // Injection happens only when the application context is an ApplicationState.
        requireContext().applicationContext.let {
            if (it is ApplicationState) {
                it.shoppingCartComponent().inject(this@AddVoucherDialog)
            }
        }

        bindViews(view)

        // Starting at zero keeps the price and its text in step with an empty num pad.
        setPrice(BigInteger.ZERO)

        voucherDialogNumPad.apply {
            setOnValueChangedListener {
                setPrice(it)
                voucherDialogNoteEditText.clearFocusIfNeeded()
            }
        }

        voucherPriceCashImageView.setOnClickListener {
            voucherDialogNoteEditText.clearFocusIfNeeded()
            // This clears the pad without firing its change listener, so setPrice is called
            // explicitly to reset the price and text.
            voucherDialogNumPad.clearValueWithoutUpdate()
            setPrice(BigInteger.ZERO)
        }

        voucherPriceTextView.setOnClickListener {
            voucherDialogNoteEditText.clearFocusIfNeeded()
        }

        voucherDialogNoteEditText.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        Keyboard.closeKeyboard(voucherDialogNoteEditText)
                    }
                    isCursorVisible = hasFocus
                    // The price underline is highlighted exactly when the note field lacks focus.
                    voucherPriceUnderlineView.setSelectedUnderlineViewHeightAndColor(
                        !hasFocus
                    )
                    voucherDialogNoteEditText.setInputEditTextUnderlineColor(hasFocus)
                }
        }
        // The initial state matches an unfocused note field.
        voucherPriceUnderlineView.setSelectedUnderlineViewHeightAndColor(
            true
        )
        voucherDialogNoteEditText.setInputEditTextUnderlineColor(
            false
        )

    }

    private fun bindViews(view: View) {
        voucherPriceTextView = view.findViewById(R.id.voucherPriceTextView)
        voucherDialogNoteEditText = view.findViewById(R.id.voucherDialogNoteEditText)
        voucherDialogNumPad = view.findViewById(R.id.voucherDialogNumPad)
        voucherPriceUnderlineView = view.findViewById(R.id.voucherPriceUnderline)
        voucherPriceCashImageView = view.findViewById(R.id.voucherPriceCashImageView)
    }

    // The num pad value is in cents, hence a scale of 2.
    private fun setPrice(argValue: BigInteger?) {
        voucher = argValue?.let {
            // A pad value of 1250 becomes 12.50, and a null value falls back to zero.
            voucher.copy(price = BigDecimal(it, 2))
        } ?: kotlin.run {
            voucher.copy(price = BigDecimal.ZERO)
        }
        voucherPriceTextView.text = LocaLocale.moneyAsString(voucher.price)
    }

    override fun onResume() {
        super.onResume()
        Keyboard.closeKeyboard(voucherDialogNoteEditText)
    }
}
