/*
 * Formats a cart line's quantity and price for display. Quantity text is locale-formatted and, for
 * dynamic-price items, carries the unit that UnitRepository finds for the order unit code. Price
 * text comes from TransactionItemCalculations, with TransactionItemDiscountCalculations layered on
 * top for discounts. Discounted items get a spannable that styles the regular price and discount
 * percent after the discounted price. No state is kept between calls.
 */
package com.melreria.melreria.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.product.unit.model.repository.UnitRepository
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations
import com.melreria.melreria.transaction.model.data.item.TransactionItem

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

class ShoppingCartItemUtils {

    companion object {
        /**
         * Text which represents quantity.
         *
         * @return Quantity of transaction item
         */
        @JvmStatic
        fun itemQuantityText(item: TransactionItem, context: Context) =
            if (item.dynamicPrice != null && item.dynamicPrice!!) {
                // A null dynamicPrice is treated as false and falls to the plain quantity branch
                // below.
                val unit = UnitRepository.getByCommonCode(item.orderUnitCommonCode)
                when {
                    unit == null -> {
                        // With no matching unit, orderQuantity is shown instead of quantity.
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(item.orderQuantity)
                    }
                    // A symbol wins over singularName; trim strips characters at or below space
                    // from both ends of the filled resource string.
                    unit.symbol != null -> context.getString(R.string.CartEntryFlexibleQuantity, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.quantity), unit.symbol).trim { it <= ' ' }
                    // singularName is cut to three characters, for example "Liter" becomes
                    // "Lit."; a shorter name is used whole.
                    unit.singularName != null -> context.getString(R.string.CartEntryFlexibleQuantity, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.quantity), "${unit.singularName.take(3)}.").trim { it <= ' ' }
                    else -> NumberFormat.getNumberInstance(Locale.getDefault()).format(item.orderQuantity)
                }
            } else {
                // NumberFormat applies locale grouping, e.g. 1234.5 becomes "1,234.5" under
                // Locale.US.
                NumberFormat.getNumberInstance(Locale.getDefault()).format(item.quantity)
            }

        /**
         * Text which represents price.
         *
         * @return Price of transaction item
         */
        @JvmStatic
        fun itemPriceText(item: TransactionItem, context: Context, discountTextSize: Int): CharSequence {
            val transactionItemCalc = TransactionItemCalculations(item)
            // Both calculators read the same item, so discounted and regular totals stay
            // consistent.
            val transactionItemCouponsCalc = TransactionItemDiscountCalculations(transactionItemCalc)
            return when {
                // The discount branch is checked first, so a discounted item never shows the
                // deposit-only price.
                item.hasDiscount() -> discountPrice(
                    context,
                    transactionItemCouponsCalc.calcDiscountedGrossPrice(),
                    transactionItemCalc.calcRegularTotalGrossPrice(),
                    item.discountPercent,
                    discountTextSize
                )
                // A zero regular single price with a nonzero deposit shows only the deposit total.
                item.grossSinglePriceRegular.equalToZero() && !item.singleGrossDeposit.equalToZero() -> LocaLocale.moneyAsString(transactionItemCalc.calcDepositGrossPrice())
                else -> LocaLocale.moneyAsString(transactionItemCalc.calcRegularTotalGrossPrice())
            }
        }

        @JvmStatic
        private fun discountPrice(context: Context,
                          discountedPrice: BigDecimal,
                          originalPrice: BigDecimal,
                          discountPercent: BigDecimal,
                          discountTextSize: Int): CharSequence {
            // The two trailing spaces separate the prices, and this string's length is where every
            // span begins.
            val printDiscountedPrice = LocaLocale.moneyAsString(discountedPrice) + "  "
            val printOriginalPriceWithDiscountPercent = context.getString(R.string.CartEntryDiscount, LocaLocale.moneyAsString(originalPrice), LocaLocale.percentageAsString(discountPercent))
            val fullPrice = String.format("%s%s", printDiscountedPrice, printOriginalPriceWithDiscountPercent)
            val spannableString = SpannableStringBuilder(fullPrice)
            // Strikethrough covers only the formatted original price, e.g. a 7-character prefix
            // and a 6-character price give range 7 to 13. This holds only when CartEntryDiscount
            // places that price first.
            spannableString.setSpan(StrikethroughSpan(), printDiscountedPrice.length, printDiscountedPrice.length + LocaLocale.moneyAsString(originalPrice).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Colour and size run from the end of the discounted price to the end, so the
            // discounted price keeps the default style.
            spannableString.setSpan(ForegroundColorSpan(context.getColor(R.color.CartDiscountColor)), printDiscountedPrice.length, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(discountTextSize), printDiscountedPrice.length, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }
    }
}
