/*
 * Picks, from a list of product labels, the one that gives an item the largest absolute discount,
 * and returns it as a BestDiscount. Both public entry points lead into the private scan. The item
 * variant reads the price and quantity from a TransactionItem, while getBestDiscount rejects a
 * zero price and drops the sign. The scan turns each label into a percent and an amount over the
 * item's total value, clamps both, and keeps the larger amount.
 */
package com.melreria.melreria.transaction.calculations

import com.melreria.melreria.commons.calculations.MoneyCalculation
import com.melreria.melreria.extensions.equalOrLessThan
import com.melreria.melreria.extensions.equalOrLessThanZero
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.extensions.greaterThan
import com.melreria.melreria.product.label.model.ProductLabel
import com.melreria.melreria.product.label.model.ProductLabelType
import com.melreria.melreria.transaction.model.data.item.TransactionItem

import java.math.BigDecimal

import kotlin.jvm.JvmStatic

class ProductLabelCalculations {

    companion object {

        /**
         * Calculate best discount for TransactionItem to a given price.
         * @param price the current price of item's where the discount will be applied.
         * @return the best possible product label discount or null if there is no product label type able to verify it.
         */
        @JvmStatic
        fun getBestDiscount(
            price: BigDecimal,
            productLabels: List<ProductLabel>,
            quantity: BigDecimal
        ): BestDiscount? {
            // A zero price yields null before any label is examined; a negative price is scanned
            // by its magnitude.
            if (price.equalToZero()) return null
            return getBestProductLabelDiscount(
                price.abs(),
                productLabels,
                quantity
            )
        }

        @JvmStatic
        fun getTransactionItemBestDiscount(
            transactionItem: TransactionItem,
            productLabels: List<ProductLabel>
        ): BestDiscount? {
            // The discount is measured against this per-unit price multiplied by the item's
            // quantity.
            val price = transactionItem.getGrossSinglePriceRegular()
            val quantity = transactionItem.getQuantity()
            return getBestDiscount(price, productLabels, quantity)
        }

        private fun getBestProductLabelDiscount(
            price: BigDecimal,
            productLabels: List<ProductLabel>,
            quantity: BigDecimal
        ): BestDiscount? {
            if (productLabels.isEmpty()) return null
            var bestDiscount: BestDiscount? = null
            // Quantity scales the total only when positive; a zero or negative quantity leaves the
            // single price, e.g. price -5 with quantity 0 gives a total of 5.
            var totalItemValue = price.abs()
            if (quantity.greaterThan(BigDecimal.ZERO)) {
                totalItemValue = totalItemValue.multiply(quantity)
            }

            for (productLabel in productLabels) {
                // Labels with a non-positive amount or type NONE contribute nothing and are passed
                // over.
                if (productLabel.amount.equalOrLessThanZero() || productLabel.type == ProductLabelType.NONE) continue

                var discountPercent: BigDecimal
                var discountAbsolute: BigDecimal
                // Any type other than ABSOLUTE or PERCENTAGE ends the whole scan at once and
                // returns the best found so far, so later labels are not examined.
                when (productLabel.type) {
                    ProductLabelType.ABSOLUTE -> {
                        // The fixed amount goes to a percentage rounded to 4 decimal places and
                        // back, so the stored absolute follows the rounded percent rather than the
                        // raw label amount.
                        discountPercent =
                            MoneyCalculation.absoluteAsPercentage4dp(
                                totalItemValue,
                                productLabel.amount
                            )
                        discountAbsolute = MoneyCalculation.percentageAsAbsolute(
                            totalItemValue,
                            discountPercent
                        )
                    }
                    ProductLabelType.PERCENTAGE -> {
                        discountAbsolute = MoneyCalculation.percentageAsAbsolute(
                            totalItemValue,
                            productLabel.amount
                        )
                        discountPercent = productLabel.amount
                        // A percentage that comes to at most one cent is raised to 0.01, and the
                        // percent is recomputed from that cent so both fields agree.
                        if (discountAbsolute.equalOrLessThan(BigDecimal.valueOf(0.01))) {
                            discountAbsolute = BigDecimal.valueOf(0.01)
                            discountPercent = MoneyCalculation.absoluteAsPercentage4dp(
                                totalItemValue,
                                discountAbsolute
                            )
                        }
                    }
                    else -> return bestDiscount
                }

                // Clamp so the discount exceeds neither the item's total value nor 100 percent.
                if (discountAbsolute.greaterThan(totalItemValue))
                    discountAbsolute = totalItemValue
                if (discountPercent.greaterThan(100))
                    discountPercent = BigDecimal.valueOf(100)

                // check if there wasn't a better discount
                if (null == bestDiscount || discountAbsolute.greaterThan(bestDiscount.absolute)) {
                    // Only a strictly larger amount replaces the current best, so on a tie the
                    // earlier label in the list wins.
                    bestDiscount =
                        BestDiscount(
                            discountPercent,
                            productLabel.name,
                            discountAbsolute
                        )
                }
            }
            return bestDiscount
        }
    }
}
