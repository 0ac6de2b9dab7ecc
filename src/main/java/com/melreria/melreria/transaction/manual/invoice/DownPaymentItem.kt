/*
 * Turns a Transaction into flat, display-ready rows for the down-payment invoice list, with every
 * field already formatted as a string. mapToDownPaymentItems walks the transaction items and emits
 * a main row for each, plus optional deposit and discount rows. It then appends a basket-discount
 * row and numbers all rows with one shared running position. Each private builder formats one row
 * type, and price is left empty on rows that carry only a percentage.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.content.Context

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

data class DownPaymentItem(
    val position: String,
    val name: String,
    val amount: String,
    val price: String
) {

    companion object {

        /**
         * Created once when the companion object is initialized, so it keeps the default locale of
         * that moment; positions and quantities are formatted with that locale's grouping and
         * decimal symbols.
         */
        private val NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault())

        /**
         * Position counts rows, not items. With item A (regular singular price and a deposit),
         * item B (a discount) and a basket discount, the rows are 1 A, 2 deposit of A, 3 B, 4
         * discount of B, 5 basket discount. An empty item map with no basket discount gives an
         * empty list.
         */
        fun mapToDownPaymentItems(context: Context, transaction: Transaction): List<DownPaymentItem> {
            val downPaymentItems: MutableList<DownPaymentItem> = mutableListOf()
            var position = 1
            transaction.transactionItemsById.values.forEach { transactionItem ->

                downPaymentItems.add(fromTransactionItem(context, position, transactionItem))
                position++

                if (transactionItem.hasSingularPriceRegular()) {
                    if (transactionItem.hasDeposit()) {
                        downPaymentItems.add(fromTransactionItemWithDeposit(context, position, transactionItem))
                        position++
                    }
                }
                if (transactionItem.hasDiscount()) {
                    downPaymentItems.add(fromTransactionItemWithDiscount(context, position, transactionItem))
                    position++
                }
            }

            // The basket discount takes the position after the last item-related row and is
            // appended after the loop, so it is the final row whenever present.
            if (transaction.hasBasketDiscount()) {
                downPaymentItems.add(
                    forBasketDiscount(
                        context,
                        position,
                        transaction.basketDiscountPercent
                    )
                )
            }
            return downPaymentItems
        }

        private fun fromTransactionItem(
            context: Context,
            position: Int,
            transactionItem: TransactionItem
        ): DownPaymentItem {
            val positionString = NUMBER_FORMAT.format(position)
            val name = transactionItem.itemName
            val amount = context.getString(R.string.InvoiceTransactionItemPieces, NUMBER_FORMAT.format(transactionItem.quantity))
            // Price stays empty unless the item has a regular singular price or a deposit, and
            // both branches show the same totalGrossPrice.
            val price =
                if (transactionItem.hasSingularPriceRegular()) {
                    LocaLocale.moneyAsString(transactionItem.totalGrossPrice)
                } else if (transactionItem.hasDeposit()) {
                    LocaLocale.moneyAsString(transactionItem.totalGrossPrice)
                } else {
                    ""
                }
            return DownPaymentItem(
                position = positionString,
                name = name,
                amount = amount,
                price = price
            )
        }

        private fun fromTransactionItemWithDeposit(
            context: Context,
            position: Int,
            transactionItem: TransactionItem
        ): DownPaymentItem {
            val positionString = NUMBER_FORMAT.format(position)
            val name = context.getString(R.string.bon_deposit)
            val amount = context.getString(R.string.InvoiceTransactionItemPieces, NUMBER_FORMAT.format(transactionItem.quantity))
            val price = LocaLocale.moneyAsString(transactionItem.totalGrossDeposit)

            return DownPaymentItem(
                position = positionString,
                name = name,
                amount = amount,
                price = price
            )
        }

        private fun fromTransactionItemWithDiscount(
            context: Context,
            position: Int,
            transactionItem: TransactionItem
        ): DownPaymentItem {
            val positionString = NUMBER_FORMAT.format(position)
            val name = context.getString(R.string.bon_discount)
            // Discount rows put the percentage text in the amount column and leave the price
            // column empty.
            val amount = percentAsString(context, transactionItem.discountPercent)

            return DownPaymentItem(
                position = positionString,
                name = name,
                amount = amount,
                price = ""
            )
        }

        private fun forBasketDiscount(context: Context, position: Int, basketDiscountPercent: BigDecimal): DownPaymentItem {
            val positionString = NUMBER_FORMAT.format(position)
            val name = context.getString(R.string.bon_basket_discount)
            val amount = percentAsString(context, basketDiscountPercent)
            return DownPaymentItem(
                position = positionString,
                name = name,
                amount = amount,
                price = ""
            )
        }

        /**
         * Joins the LocaLocale percentage text, a single space and the bon_percent string.
         */
        private fun percentAsString(context: Context, percent: BigDecimal): String {
            return LocaLocale.percentageAsString(percent) + " " + context.getString(R.string.bon_percent)
        }

    }

}
