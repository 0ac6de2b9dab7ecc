/*
 * Lets the user change the price of one cart item, with its name shown read-only, its VAT rate and
 * a numpad. setUpView injects the cart view model, binds the views, then reads the serialized
 * TransactionItem from the arguments. Every later edit changes that local item, and updateUi
 * redraws from it. Numpad input and the clear icon both go through setPrice. saveClick sends the
 * item's id and gross single price to the view model and closes only when the view model reports
 * success.
 */
package com.melreria.melreria.transaction.cart.presentation.item

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.calculations.MoneyCalculation
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.extensions.gone
import com.melreria.melreria.extensions.toMoneyBigDecimal
import com.melreria.melreria.extensions.visible
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.manual.VatRateHolderView
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.vat.VatRepository
import java.math.BigDecimal
import javax.inject.Inject

class EditTransactionItemDialog : UiDialog() {

	@Inject
	lateinit var viewModel: TransactionCartViewModel

	/**
	 * Set from the arguments in setUpView and changed in place by price and VAT edits; reading it
	 * before setUpView throws.
	 */
	private lateinit var transactionItem: TransactionItem

	private lateinit var vatRateHolderView: VatRateHolderView
	private lateinit var customProductPriceTextView: TextView
	private lateinit var customProductPriceCashImageView: ImageView
	private lateinit var customProductDialogProductNameEditText: EditText
	private lateinit var customProductDialogNumPad: NumPadComponent
	private lateinit var priceUnderlineView: View

	override fun layout() = R.layout.dialog_custom_product

	override fun widthPercent() = 67

	override fun setUpView(view: View) {
		(requireContext().applicationContext as? ApplicationState)
				?.shoppingCartComponent()
				?.inject(this)

		bindViews(view)

		transactionItem = requireArguments().getSerializable(TRANSACTION_ITEM) as TransactionItem
		customProductDialogProductNameEditText.isEnabled = false
		customProductDialogProductNameEditText.setText(transactionItem.itemName)

		// Picking a rate writes it straight into the local item's taxPercent, and the default
		// selection then marks the item's current rate.
		vatRateHolderView.setVatRates(VatRepository.all()) { vat -> transactionItem.taxPercent = vat.vatRate }
		vatRateHolderView.setDefaultSelection(transactionItem.taxPercent)

		// Runs before any listener is set, so the text and the clear icon match the stored item
		// when the dialog opens.
		updateUi()

		customProductDialogNumPad.setOnValueChangedListener { argValue ->
			val priceAsBigDecimal = argValue?.toMoneyBigDecimal() ?: BigDecimal.ZERO
			setPrice(priceAsBigDecimal)
		}

		customProductPriceCashImageView.setOnClickListener {
			// Clears the numpad entry and passes zero to setPrice directly, instead of going
			// through the value-changed listener.
			customProductDialogNumPad.clearValueWithoutUpdate()
			setPrice(BigDecimal.ZERO)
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

	override fun saveClick() {
		// Only the id and the gross single price are sent; if the view model returns false, the
		// dialog stays open.
		val isSaved = viewModel.updateTransactionSingleGrossPrice(transactionItem.transactionItemId, transactionItem.grossSinglePriceRegular)

		if (isSaved) {
			cancel()
		}
	}

	/**
	 * Splits the entered amount over the item's quantity with MoneyCalculation.divide and stores
	 * the negated per-unit result. The shown total therefore comes from the item calculation, not
	 * from the raw numpad value.
	 */
	private fun setPrice(argValue: BigDecimal) {
		transactionItem.grossSinglePriceRegular =
				MoneyCalculation.divide(argValue, transactionItem.quantity)
						.negate()
		updateUi()
	}

	private fun updateUi() {
		customProductPriceTextView.text = LocaLocale.moneyAsString(price)

		// The clear icon is shown only while there is a non-zero total to clear.
		if (price.equalToZero()) {
			customProductPriceCashImageView.gone()
		} else {
			customProductPriceCashImageView.visible()
		}
	}

	/**
	 * Recomputed from the current item on every read.
	 */
	private val price: BigDecimal
		get() = TransactionItemCalculations(transactionItem).totalGrossPriceRegular

	companion object {
		private const val TRANSACTION_ITEM = "TRANSACTION_ITEM"

		@JvmStatic
		fun newInstance(transactionItem: TransactionItem): EditTransactionItemDialog {
			val dialog = EditTransactionItemDialog()

			val args = newArguments(R.string.custom_item_price_change_dialog_title)
			// The item is stored as a Serializable under TRANSACTION_ITEM, and setUpView reads it
			// back with a cast.
			args.putSerializable(TRANSACTION_ITEM, transactionItem)

			dialog.arguments = args
			return dialog
		}
	}
}
