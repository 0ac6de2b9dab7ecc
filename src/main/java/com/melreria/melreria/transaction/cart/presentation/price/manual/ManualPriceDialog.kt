/*
 * Collects a hand-entered price for a product variant and adds it to the cart. Product, variant
 * and return flag arrive through the arguments and go into an immutable ManualPrice that every
 * change replaces by copy. The VAT selector and the numpad each write back into that copy. Each
 * numpad value becomes a two-decimal price, negated for returns, and the amount, quantity and
 * total labels are redrawn from it. Save hands the current ManualPrice to the view model and
 * closes only when the view model accepts it.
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
import com.melreria.melreria.product.model.data.Product
import com.melreria.melreria.product.model.data.Variant
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.manual.VatRateHolderView
import com.melreria.melreria.vat.VatRepository

import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat
import java.util.Locale

import javax.inject.Inject

class ManualPriceDialog : UiDialog() {

  /**
   * Starts empty; setUpView must fill product and variant before anything reads them, because the
   * VAT default below dereferences variant with !!.
   */
  private var manualPrice = ManualPrice()
  private var isReturn: Boolean = false

  private lateinit var manualPriceVatHolder: VatRateHolderView
  private lateinit var manualPriceAmountTextView: TextView
  private lateinit var manualPriceImageView: ImageView
  private lateinit var manualPriceNameEditText: EditText
  private lateinit var manualPriceNumPad: NumPadComponent
  private lateinit var basePriceTextView: TextView
  private lateinit var quantityTextView: TextView
  private lateinit var totalPriceTextView: TextView

  @Inject
  lateinit var viewModel: TransactionCartViewModel

  companion object {
    const val PARAM_PRODUCT = "PARAM_PRODUCT"
    const val PARAM_VARIANT = "PARAM_VARIANT"
    const val IS_RETURN = "IS_RETURN"

    @JvmStatic
    fun newInstance(product: Product, variant: Variant, isReturn: Boolean): ManualPriceDialog {
      val fragment = ManualPriceDialog()
      val arguments = newArguments(R.string.DialogManualPriceTitle).apply {
        putSerializable(PARAM_PRODUCT, product)
        putSerializable(PARAM_VARIANT, variant)
        putBoolean(IS_RETURN, isReturn)
      }
      fragment.arguments = arguments
      return fragment
    }
  }

  override fun saveClick() {
    // When the view model rejects the item the dialog stays open, so the user can correct the
    // entry.
    if (viewModel.addTransactionItem(context, manualPrice, isReturn)) {
      cancel()
    }
  }

  override fun setUpView(view: View) {
    // viewModel is filled here, and only when the application is an ApplicationState, so this must
    // run before any save click.
    val application = requireContext().applicationContext
    if (application is ApplicationState) {
      application.shoppingCartComponent().inject(this)
    }
    bindViews(view)
    // Read before the setPrice call below, because setPrice uses isReturn to pick the sign.
    isReturn = requireArguments().getBoolean(IS_RETURN)
    val product: Product = requireArguments().getSerializable(PARAM_PRODUCT) as Product
    val variant: Variant = requireArguments().getSerializable(PARAM_VARIANT) as Variant
    manualPrice = manualPrice.copy(
      product = product,
      variant = variant
    )
    // Picking a rate replaces only taxPercent. The variant's taxRate is the initial selection, and
    // variant was set from the arguments just above.
    manualPriceVatHolder.setVatRates(VatRepository.all()) { manualPrice = manualPrice.copy(taxPercent = it.vatRate) }
    manualPriceVatHolder.setDefaultSelection(manualPrice.variant!!.taxRate)
    // Gives the labels a formatted zero before any key is pressed.
    setPrice(BigInteger.ZERO)
    manualPriceNumPad.setOnValueChangedListener { setPrice(it) }
    manualPriceImageView.setOnClickListener {
      // Clears the numpad without firing its listener, then resets the price directly, so the
      // price is set only once.
      manualPriceNumPad.clearValueWithoutUpdate()
      setPrice(BigInteger.ZERO)
    }
    manualPriceNameEditText.setText(manualPrice.product?.name)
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

  private fun setPrice(argValue: BigInteger?) {
    // Scale 2 treats the integer as cents: numpad value 1250 becomes 12.50, and null becomes 0.
    val changedPrice = if (argValue == null) BigDecimal.ZERO else BigDecimal(argValue, 2)
    // For a return 12.50 becomes -12.50, so the labels and the saved item carry the negative
    // amount.
    val signedPrice = if (isReturn) changedPrice.negate() else changedPrice
    manualPrice = manualPrice.copy(price = signedPrice)
    updateUi()
  }

  private fun updateUi() {
    manualPriceAmountTextView.text = LocaLocale.moneyAsString(manualPrice.price)
    basePriceTextView.text = manualPriceAmountTextView.text
    // Falls back to 1 when the product or its orderQuantity is null; stripTrailingZeros shows
    // 2.000 as 2.
    val quantity = manualPrice.product?.orderQuantity?.stripTrailingZeros() ?: BigDecimal.ONE
    quantityTextView.text = DecimalFormat.getNumberInstance(Locale.getDefault()).format(quantity)
    // Total is price times quantity, e.g. 12.50 × 2 = 25.00, or -25.00 for a return.
    totalPriceTextView.text = LocaLocale.moneyAsString(manualPrice.price.multiply(quantity))
  }

  override fun layout() = R.layout.manual_price_dialog
  override fun widthPercent() = 67
}
