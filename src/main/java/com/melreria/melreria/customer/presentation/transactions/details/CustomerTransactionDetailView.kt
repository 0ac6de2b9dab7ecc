/*
 * Renders the full detail of one customer transaction inside a custom view. The header shows the
 * buyer, the receipt, the cashier, the store, the type, the date and the totals. An optional
 * basket-discount row follows, then one inflated row per transaction item, each with optional
 * discount and deposit lines. Every constructor runs injection through the application's customer
 * component. `setupView` binds the `@BindView` fields with ButterKnife. The caller must call
 * `setTransaction` before the view is attached, because `onAttachedToWindow` reads that stored
 * transaction and builds the whole display from it.
 */
package com.melreria.melreria.customer.presentation.transactions.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.calculations.Rounding
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.extensions.greaterThanZero
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import java.math.BigDecimal

import javax.inject.Inject

class CustomerTransactionDetailView : UIView
{
    // Filled only when the application context is an `ApplicationState`; otherwise it stays
    // uninitialized, and reading it throws `UninitializedPropertyAccessException`.
    @Inject
    lateinit var viewModel : CustomerViewModel

    @BindView(R.id.TextViewTransactionDetailsStoreName)
    lateinit var textViewTransactionDetailsStoreName : TextView

    @BindView(R.id.TextViewTransactionDetailsCashierName)
    lateinit var textViewTransactionDetailsCashierName : TextView

    @BindView(R.id.customerTransactionsTitle)
    lateinit var customerTransactionsTitle : TextView

    @BindView(R.id.TextViewTransactionId)
    lateinit var textViewTransactionId : TextView

    @BindView(R.id.TextViewTransactionType)
    lateinit var textViewTransactionType : TextView

    @BindView(R.id.TextViewTransactionPrice)
    lateinit var textViewTransactionPrice : TextView

    @BindView(R.id.TextViewTransactionDate)
    lateinit var textViewTransactionDate : TextView

    @BindView(R.id.TextViewTransactionDetailsSum)
    lateinit var textViewTransactionDetailsSum : TextView

    @BindView(R.id.TextViewTransactionDetailsTotalDiscountPrice)
    lateinit var textViewTransactionDetailsTotalDiscountPrice : TextView

    @BindView(R.id.TextViewTransactionDetailsTotalDiscountPercentage)
    lateinit var textViewTransactionDetailsTotalDiscountPercentage : TextView

    @BindView(R.id.RelativeLayoutDiscountTotalTransaction)
    lateinit var relativeLayoutDiscountTotalTransaction : RelativeLayout

    @BindView(R.id.LinearLayoutCustomerTransactionHistoryItems)
    lateinit var linearLayoutCustomerTransactionHistoryItems : LinearLayout

    // Set through `setTransaction`; if the view is attached before that call, `onAttachedToWindow`
    // throws `UninitializedPropertyAccessException`.
    private lateinit var transaction: Transaction

    constructor(context: Context) : super(context)
    {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )
    {
        inject()
    }

    // Does nothing if the application context is not an `ApplicationState`, so no error is raised
    // and the injected fields simply stay unset.
    private fun inject()
    {
        val applicationContext = this.context.applicationContext

        if (applicationContext is ApplicationState)
        {
            applicationContext.customerComponent()
                .inject(this)
        }
    }

    override fun layout(): Int = R.layout.customer_transaction_detail_view

    // Binds the annotated fields against this view's own hierarchy, so every `@BindView` id must
    // exist in the layout returned by `layout()`.
    override fun setupView()
    {
        ButterKnife.bind(this, this)
    }

    // Only stores the value and does not redraw, so a transaction set after attachment appears
    // only on the next attach.
    fun setTransaction(transaction: Transaction)
    {
        this.transaction = transaction
    }

    override fun onAttachedToWindow()
    {
        super.onAttachedToWindow()

        // Rendering runs on every attach, so detaching and re-attaching rebuilds the display from
        // the stored transaction.
        showTransactionDetails(this.transaction)
    }

    private fun showTransactionDetails(transaction: Transaction)
    {
        // Clears the item rows from any earlier render, so repeated attaches do not stack
        // duplicate rows.
        linearLayoutCustomerTransactionHistoryItems.removeAllViews()

        customerTransactionsTitle.text = "${transaction.buyerFirstName} ${transaction.buyerLastName} #${transaction.receiptNumber}"
        textViewTransactionDetailsCashierName.text = transaction.cashierName
        textViewTransactionDetailsStoreName.text = transaction.storeName
        textViewTransactionId.text = "#${transaction.receiptNumber}"
        textViewTransactionPrice.text = LocaLocale.moneyAsString(transaction.totalGrossPrice)
        textViewTransactionType.text = transaction.transactionType.displayName
        // The `!!` throws a `NullPointerException` when the timestamp is null; the pattern yields,
        // for example, "05.03.2024, 14:07" in 24-hour time.
        textViewTransactionDate.text = DateUtils.getInstance().formatMillis("dd.MM.yyyy, HH:mm", transaction.transactionTimestamp!!)
        textViewTransactionDetailsSum.text = LocaLocale.moneyAsString(transaction.totalGrossPrice)

        val rounding = Rounding()

        // `compareTo` is used instead of `equals` so that scale is ignored, since `0.00` equals
        // `ZERO` only by `compareTo`. The row needs both a non-zero percentage and a rounded
        // amount of at least 0.01, so a non-zero percentage whose rounded amount is below 0.01
        // still hides it.
        if ((transaction.basketDiscountPercent .compareTo(BigDecimal.ZERO) != 0) && (rounding.round(transaction.basketDiscountAbsolute) >= BigDecimal.valueOf(0.01)))
        {
            relativeLayoutDiscountTotalTransaction.visibility = View.VISIBLE

            textViewTransactionDetailsTotalDiscountPercentage.text = LocaLocale.percentageAsString(transaction.basketDiscountPercent) + context.getString(R.string.TransactionDetailBasketDiscountPercent)
            // Negated to read as a deduction, so an absolute discount of 2.50 is shown as -2.50.
            textViewTransactionDetailsTotalDiscountPrice.text = LocaLocale.moneyAsString(rounding.round(transaction.basketDiscountAbsolute).negate().toDouble())
        }
        else
        {
            relativeLayoutDiscountTotalTransaction.visibility = View.GONE
        }

        // Rows follow the iteration order of the map's values; the index is used only to find the
        // last row.
        for ((index, item) in transaction.transactionItemsById.values.withIndex())
        {
            // With a null parent, the root's `layout_` attributes from XML are not applied, and
            // `addView` below supplies default `LinearLayout` parameters.
            val view = LayoutInflater.from(context).inflate(R.layout.customer_transaction_history_detail_item, null)

            val textViewTransactionDetailsProductName = view.findViewById<TextView>(R.id.TextViewTransactionDetailsProductName)
            val textViewTransactionDetailsPrice = view.findViewById<TextView>(R.id.TextViewTransactionDetailsPrice)
            val textViewTransactionItemDiscountPercent = view.findViewById<TextView>(R.id.TextViewTransactionItemDiscountPercent)
            val textViewTransactionItemDiscountPrice = view.findViewById<TextView>(R.id.TextViewTransactionItemDiscountPrice)
            val linearLayoutTransactionItemDiscount = view.findViewById<LinearLayout>(R.id.LinearLayoutTransactionItemDiscount)
            val linearLayoutTransactionDeposit = view.findViewById<LinearLayout>(R.id.LinearLayoutTransactionDeposit)
            val textViewTransactionItemDepositPrice = view.findViewById<TextView>(R.id.TextViewTransactionItemDepositPrice)
            val textViewTransactionItemDeposit = view.findViewById<TextView>(R.id.TextViewTransactionItemDeposit)
            val separator = view.findViewById<View>(R.id.separatorTransactionItems)

            // The tab indents the deposit label under the item name; the label is set even when
            // the deposit row ends up hidden.
            textViewTransactionItemDeposit.text = "\t" + context.resources.getString(R.string.bon_deposit_add)

            val transactionItemCalculation = TransactionItemCalculations(item)

            // The discount line shows only when the item reports a discount and its rounded
            // absolute amount is above zero; each other path sets `GONE` explicitly on the freshly
            // inflated row.
            if (item.hasDiscount())
            {
                if (rounding.round(item.discountAbsolute).greaterThanZero())
                {
                    linearLayoutTransactionItemDiscount.visibility = View.VISIBLE

                    textViewTransactionItemDiscountPercent.text = "\t" + LocaLocale.percentageAsString(item.discountPercent) + context.getString(R.string.TransactionDetailDiscountPercent)
                    textViewTransactionItemDiscountPrice.text = LocaLocale.moneyAsString(rounding.round(item.discountAbsolute).negate())
                }
                else
                {
                    linearLayoutTransactionItemDiscount.visibility = View.GONE
                }
            }
            else
            {
                linearLayoutTransactionItemDiscount.visibility = View.GONE
            }

            textViewTransactionDetailsProductName.text = item.itemName
            // This is the default price text; the deposit-only, no-variant branch below overwrites
            // it.
            textViewTransactionDetailsPrice.text = LocaLocale.moneyAsString(transactionItemCalculation.totalGrossPriceRegular)

            // There are three cases. A zero regular price with a non-zero deposit (for example,
            // price 0 and deposit 0.25) is a deposit-only item. A priced item with a deposit shows
            // a separate deposit row. No deposit hides the row.
            if (item.grossSinglePriceRegular.compareTo(BigDecimal.ZERO) == 0 && item.singleGrossDeposit .compareTo(BigDecimal.ZERO) != 0)
            {
                if (item.variantId == null)
                {
                    // Deposit-only item without variant: the deposit is shown as the item price
                    textViewTransactionDetailsPrice.text = LocaLocale.moneyAsString(transactionItemCalculation.calcDepositGrossPrice())
                    linearLayoutTransactionDeposit.visibility = View.GONE
                }
                else
                {
                    // With a variant, the price column keeps the regular total, and the deposit is
                    // listed on its own row instead.
                    textViewTransactionItemDepositPrice.text = LocaLocale.moneyAsString(transactionItemCalculation.calcDepositGrossPrice())
                    linearLayoutTransactionDeposit.visibility = View.VISIBLE
                }
            }
            else if (item.singleGrossDeposit .compareTo(BigDecimal.ZERO) != 0)
            {
                // A priced item keeps its regular total, and the deposit amount appears as an
                // extra line beneath it.
                linearLayoutTransactionDeposit.visibility = View.VISIBLE
                textViewTransactionItemDepositPrice.text = LocaLocale.moneyAsString(transactionItemCalculation.calcDepositGrossPrice())
            }
            else
            {
                linearLayoutTransactionDeposit.visibility = View.GONE
            }

            // With three items, only index 2 hides its separator, so the list does not end with a
            // line.
            if (index == transaction.transactionItemsById.values.size - 1)
            {
                separator.visibility = View.GONE
            }
            else
            {
                separator.visibility = View.VISIBLE
            }
            linearLayoutCustomerTransactionHistoryItems.addView(view)

        }
    }


}
