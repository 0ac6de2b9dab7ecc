/*
 * Shows a dialog for editing the gross single price of one cart item. newInstance puts the item
 * into the fragment arguments. setUpView injects the view model, reads the item, copies its price
 * into a working field and wires up the VAT selector and the keypad. Every keypad change or clear
 * goes through setPrice, which stores the value and refreshes the labels. The total label comes
 * from TransactionItemCalculations using the current item and the working price. Save sends only
 * the item id and the working price to the view model.
 */
package com.melreria.melreria.transaction.cart.presentation.price.edit_item_price

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.toMoneyBigDecimal
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.manual.VatRateHolderView
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.vat.VatRepository
import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class EditItemPriceDialog : UiDialog() {

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    private val format: NumberFormat = DecimalFormat.getNumberInstance(Locale.getDefault())

    private lateinit var transactionItem: TransactionItem
    // Price being edited; only handed to the view model on save
    private lateinit var grossSinglePriceRegular: BigDecimal
    /**
     * Recomputed on each read from the current transactionItem and the working price, so it always
     * reflects the latest keypad value.
     */
    private val price: BigDecimal
        get() {
            val calculator = TransactionItemCalculations(transactionItem)
            return calculator.getTotalGrossPriceRegularForSinglePrice(grossSinglePriceRegular)
        }

    override fun layout(): Int {
        return R.layout.manual_price_dialog
    }

    override fun widthPercent(): Int {
        return 67
    }

    private lateinit var manualPriceVatHolder: VatRateHolderView
    private lateinit var manualPriceAmountTextView: TextView
    private lateinit var manualPriceImageView: ImageView
    private lateinit var manualPriceNameEditText: EditText
    private lateinit var manualPriceNumPad: NumPadComponent
    private lateinit var basePrice: TextView
    private lateinit var totalPrice: TextView
    private lateinit var quantity: TextView

    /**
     * The dialog stays open when the view model reports false, so the user keeps the entered price
     * and can retry.
     */
    override fun saveClick() {
        val savedItemTransaction = viewModel.updateTransactionSingleGrossPrice(
            transactionItem.transactionItemId,
            grossSinglePriceRegular
        )
        if (savedItemTransaction) {
            cancel()
        }
    }

    /**
     * transactionItem must be assigned before updateUi runs, because the price getter and the
     * quantity label both read it.
     */
    override fun setUpView(view: View) {
        val applicationContext = requireContext().applicationContext
        if (applicationContext is ApplicationState) {
            applicationContext.shoppingCartComponent().inject(this)
        }

        transactionItem = requireArguments().getSerializable(TRANSACTION_ITEM) as TransactionItem
        grossSinglePriceRegular = transactionItem.grossSinglePriceRegular

        bindViews(view)

        // The callback writes the chosen rate straight onto the dialog's transactionItem.
        this.manualPriceVatHolder.setVatRates(VatRepository.all()) {
            transactionItem.taxPercent = it.vatRate
        }
        this.manualPriceVatHolder.setDefaultSelection(transactionItem.taxPercent)
        this.manualPriceNameEditText.setText(transactionItem.itemName)

        // Runs before the keypad listener is attached, so the labels first show the item's stored
        // price.
        updateUi()
        this.manualPriceNumPad.setOnValueChangedListener {
            // A null keypad value counts as zero, so a cleared keypad shows a zero price instead
            // of keeping the old one.
            val value = it ?: BigInteger.ZERO
            setPrice(value.toMoneyBigDecimal())
        }
        this.manualPriceImageView.setOnClickListener {
            // Clears the keypad without triggering its listener; the explicit setPrice below does
            // the single reset and refresh.
            this.manualPriceNumPad.clearValueWithoutUpdate()
            setPrice(BigDecimal.ZERO)
        }
    }

    private fun bindViews(view: View) {
        this.manualPriceVatHolder = view.findViewById(R.id.manualPriceVatHolder)
        this.manualPriceAmountTextView = view.findViewById(R.id.manualPriceAmountTextView)
        this.manualPriceImageView = view.findViewById(R.id.manualPriceImageView)
        this.manualPriceNameEditText = view.findViewById(R.id.manualPriceNameEditText)
        this.manualPriceNumPad = view.findViewById(R.id.manualPriceNumPad)
        this.basePrice = view.findViewById(R.id.basePriceTextView)
        this.quantity = view.findViewById(R.id.quantityTextView)
        this.totalPrice = view.findViewById(R.id.totalPriceTextView)
    }

    private fun setPrice(argValue: BigDecimal) {
        // Stores the magnitude only, so an input of -2.50 becomes 2.50 before it is shown or
        // saved.
        grossSinglePriceRegular = argValue.abs()
        this.updateUi()
    }

    private fun updateUi() {
        this.manualPriceAmountTextView.text =
            LocaLocale.moneyAsString(grossSinglePriceRegular)

        // Formatted with the default-locale number format, while the money labels use LocaLocale.
        this.quantity.text = format.format(transactionItem.quantity)
        this.basePrice.text = LocaLocale.moneyAsString(grossSinglePriceRegular)
        this.totalPrice.text = LocaLocale.moneyAsString(this.price)
    }

    companion object {
        private const val TRANSACTION_ITEM = "TRANSACTION_ITEM"
        /**
         * setUpView's requireArguments and cast rely on the item being stored under
         * TRANSACTION_ITEM here.
         */
        fun newInstance(transactionItem: TransactionItem): EditItemPriceDialog {
            val fragment = EditItemPriceDialog()
            val args =
                newArguments(R.string.DialogManualPriceTitle)
            args.putSerializable(
                TRANSACTION_ITEM,
                transactionItem
            )
            fragment.arguments = args
            return fragment
        }
    }
}
