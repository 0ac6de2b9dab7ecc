/*
 * Lets the user edit either the quantity or the gross single price of one cart item with a numeric
 * pad, and shows a live base-price calculation before saving. newInstance packs the item and mode
 * into arguments. setUpView injects the view model, reads the arguments, seeds working copies of
 * price and quantity, binds the widgets and wires the pad. Each pad change goes through setPrice
 * into the field the mode selects, then updateUi redraws the texts and the total. saveClick sends
 * only the edited value to the view model and closes the dialog when that call reports success.
 */
package com.melreria.melreria.transaction.cart.presentation.price.adaptive_price

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.product.unit.model.data.Unit
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class EditBasePriceDialog : UiDialog() {

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    /**
     * Created with the default locale when the dialog is constructed; it formats quantities only,
     * while prices go through LocaLocale.moneyAsString.
     */
    private val format: NumberFormat = DecimalFormat.getNumberInstance(Locale.getDefault())

    private lateinit var transactionItem: TransactionItem
    private lateinit var unit: Unit
    private lateinit var editMode: EditBasePriceMode
    /**
     * Working copies seeded from the item in setUpView; the mode decides which one the pad
     * overwrites, and both feed the preview and getTotalPrice.
     */
    private lateinit var grossSinglePriceRegular: BigDecimal
    private lateinit var quantity: BigDecimal

    private lateinit var basePriceQuantityTextView: TextView
    private lateinit var basePriceImageView: ImageView
    private lateinit var basePriceUnitTextView: TextView
    private lateinit var basePriceNumPad: NumPadComponentComma

    private lateinit var basePriceCalculationBasePriceTextView: TextView
    private lateinit var basePriceCalculationBaseQuantityTextView: TextView
    private lateinit var basePriceCalculationSumTextView: TextView

    private lateinit var basePriceHint: TextView

    override fun layout(): Int {
        return R.layout.base_price_dialog
    }

    override fun widthPercent(): Int {
        return 67
    }

    /**
     * Sends only the value the mode edits; QUANTITY also passes the item's unchanged
     * orderQuantity. The dialog stays open when the view model returns false.
     */
    override fun saveClick() {
        val success = when (editMode) {
            EditBasePriceMode.QUANTITY -> viewModel.setBasketEntryQuantity(
                transactionItem.transactionItemId,
                quantity,
                transactionItem.orderQuantity
            )
            EditBasePriceMode.PRICE -> viewModel.updateTransactionSingleGrossPrice(
                transactionItem.transactionItemId,
                grossSinglePriceRegular
            )
        }
        if (success)
            cancel()
    }

    /**
     * Computed from the working price and quantity rather than the item's stored values, so the
     * sum previews unsaved edits.
     */
    private fun getTotalPrice(): BigDecimal {
        val calculations = TransactionItemCalculations(transactionItem)
        return calculations.getTotalGrossPriceRegularForSinglePriceAndQuantity(grossSinglePriceRegular, quantity)
    }

    @SuppressLint("SetTextI18n")
    override fun setUpView(view: View) {
        // Injection happens only when the application context is ApplicationState; viewModel is
        // used right after, in getUnitByCommonCode.
        if (requireContext().applicationContext is ApplicationState) {
            (requireContext().applicationContext as ApplicationState)
                .shoppingCartComponent()
                .inject(this)
        }

        // The arguments must be read and the unit loaded before updateUi runs, because updateUi
        // reads these lateinit fields.
        transactionItem = requireArguments().getSerializable(TRANSACTION_ITEM) as TransactionItem
        grossSinglePriceRegular = transactionItem.grossSinglePriceRegular
        quantity = transactionItem.quantity
        editMode = requireArguments().getSerializable(EDIT_MODE) as EditBasePriceMode

        unit = viewModel.getUnitByCommonCode(transactionItem.orderUnitCommonCode)

        bindWidgets(view)

        when (editMode) {
            EditBasePriceMode.QUANTITY -> basePriceHint.setText(R.string.CartEntryQuantityDialogQuantitySubCaption)
            EditBasePriceMode.PRICE -> basePriceHint.setText(R.string.CartEntryQuantityDialogBasePriceSubCaption)
        }

        updateUi()


        // A null pad value counts as zero, so clearing the pad still refreshes the preview.
        basePriceNumPad.setOnValueChangedListener { setPrice(it ?: BigDecimal.ZERO) };
        basePriceImageView.setOnClickListener {
            // The pad is cleared through clearValueWithoutUpdate, and zero is then applied
            // explicitly through setPrice.
            basePriceNumPad.clearValueWithoutUpdate()
            setPrice(BigDecimal.ZERO)
        }

        // The text view bound as basePriceUnitTextView shows the item's name.
        basePriceUnitTextView.text = transactionItem.itemName

    }

    private fun bindWidgets(view: View) {
        basePriceQuantityTextView = view.findViewById(R.id.basePriceQuantityTextView)
        basePriceImageView = view.findViewById(R.id.basePriceImageView)
        basePriceUnitTextView = view.findViewById(R.id.basePriceUnitTextView)
        basePriceNumPad = view.findViewById(R.id.basePriceNumPad)
        basePriceCalculationBasePriceTextView = view.findViewById(R.id.basePriceCalculationBasePriceTextView)
        basePriceCalculationBaseQuantityTextView = view.findViewById(R.id.basePriceCalculationBaseQuantityTextView)
        basePriceCalculationSumTextView = view.findViewById(R.id.basePriceCalculationSumTextView)
        basePriceHint = view.findViewById(R.id.basePriceHint)
    }

    /**
     * Routes the pad value into quantity or price depending on the mode, then redraws; the other
     * working value keeps its last state.
     */
    private fun setPrice(value: BigDecimal) {
        when (editMode) {
            EditBasePriceMode.QUANTITY -> quantity = value
            EditBasePriceMode.PRICE -> grossSinglePriceRegular = value.negate()
        }
        updateUi()
    }

    private fun updateUi() {

        // Drops trailing zeros before formatting, so a quantity of 2.500 is shown as 2.5.
        val cleanQuantity = quantity.stripTrailingZeros()

        // Falls back to the singular name when there is no symbol; if both are null, the method
        // returns before touching any view and the earlier text stays.
        val unitSymbol = unit.symbol ?: unit.singularName ?: return

        when (editMode) {
            EditBasePriceMode.QUANTITY -> {
                basePriceHint.setText(R.string.CartEntryQuantityDialogQuantitySubCaption)
                basePriceQuantityTextView.text = getString(
                    R.string.SetDynamicQuantityDialogQuantityTemplate,
                    format.format(cleanQuantity),
                    unitSymbol
                )
            }
            EditBasePriceMode.PRICE -> {
                basePriceHint.setText(R.string.CartEntryQuantityDialogBasePriceSubCaption)
                basePriceQuantityTextView.text = getString(
                    R.string.SetDynamicQuantityDialogBasePrice,
                    LocaLocale.moneyAsString(grossSinglePriceRegular),
                    unitSymbol
                )
            }
        }

        // The calculation row shows both working values whatever the mode, followed by the total
        // from getTotalPrice.
        basePriceCalculationBaseQuantityTextView.text = getString(
            R.string.SetDynamicQuantityDialogQuantityTemplate,
            format.format(cleanQuantity),
            unitSymbol
        )

        basePriceCalculationBasePriceTextView.text = getString(
            R.string.SetDynamicQuantityDialogBasePrice,
            LocaLocale.moneyAsString(grossSinglePriceRegular),
            unitSymbol
        )

        basePriceCalculationSumTextView.text = LocaLocale.moneyAsString(getTotalPrice())
    }

    companion object {
        @JvmStatic
        fun newInstance(
            transactionItem: TransactionItem,
            editBasePriceMode: EditBasePriceMode
        ): EditBasePriceDialog {
            // newArguments comes from UiDialog and takes the caption resource; the item and mode
            // are added under the private keys that setUpView reads back.
            val args = newArguments(R.string.SetDynamicQuantityDialogCaption)
            args.putSerializable(TRANSACTION_ITEM, transactionItem)
            args.putSerializable(EDIT_MODE, editBasePriceMode)
            return EditBasePriceDialog().apply { arguments = args }
        }

        private const val TRANSACTION_ITEM = "TRANSACTION_ITEM"
        private const val EDIT_MODE = "EDIT_MODE"
    }
}
