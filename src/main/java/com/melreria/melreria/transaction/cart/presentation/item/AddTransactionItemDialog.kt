/*
 * Dialog that builds a custom cart item from a typed name, a numpad price and a chosen VAT rate,
 * then hands it to the cart view model on save. setUpView injects the view model, binds the views
 * and reads the return flag, then wires listeners that each replace customProduct with an updated
 * copy. saveClick fills in the name last and closes the dialog only when addTransactionItem
 * returns true. Prices arrive from the numpad as integer hundredths and are negated for returns.
 */
package com.melreria.melreria.transaction.cart.presentation.item

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.clearFocusIfNeeded
import com.melreria.melreria.extensions.gone
import com.melreria.melreria.extensions.setInputEditTextUnderlineColor
import com.melreria.melreria.extensions.setSelectedUnderlineViewHeightAndColor
import com.melreria.melreria.extensions.visible
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.manual.VatRateHolderView
import com.melreria.melreria.vat.VatRepository
import java.math.BigDecimal
import java.math.BigInteger
import javax.inject.Inject
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

class AddTransactionItemDialog : UiDialog() {

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    companion object {
        private const val IS_RETURN = "IS_RETURN"

        @JvmStatic
        fun newInstance(isReturn: Boolean): AddTransactionItemDialog {
            return AddTransactionItemDialog().apply {
                arguments = newArguments(R.string.CustomProductDialogTitle).apply {
                    putBoolean(IS_RETURN, isReturn)
                }
            }
        }
    }

    /**
     * Immutable value replaced through copy on every change, so the latest price, tax and name are
     * combined in one object when saving.
     */
    private var customProduct = CustomProduct()

    lateinit var customProductDialogProductNameEditText: EditText
    lateinit var customProductDialogNumPad: NumPadComponent
    lateinit var customProductPriceCashImageView: ImageView
    lateinit var customProductPriceTextView: TextView
    lateinit var vatRateHolderView: VatRateHolderView
    lateinit var priceUnderlineView: View

    private var isReturn = false

    override fun widthPercent() = 67

    override fun layout() = R.layout.dialog_custom_product

    override fun saveClick() {
        val name = customProductDialogProductNameEditText.text.toString()
        // a blank name falls back to the default; otherwise the text is kept as entered
        customProduct = if (name.trim { it <= ' ' }.isEmpty()) {
            customProduct.copy(name = getString(R.string.CustomProductDialogDefaultName))
        } else {
            customProduct.copy(name = name)
        }
        // When the view model rejects the item the dialog stays open with its current input.
        if (viewModel.addTransactionItem(customProduct, isReturn)) {
            cancel()
        }
    }

    override fun setUpView(view: View) {
        (requireContext().applicationContext as? ApplicationState)?.shoppingCartComponent()?.inject(this)

        bindViews(view)
        // Read before the first setPrice call, because setPrice negates the price based on this
        // flag.
        isReturn = requireArguments().getBoolean(IS_RETURN)

        vatRateHolderView.setVatRates(VatRepository.all()) { vat ->
            customProduct = customProduct.copy(taxPercent = vat.vatRate)
            customProductDialogProductNameEditText.clearFocusIfNeeded()
        }
        vatRateHolderView.setDefaultSelection(VatRepository.getDefaultVat())

        // Starting at zero also hides the clear-price image.
        setPrice(BigInteger.ZERO)

        customProductDialogNumPad.setOnValueChangedListener {
            setPrice(it)
            customProductDialogProductNameEditText.clearFocusIfNeeded()
        }
        customProductPriceCashImageView.setOnClickListener {
            // The numpad is emptied and the price is reset explicitly here.
            customProductDialogNumPad.clearValueWithoutUpdate()
            setPrice(BigInteger.ZERO)
            customProductDialogProductNameEditText.clearFocusIfNeeded()
        }
        customProductPriceTextView.setOnClickListener { customProductDialogProductNameEditText.clearFocusIfNeeded() }
        // Only the name field or the price underline is highlighted at a time, depending on
        // whether the name field has focus.
        customProductDialogProductNameEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                Keyboard.closeKeyboard(customProductDialogProductNameEditText)
            }
            customProductDialogProductNameEditText.isCursorVisible = hasFocus
            priceUnderlineView.setSelectedUnderlineViewHeightAndColor(!hasFocus)
            customProductDialogProductNameEditText.setInputEditTextUnderlineColor(hasFocus)
        }
        // Focusing and then clearing focus passes through the focus listener, so the cursor and
        // underlines start in their unfocused state.
        customProductDialogProductNameEditText.requestFocus()
        customProductDialogProductNameEditText.clearFocus()
    }

    private fun setPrice(argValue: BigInteger?) {
        // The integer is read as hundredths: 1250 becomes 12.50, and null becomes zero.
        var value = argValue?.let { BigDecimal(argValue,2) } ?: BigDecimal.ZERO
        if (isReturn) {
            // Return items carry negative prices, so 12.50 is stored as -12.50.
            value = value.negate()
        }
        customProduct = customProduct.copy(price = value)
        customProductPriceTextView.text = LocaLocale.moneyAsString(customProduct.price)
        // compareTo ignores scale, so 0.00 counts as zero here; equals would not, and the clear
        // image would stay visible.
        if (customProduct.price.compareTo(BigDecimal.ZERO) == 0) {
            customProductPriceCashImageView.gone()
        } else {
            customProductPriceCashImageView.visible()
        }
    }

    private fun bindViews(view: View) {
        vatRateHolderView = view.findViewById(R.id.CustomProductDialogTax)
        customProductPriceTextView = view.findViewById(R.id.customProductPriceTextView)
        customProductPriceCashImageView = view.findViewById(R.id.customProductPriceCashImageView)
        customProductDialogProductNameEditText = view.findViewById(R.id.CustomProductDialogProductNameEditText)
        customProductDialogNumPad = view.findViewById(R.id.CustomProductDialogNumPad)
        priceUnderlineView = view.findViewById(R.id.priceUnderlineView)
    }

    override fun onResume() {
        super.onResume()
        // Each time the dialog resumes, the keyboard is closed, even if the name field had it
        // open.
        Keyboard.closeKeyboard(customProductDialogProductNameEditText)
    }
}
