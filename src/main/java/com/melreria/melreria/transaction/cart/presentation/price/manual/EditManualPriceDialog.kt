/*
 * Lets the user edit the single gross price and VAT rate of one cart item, then saves the edit
 * through the cart view model. The item arrives serialized in the dialog arguments. setUpView
 * injects dependencies, binds the views and seeds an EditManualPrice from the item. It then wires
 * the VAT selector, the num pad and the clear button. Each num pad change or clear replaces that
 * EditManualPrice and redraws the price, quantity and total texts through updateUi, and saving
 * hands the current copy to the view model.
 */
package com.melreria.melreria.transaction.cart.presentation.price.manual

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.manual.VatRateHolderView
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.vat.VatRepository
import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat
import java.util.Locale
import javax.inject.Inject

class EditManualPriceDialog : UiDialog() {

    private lateinit var basePriceTextView: TextView
    private lateinit var manualPriceAmountTextView: TextView
    private lateinit var manualPriceImageView: ImageView
    private lateinit var manualPriceNameEditText: EditText
    private lateinit var manualPriceNumPad: NumPadComponent
    private lateinit var manualPriceVatHolder: VatRateHolderView
    private lateinit var quantityTextView: TextView
    private lateinit var totalPriceTextView: TextView

    @Inject
    lateinit var viewModel: TransactionCartViewModel
    /**
     * Working copy of the edit; every change replaces it with a copy instead of mutating it.
     */
    private lateinit var editManualPrice: EditManualPrice
    private lateinit var transactionItem: TransactionItem

    override fun saveClick() {
        // The dialog closes only when the view model accepts the update; otherwise it stays open
        // with the entered values.
        if (viewModel.updateWithManualPrice(editManualPrice)) cancel()
    }

    /**
     * Total for the item computed by TransactionItemCalculations from the edited single price
     * rather than the item's stored one.
     */
    private fun getTotalPrice() =
        TransactionItemCalculations(transactionItem).getTotalGrossPriceRegularForSinglePrice(
            editManualPrice.singleGrossPrice
        )

    override fun layout(): Int = R.layout.manual_price_dialog

    /**
     * Injection runs first so viewModel is set, and transactionItem must be read before updateUi,
     * which reads its quantity.
     */
    override fun setUpView(view: View) {
        (requireContext().applicationContext as? ApplicationState)?.shoppingCartComponent()
            ?.inject(this)
        bindViews(view)

        transactionItem =
            requireArguments().getSerializable(TRANSACTION_ITEM) as TransactionItem
        // Starts from the item's regular gross single price and tax rate, so an untouched dialog
        // saves the current values.
        editManualPrice =
            EditManualPrice(
                transactionItem.transactionItemId,
                transactionItem.grossSinglePriceRegular,
                transactionItem.taxPercent
            )

        // Picking a VAT rate only swaps taxPercent in the working copy; the texts are not redrawn.
        manualPriceVatHolder.setVatRates(VatRepository.all()) { vat ->
            editManualPrice = editManualPrice.copy(taxPercent = vat.vatRate)
        }
        // Preselects the rate equal to the item's current tax percent.
        manualPriceVatHolder.setDefaultSelection(editManualPrice.taxPercent)

        updateUi()

        manualPriceNumPad.setOnValueChangedListener { value -> setPrice(value) }
        manualPriceImageView.setOnClickListener {
            // The num pad is cleared without notifying its listener, so setPrice runs once, here,
            // with zero.
            manualPriceNumPad.clearValueWithoutUpdate()
            setPrice(BigInteger.ZERO)
        }
        manualPriceNameEditText.setText(transactionItem.itemName)
    }

    private fun bindViews(view: View) {
        manualPriceVatHolder = view.findViewById(R.id.manualPriceVatHolder)
        manualPriceAmountTextView = view.findViewById(R.id.manualPriceAmountTextView)
        manualPriceImageView = view.findViewById(R.id.manualPriceImageView)
        manualPriceNameEditText = view.findViewById(R.id.manualPriceNameEditText)
        manualPriceNumPad = view.findViewById(R.id.manualPriceNumPad)
        basePriceTextView = view.findViewById(R.id.basePriceTextView)
        quantityTextView = view.findViewById(R.id.quantityTextView)
        totalPriceTextView = view.findViewById(R.id.totalPriceTextView)
    }

    /**
     * Reads the value as hundredths: 1250 becomes 12.50 at scale 2 and is stored negated as
     * -12.50; null stores zero.
     */
    private fun setPrice(argValue: BigInteger?) {
        editManualPrice =
            if (argValue == null) editManualPrice.copy(singleGrossPrice = BigDecimal.ZERO)
            else editManualPrice.copy(singleGrossPrice = BigDecimal(argValue, 2).negate())
        updateUi()
    }

    private fun updateUi() {
        manualPriceAmountTextView.text = LocaLocale.moneyAsString(editManualPrice.singleGrossPrice)
        // The base price shows the same text as the entered amount.
        basePriceTextView.text = manualPriceAmountTextView.text
        // Quantity uses the device locale's number format after trailing zeros are stripped, so
        // 2.000 shows as 2.
        quantityTextView.text =
            DecimalFormat.getNumberInstance(Locale.getDefault()).format(
                transactionItem.orderQuantity.stripTrailingZeros() ?: BigDecimal.ONE
            )
        totalPriceTextView.text = LocaLocale.moneyAsString(getTotalPrice())
    }

    override fun widthPercent(): Int = 67

    companion object {
        const val TRANSACTION_ITEM = "TRANSACTION_ITEM"

        @JvmStatic
        fun newInstance(transactionItem: TransactionItem): EditManualPriceDialog {
            val dialog = EditManualPriceDialog()
            val arguments = newArguments(R.string.DialogManualPriceTitle)
            arguments.putSerializable(TRANSACTION_ITEM, transactionItem)
            dialog.arguments = arguments
            return dialog
        }
    }
}
