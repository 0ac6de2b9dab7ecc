/*
 * Shows a dialog where the user types a quantity on a numeric pad and sees the resulting price for
 * one product variant. Arguments set by newInstance carry the product, variant and transaction
 * item ids. setUpView reads those ids, injects the view model and loads the product, variant and
 * unit into basePrice. Every numpad change then goes through setPrice, which recomputes the price
 * and redraws the labels. saveClick hands the accumulated BasePrice to the view model, so
 * basePrice is the single state shared by all three paths.
 */
package com.melreria.melreria.transaction.cart.presentation.price.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.calculations.DynamicPriceCalculator
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class BasePriceDialog : UiDialog() {
    @Inject
    lateinit var viewModel: TransactionCartViewModel

    @BindView(R.id.basePriceCalculationBaseQuantityTextView)
    lateinit var basePriceCalculationBaseQuantityTextView: TextView

    @BindView(R.id.basePriceCalculationSumTextView)
    lateinit var basePriceCalculationSumTextView: TextView

    @BindView(R.id.basePriceNumPad)
    lateinit var basePriceNumPad: NumPadComponentComma

    @BindView(R.id.basePriceQuantityTextView)
    lateinit var basePriceQuantityTextView: TextView

    @BindView(R.id.basePriceCalculationBasePriceTextView)
    lateinit var basePriceCalculationBasePriceTextView: TextView

    @BindView(R.id.basePriceUnitTextView)
    lateinit var basePriceUnitTextView: TextView

    @BindView(R.id.basePriceImageView)
    lateinit var basePriceImageView: ImageView

    /**
     * Shared formatter for quantity labels; setPrice resets its fraction digits on every call to
     * match the current quantity's scale.
     */
    private val format = DecimalFormat.getNumberInstance(Locale.getDefault())

    companion object {
        const val PARAM_PRODUCT_ID: String = "PARAM_PRODUCT_ID"
        const val PARAM_VARIANT_ID: String = "PARAM_VARIANT_ID"
        const val PARAM_TRANSACTION_ITEM_ID: String = "PARAM_TRANSACTION_ITEM_ID"

        // transactionItemId may be null and is stored as is; setUpView reads all three keys back,
        // so product and variant ids must be present.
        fun newInstance(
            transactionItemId: String?,
            productId: String,
            variantId: String
        ): BasePriceDialog {
            val basePriceDialog = BasePriceDialog()
            val arguments = newArguments(R.string.SetDynamicQuantityDialogCaption)
            arguments.putString(PARAM_PRODUCT_ID, productId)
            arguments.putString(PARAM_VARIANT_ID, variantId)
            arguments.putString(PARAM_TRANSACTION_ITEM_ID, transactionItemId)
            basePriceDialog.arguments = arguments
            return basePriceDialog
        }
    }

    /**
     * Replaced through copy on each change rather than mutated; identity fields stay null until
     * setUpView fills them.
     */
    private var basePrice: BasePrice = BasePrice()

    /**
     * The dialog closes only when addTransactionItem returns true; otherwise it stays open with
     * the current quantity and price.
     */
    override fun saveClick() {
        if (viewModel.addTransactionItem(basePrice)) {
            cancel()
        }
    }

    override fun widthPercent(): Int {
        return 67
    }

    override fun layout(): Int {
        return R.layout.base_price_dialog
    }

    override fun setUpView(view: View) {
        // Injection must run before viewModel is touched below; if the application context is not
        // ApplicationState, the lateinit viewModel stays unset and the next line throws.
        val applicationContext = context!!.applicationContext
        if (applicationContext is ApplicationState) {
            applicationContext.shoppingCartComponent().inject(this)
        }
        val product = viewModel.getProductById(arguments!!.getString(PARAM_PRODUCT_ID))
        val variant = viewModel.getVariantById(arguments!!.getString(PARAM_VARIANT_ID))
        // The unit comes from the product's orderUnit, not from the variant.
        val unit = viewModel.getUnitByCommonCode(product.orderUnit)
        basePrice = basePrice.copy(
            productName = product.name,
            productId = arguments!!.getString(PARAM_PRODUCT_ID),
            variant = variant,
            unit = unit,
            transactionItemId = arguments!!.getString(PARAM_TRANSACTION_ITEM_ID)

        )
        // Views are bound before setPrice runs, because setPrice writes to the bound TextViews.
        ButterKnife.bind(this, view)
        // Initial render shows zero quantity and a zero sum before any numpad input.
        setPrice(BigDecimal.ZERO)
        basePriceNumPad.setOnValueChangedListener { decimal -> setPrice(decimal) }
        // Clears the pad, then calls setPrice directly so the labels and the stored quantity and
        // price return to zero.
        basePriceImageView.setOnClickListener {
            basePriceNumPad.clearValueWithoutUpdate()
            setPrice(BigDecimal.ZERO)
        }
        // Per-unit price is derived from the variant alone and shown once; it does not change as
        // the quantity changes.
        val basePriceTmp = DynamicPriceCalculator.calculateBasePrice(variant)
        // The unit symbol is preferred, with singularName as the fallback; if both are null the
        // base price label keeps its layout text.
        if (basePrice.unit!!.symbol != null) {
            basePriceCalculationBasePriceTextView.text = getString(
                R.string.SetDynamicQuantityDialogBasePrice,
                NumberFormat.getCurrencyInstance(Locale.getDefault()).format(basePriceTmp),
                unit.symbol
            )
        } else if (unit.singularName != null) {
            basePriceCalculationBasePriceTextView.text = getString(
                R.string.SetDynamicQuantityDialogBasePrice,
                NumberFormat.getCurrencyInstance(Locale.getDefault()).format(basePriceTmp),
                unit.singularName
            )
        }
        basePriceUnitTextView.text = basePrice.productName
    }

    /**
     * A null value from the pad is treated as zero quantity.
     */
    private fun setPrice(decimal: BigDecimal?) {
        if (decimal != null) {
            basePrice = basePrice.copy(quantity = decimal)
        } else {
            basePrice = basePrice.copy(quantity = BigDecimal.ZERO)
        }
        // Digits follow the entered scale: 1.250 (scale 3) shows three decimals, 2.0 (scale 1)
        // shows "2" since the minimum drops to 0, and 2.5 shows "2.5".
        format.maximumFractionDigits = basePrice.quantity.scale()
        if (basePrice.quantity.scale() <= 1) {
            format.minimumFractionDigits = 0
        } else {
            format.minimumFractionDigits = basePrice.quantity.scale()
        }

        // With no unit, both quantity labels keep their previous text; otherwise they pick symbol
        // or singularName as the base price label does.
        basePrice.unit?.let {
            if (it.symbol != null) {
                basePriceQuantityTextView.text =
                    getString(
                        R.string.SetDynamicQuantityDialogQuantityTemplate,
                        format.format(basePrice.quantity),
                        it.symbol
                    )
                basePriceCalculationBaseQuantityTextView.text =
                    getString(
                        R.string.SetDynamicQuantityDialogQuantityTemplate,
                        format.format(basePrice.quantity),
                        it.symbol
                    )
            } else if (it.singularName != null) {
                basePriceQuantityTextView.text =
                    getString(
                        R.string.SetDynamicQuantityDialogQuantityTemplate,
                        format.format(basePrice.quantity),
                        it.singularName
                    )
                basePriceCalculationBaseQuantityTextView.text =
                    getString(
                        R.string.SetDynamicQuantityDialogQuantityTemplate,
                        format.format(basePrice.quantity),
                        it.singularName
                    )
            }
        }
        // A price is computed only for positive quantities; zero stores a zero price, so saving
        // then submits a zero-priced item.
        if (basePrice.quantity > BigDecimal.valueOf(0)) {
            val dynamicPrice =
                DynamicPriceCalculator.calculateDynamicPrice(basePrice.variant, basePrice.quantity)
            basePrice = basePrice.copy(price = dynamicPrice)
            basePriceCalculationSumTextView.text =
                NumberFormat.getCurrencyInstance(Locale.getDefault()).format(basePrice.price)
        } else {
            basePriceCalculationSumTextView.text =
                NumberFormat.getCurrencyInstance(Locale.getDefault()).format(BigDecimal.ZERO)
            basePrice = basePrice.copy(price = BigDecimal.ZERO)
        }
    }
}
