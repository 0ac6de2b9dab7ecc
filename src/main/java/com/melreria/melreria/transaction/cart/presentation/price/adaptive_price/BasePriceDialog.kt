/*
 * Dialog where the user types a quantity on a keypad for a product priced per unit, sees the
 * resulting total, and saves it to the cart. newInstance stores the product, variant and item ids
 * and the return flag as arguments. setUpView reads them back, resolves the product, variant and
 * unit through the injected view model, and seeds basePrice. Every keypad change goes through
 * setQuantity, which copies the value into basePrice and refreshes the quantity and total texts.
 * saveClick hands the accumulated basePrice to the view model.
 */
package com.melreria.melreria.transaction.cart.presentation.price.adaptive_price

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.calculations.DynamicPriceCalculator
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class BasePriceDialog(
) : UiDialog() {

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    /**
     * Shared formatter whose fraction-digit limits setQuantity resets on every call, so each value
     * is shown at its own scale.
     */
    private val format = DecimalFormat.getNumberInstance(Locale.getDefault())

    /**
     * Replaced by copies rather than mutated: setUpView fills product data once, then setQuantity
     * swaps in each new quantity.
     */
    private var basePrice = BasePrice()
    private lateinit var basePriceQuantityTextView: TextView
    private lateinit var basePriceImageView: ImageView
    private lateinit var basePriceUnitTextView: TextView
    private lateinit var basePriceNumPad: NumPadComponentComma
    private lateinit var basePriceCalculationBasePriceTextView: TextView
    private lateinit var basePriceCalculationBaseQuantityTextView: TextView
    private lateinit var basePriceCalculationSumTextView: TextView
    private var forReturn = false

    override fun layout(): Int = R.layout.base_price_dialog

    override fun saveClick() {
        // The dialog stays open when addTransactionItem returns false.
        if (viewModel.addTransactionItem(basePrice, false)) cancel()
    }

    override fun widthPercent(): Int = 67

    override fun setUpView(view: View) {
        (requireContext().applicationContext as? ApplicationState)?.shoppingCartComponent()?.inject(this)

        val product = viewModel.getProductById(requireArguments().getString(PARAM_PRODUCT_ID))
        val variant = viewModel.getVariantById(requireArguments().getString(PARAM_VARIANT_ID))
        forReturn = requireArguments().getBoolean(PARAM_FOR_RETURN)
        val unit = viewModel.getUnitByCommonCode(product.orderUnit)
        // For returns the price is negated, e.g. a grossAmount of 4.50 becomes -4.50, so the shown
        // and saved totals come out negative.
        val price = if (forReturn) variant.grossAmount.negate() else variant.grossAmount
        basePrice = basePrice.copy(
            transactionItemId = requireArguments().getString(PARAM_TRANSACTION_ITEM_ID),
            productName = product.name,
            productId = requireArguments().getString(PARAM_PRODUCT_ID),
            variant = variant,
            unit = unit,
            price = price
        )

        // Must precede setQuantity, which writes to these lateinit views.
        bindViews(view)

        // Fills the quantity and total texts with zero before any key is pressed.
        setQuantity(BigDecimal.ZERO)
        basePriceNumPad.setOnValueChangedListener { value: BigDecimal -> setQuantity(value) }
        basePriceImageView.setOnClickListener {
            // Clears the keypad without firing its listener, then resets the display and basePrice
            // directly.
            basePriceNumPad.clearValueWithoutUpdate()
            setQuantity(BigDecimal.ZERO)
        }

        // The non-null assertion makes a missing unit throw here. The symbol wins over
        // singularName, and if both are null the base-price text is left as the layout set it.
        basePrice.unit!!.let {
            if (it.symbol != null) basePriceCalculationBasePriceTextView.text = getString(
                R.string.SetDynamicQuantityDialogBasePrice,
                LocaLocale.moneyAsString(basePrice.price),
                unit.symbol
            )
            else if (it.singularName != null) basePriceCalculationBasePriceTextView.text = getString(
                R.string.SetDynamicQuantityDialogBasePrice,
                LocaLocale.moneyAsString(basePrice.price),
                unit.singularName
            )
        }
        basePriceUnitTextView.text = basePrice.productName
    }

    private fun bindViews(view: View) {
        basePriceQuantityTextView = view.findViewById(R.id.basePriceQuantityTextView)
        basePriceImageView = view.findViewById(R.id.basePriceImageView)
        basePriceUnitTextView = view.findViewById(R.id.basePriceUnitTextView)
        basePriceNumPad = view.findViewById(R.id.basePriceNumPad)
        basePriceCalculationBasePriceTextView = view.findViewById(R.id.basePriceCalculationBasePriceTextView)
        basePriceCalculationBaseQuantityTextView = view.findViewById(R.id.basePriceCalculationBaseQuantityTextView)
        basePriceCalculationSumTextView = view.findViewById(R.id.basePriceCalculationSumTextView)
    }

    private fun setQuantity(value: BigDecimal?) {
        basePrice = basePrice.copy(quantity = value ?: BigDecimal.ZERO)
        // Maximum digits equal the entered scale, so typed decimals are never rounded away.
        format.maximumFractionDigits = basePrice.quantity.scale()
        // At scale 0 or 1 trailing zeros are dropped (2.0 shows as "2"). At higher scales they are
        // kept (1.50 shows as "1.50").
        if (basePrice.quantity.scale() <= 1) format.minimumFractionDigits = 0
        else format.minimumFractionDigits = basePrice.quantity.scale()
        // The same quantity text goes to both the entry line and the calculation line, preferring
        // symbol over singularName. With neither, both views keep their previous text.
        basePrice.unit?.apply {
            if (symbol != null) {
                basePriceQuantityTextView.text = getString(
                    R.string.SetDynamicQuantityDialogQuantityTemplate,
                    format.format(basePrice.quantity),
                    symbol
                )
                basePriceCalculationBaseQuantityTextView.text = getString(
                    R.string.SetDynamicQuantityDialogQuantityTemplate,
                    format.format(basePrice.quantity),
                    symbol
                )
            } else if (singularName != null) {
                basePriceQuantityTextView.text = getString(
                    R.string.SetDynamicQuantityDialogQuantityTemplate,
                    format.format(basePrice.quantity),
                    singularName
                )
                basePriceCalculationBaseQuantityTextView.text = getString(
                    R.string.SetDynamicQuantityDialogQuantityTemplate,
                    format.format(basePrice.quantity),
                    singularName
                )
            }
        }
        // A zero quantity skips the calculator and shows zero money. Otherwise price, the
        // variant's possibly null unitQty and the quantity go to calculateProposedTotalPrice.
        if (!basePrice.quantity.equalToZero())
            basePriceCalculationSumTextView.text = LocaLocale.moneyAsString(
                DynamicPriceCalculator.calculateProposedTotalPrice(
                    basePrice.price,
                    basePrice.variant?.unitQty,
                    basePrice.quantity
                )
            )
        else basePriceCalculationSumTextView.text = LocaLocale.moneyAsString(BigDecimal.ZERO)
    }

    companion object {
        private const val PARAM_PRODUCT_ID = "PARAM_PRODUCT_ID"
        private const val PARAM_VARIANT_ID = "PARAM_VARIANT_ID"
        private const val PARAM_TRANSACTION_ITEM_ID = "PARAM_TRANSACTION_ITEM_ID"
        private const val PARAM_FOR_RETURN = "FOR_RETURN"
        /**
         * transactionItemId may be null and is stored as a null string, which setUpView reads back
         * as null.
         */
        fun newInstance(transactionItemId: String?, productId: String, variantId: String, forReturn: Boolean) =
            BasePriceDialog().apply {
                // newArguments supplies the Bundle carrying the caption; the extra keys are added
                // before it is assigned as arguments.
                val settingsArguments = newArguments(R.string.SetDynamicQuantityDialogCaption)
                settingsArguments.putString(PARAM_PRODUCT_ID, productId)
                settingsArguments.putString(PARAM_VARIANT_ID, variantId)
                settingsArguments.putString(PARAM_TRANSACTION_ITEM_ID, transactionItemId)
                settingsArguments.putBoolean(PARAM_FOR_RETURN, forReturn)
                arguments = settingsArguments
            }
    }
}
