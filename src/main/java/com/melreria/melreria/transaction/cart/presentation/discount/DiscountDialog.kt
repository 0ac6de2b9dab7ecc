/*
 * Lets the user set a discount on one cart item or on the whole basket, entered on a numeric pad
 * as a percent, an absolute amount or a final price. The factory functions store prices and the
 * item id as arguments, and setUpView turns them into a DiscountApplication that holds all
 * discount state. Each pad change goes through the selected field into that state, then all three
 * text views are redrawn from it. On save, an acceptable discount goes to the injected view model,
 * as an item discount when an item id was given and as a basket discount otherwise.
 */
package com.melreria.melreria.transaction.cart.presentation.discount

import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.setSelectedUnderlineViewHeightAndColor
import com.melreria.melreria.extensions.toMoneyBigInteger
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.cart.TransactionCartViewModel

import java.math.BigDecimal
import java.math.BigInteger

import javax.inject.Inject

class DiscountDialog : UiDialog() {

    /**
     * Field the pad currently edits. The pad listener compares it by reference against the three
     * views, and it starts as the percent field.
     */
    private lateinit var activeTextView: TextView
    /**
     * Built from the arguments in setUpView and read by every update and by saveClick, so nothing
     * may touch it before setUpView runs.
     */
    private lateinit var discount: DiscountApplication

    @Inject
    lateinit var viewModel: TransactionCartViewModel


    @BindView(R.id.discountDialogNumPad)
    lateinit var discountDialogNumPad: NumPadComponent

    @BindView(R.id.discountDialogTotalPriceTextView)
    lateinit var discountDialogTotalPriceTextView: TextView

    @BindView(R.id.discountDialogPriceTextView)
    lateinit var discountDialogPriceTextView: TextView

    @BindView(R.id.discountDialogPercentTextView)
    lateinit var discountDialogPercentTextView: TextView

    @BindView(R.id.discountDialogPercentSeparator)
    lateinit var discountDialogPercentSeperator: View

    @BindView(R.id.discountDialogTotalPriceSeparator)
    lateinit var discountDialogTotalPriceSeparator: View

    @BindView(R.id.discountDialogPriceSeparator)
    lateinit var discountDialogPriceSeperator: View

    @BindView(R.id.discountDialogClearButton)
    lateinit var discountDialogClearButton: AppCompatButton


    override fun widthPercent(): Int = 67

    override fun layout(): Int = R.layout.discount_dialog

    /**
     * Saves only when the discount is acceptable. Otherwise it shows discountablePrice in a toast
     * and keeps the dialog open so the user can correct the value.
     */
    override fun saveClick() {
        if (discount.discountAcceptable()) {
            // Only item discounts carry a transaction item id. Any other subtype, such as
            // DiscountCartApplication, is applied to the basket.
            discount.let { discountAppl ->
                when (discountAppl) {
                    is DiscountItemApplication -> viewModel.setTransactionItemDiscount(
                        discountAppl.transactionItemId,
                        discountAppl.percentDiscount,
                        discountAppl.finalDiscountAbsolute
                    )
                    else -> viewModel.setBasketDiscount(
                        discountAppl.percentDiscount,
                        discountAppl.finalDiscountAbsolute
                    )
                }
            }
            cancel()
        } else {
            Toast.makeText(
                context,
                getString(
                    R.string.DialogDiscountTooHighAmount,
                    LocaLocale.moneyAsString(discount.discountablePrice)
                ),
                Toast.LENGTH_LONG
            ).show()
            return
        }
    }

    /**
     * A missing or empty item id selects a cart discount, which is why newInstanceBasketDiscount
     * stores "". The casts throw if a price key is absent, so the dialog must be created through
     * the companion factories.
     */
    private fun loadDiscountFromArguments() {

        val transactionItemId = requireArguments().getString(TRANSACTION_ITEM_ID)
        val fullPrice = requireArguments().getSerializable(FULL_PRICE) as BigDecimal
        val discountablePrice = requireArguments().getSerializable(DISCOUNTABLE_PRICE) as BigDecimal
        val discountPercent = requireArguments().getSerializable(DISCOUNT_PERCENT) as BigDecimal
        val absoluteDiscount = requireArguments().getSerializable(DISCOUNT_ABSOLUTE) as BigDecimal

        discount = when {
            !transactionItemId.isNullOrEmpty() -> DiscountItemApplication(
                transactionItemId,
                discountablePrice,
                fullPrice,
                discountPercent,
                absoluteDiscount
            )
            else -> DiscountCartApplication(
                discountablePrice = discountablePrice,
                fullPrice = fullPrice,
                percentDiscount = discountPercent,
                absoluteDiscount = absoluteDiscount
            )
        }
    }

    override fun setUpView(view: View) {
        // Injection happens only when the application context is an ApplicationState. Otherwise
        // viewModel is left unset.
        requireContext().applicationContext.let {
            if (it is ApplicationState) {
                it.shoppingCartComponent().inject(this)
            }
        }

        // Must run before updateView and before any listener fires, since both read discount.
        loadDiscountFromArguments()

        ButterKnife.bind(this, view)
        activeTextView = discountDialogPercentTextView

        // Selecting a field makes it the pad's target and moves the highlight underline to it. It
        // also zeroes the pad and the discount so earlier digits are not reinterpreted in the new
        // field's unit.
        discountDialogPercentTextView.setOnClickListener {
            activeTextView = discountDialogPercentTextView
            resetUnderlinesViewHeightAndColor()
            discountDialogPercentSeperator.setSelectedUnderlineViewHeightAndColor(true)
            clear()
        }

        discountDialogPriceTextView.setOnClickListener {
            activeTextView = discountDialogPriceTextView
            resetUnderlinesViewHeightAndColor()
            discountDialogPriceSeperator.setSelectedUnderlineViewHeightAndColor(true)
            clear()
        }

        discountDialogTotalPriceTextView.setOnClickListener {
            activeTextView = discountDialogTotalPriceTextView
            resetUnderlinesViewHeightAndColor()
            discountDialogTotalPriceSeparator.setSelectedUnderlineViewHeightAndColor(true)
            clear()
        }

        updateView()

        // The pad reports cents. For example, 1250 becomes 12.50, which means 12.50 percent, 12.50
        // off, or a final price of 12.50, depending on the active field.
        discountDialogNumPad.setOnValueChangedListener { cents ->
            val centsToBigDecimal = BigDecimal(cents).divide(BigDecimal.valueOf(100))

            when (activeTextView) {

                discountDialogPercentTextView -> {
                    discount.setDiscountPercent(centsToBigDecimal)

                    updateView()

                    // At the ceiling, the pad is reset to the capped value without firing this
                    // listener again, so its display matches the clamped discount.
                    if (discount.maximumDiscountReached()) {
                        discountDialogNumPad.setValueWithoutUpdate(intToBigInteger(100))
                        return@setOnValueChangedListener
                    }
                }

                discountDialogPriceTextView -> {
                    discount.setDiscountAbsolutely(centsToBigDecimal)
                    updateView()

                    // The cap for an absolute discount is whatever amount discount settled on, fed
                    // back to the pad in money units.
                    if (discount.maximumDiscountReached()) {
                        discountDialogNumPad.setValueWithoutUpdate(
                            discount.absoluteDiscount.toMoneyBigInteger()
                        )
                        return@setOnValueChangedListener
                    }
                }

                discountDialogTotalPriceTextView -> {
                    discount.setPriceAndCalculateDiscounts(centsToBigDecimal)
                    updateView()

                    // The final price is capped the same way, using the price discount computed
                    // after clamping.
                    if (discount.maximumDiscountReached()) {
                        discountDialogNumPad.setValueWithoutUpdate(
                            discount.priceAfterDiscount.toMoneyBigInteger()
                        )
                        return@setOnValueChangedListener
                    }
                }
            }
        }

        discountDialogClearButton.setOnClickListener {
            clear()
        }

        // Initial highlight matches the default activeTextView, the percent field.
        resetUnderlinesViewHeightAndColor()
        discountDialogPercentSeperator.setSelectedUnderlineViewHeightAndColor(true)
    }

    /**
     * Uses the same money conversion as the other capped values, so the pad shows 100 in the same
     * units it reports.
     */
    private fun intToBigInteger(int: Int): BigInteger {
        return BigDecimal.valueOf(int.toLong()).toMoneyBigInteger()
    }

    /**
     * Clears all three underlines so the caller can then highlight exactly one.
     */
    private fun resetUnderlinesViewHeightAndColor() {
        discountDialogPercentSeperator.setSelectedUnderlineViewHeightAndColor(false)
        discountDialogPriceSeperator.setSelectedUnderlineViewHeightAndColor(false)
        discountDialogTotalPriceSeparator.setSelectedUnderlineViewHeightAndColor(false)
    }

    /**
     * Redraws every field from discount, so editing one field also shows the values derived for
     * the other two.
     */
    private fun updateView() {
        val priceDiscountString = LocaLocale.moneyAsString(discount.absoluteDiscount)

        val percentDiscountString =
            "${LocaLocale.percentageAsString(discount.percentDiscount)}%"

        val totalPriceString = LocaLocale.moneyAsString(
            discount.priceAfterDiscount
        )

        discountDialogPriceTextView.text = priceDiscountString
        discountDialogPercentTextView.text = percentDiscountString
        discountDialogTotalPriceTextView.text = totalPriceString
    }

    /**
     * The pad is cleared without update so the value listener does not fire while discount is
     * reset.
     */
    private fun clear() {
        discountDialogNumPad.clearValueWithoutUpdate()
        discount.clearDiscount()
        updateView()
    }

    companion object {
        private const val FULL_PRICE = "FULL_PRICE"
        private const val DISCOUNTABLE_PRICE = "DISCOUNTABLE_PRICE"
        private const val DISCOUNT_PERCENT = "DISCOUNT_PERCENT"
        private const val DISCOUNT_ABSOLUTE = "DISCOUNT_ABSOLUTE"

        private const val TRANSACTION_ITEM_ID = "TRANSACTION_ITEM_ID"

        /**
         * The item id must be non-empty, or loadDiscountFromArguments will treat this as a basket
         * discount.
         */
        fun newInstanceTransactionItemDiscount(
            transactionItemId: String,
            discountablePrice: BigDecimal,
            fullPrice: BigDecimal,
            discountPercent: BigDecimal = BigDecimal.ZERO,
            absoluteDiscount: BigDecimal = BigDecimal.ZERO
        ): DiscountDialog {
            return newInstance(
                transactionItemId = transactionItemId,
                price = discountablePrice,
                fullPrice = fullPrice,
                discountPercent = discountPercent,
                absoluteDiscount = absoluteDiscount
            )
        }

        /**
         * The empty id is the marker that both the title choice and loadDiscountFromArguments use
         * to recognise a basket discount.
         */
        fun newInstanceBasketDiscount(
            discountablePrice: BigDecimal,
            fullPrice: BigDecimal,
            discountPercent: BigDecimal = BigDecimal.ZERO,
            absoluteDiscount: BigDecimal = BigDecimal.ZERO
        ): DiscountDialog {
            return newInstance(
                transactionItemId = "",
                price = discountablePrice,
                fullPrice = fullPrice,
                discountPercent = discountPercent,
                absoluteDiscount = absoluteDiscount
            )

        }

        /**
         * The title is chosen by the same empty-id test. Note that this test uses == "" while
         * loading uses isNullOrEmpty.
         */
        private fun newInstance(
            transactionItemId: String,
            price: BigDecimal,
            fullPrice: BigDecimal,
            discountPercent: BigDecimal,
            absoluteDiscount: BigDecimal
        ): DiscountDialog {
            return DiscountDialog().apply {
                val titleResourceId =
                    if (transactionItemId == "") R.string.DiscountDialogCartCaption
                    else R.string.DiscountDialogCartEntryCaption

                // Extends the base bundle from newArguments, which carries the title. All five
                // keys here are read back by loadDiscountFromArguments.
                arguments = newArguments(titleResourceId).apply {
                    putString(TRANSACTION_ITEM_ID, transactionItemId)
                    putSerializable(DISCOUNTABLE_PRICE, price)
                    putSerializable(FULL_PRICE, fullPrice)
                    putSerializable(DISCOUNT_PERCENT, discountPercent)
                    putSerializable(DISCOUNT_ABSOLUTE, absoluteDiscount)
                }
            }
        }
    }

}
