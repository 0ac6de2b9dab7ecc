/*
 * Turns the current transaction, the selected basket and the user's roles into ready-to-show texts
 * and flags for the cart overview. The companion's get computes each constructor argument, either
 * with a private helper or with an inline check. The resulting object cannot change, so a new one
 * must be built whenever the cart changes. Money and percentages are formatted through LocaLocale,
 * and counts through plural resources.
 */
package com.melreria.melreria.second_display

import android.content.res.Resources
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.model.TransactionModel
import java.math.BigDecimal

/**
 * Class to hold all data to show information about the cart in the cart overview.
 */
class CartInformation(val articleCountText: String,
                      val cartValueText: String,
                      val showCartDiscount: Boolean,
                      val showCartDiscountPercentage: Boolean,
                      val cartDiscountPercentageText: String,
                      val cartDiscountText: String,
                      val cartHasCustomer: Boolean,
                      val isSplitPayment: Boolean) {

    companion object {
        /**
         * The last two flags are true when the transaction has a customer id, and when at least
         * one payment is already recorded.
         */
        fun get(resources: Resources,
                transactionModel: TransactionModel,
                basketRepository: BasketRepository,
                securityService: SecurityService) =
                CartInformation(articleCountText(resources, basketRepository),
                        cartValue(transactionModel),
                        showCartDiscount(transactionModel, securityService),
                        showCartDiscountPercentageText(transactionModel),
                        cartDiscountPercentageText(transactionModel, resources),
                        cartDiscountText(transactionModel, resources),
                        transactionModel.transaction.customerId != null,
                        !transactionModel.transaction.transactionPayments.allPayments.isEmpty()
                )

        /**
         * Joins two plural strings with a single space: with 3 positions and 5 articles, it joins
         * the position plural for 3 and the article plural for 5. Positions are the number of
         * entries in the selected basket's items-by-id map, and articles are that basket's total
         * article count.
         */
        private fun articleCountText(resources: Resources, basketRepository: BasketRepository): String {
            val countPosition = basketRepository.getSelectedBasket().transaction.transactionItemsById.size
            val positionText = ApplicationState.getStaticResources().getQuantityString(R.plurals.cart_position_count, countPosition, countPosition)
            val countArticle = basketRepository.getSelectedBasket().transaction.totalArticleCount
            val articleText = resources.getQuantityString(R.plurals.cart_article_count, countArticle, countArticle)
            return String.format("%s %s", positionText, articleText)
        }

        /**
         * A missing total is shown as zero money rather than left empty.
         */
        private fun cartValue(transactionModel: TransactionModel): String =
                LocaLocale.moneyAsString(transactionModel.calculateTotalPrice() ?: BigDecimal.ZERO)

        /**
         * Needs both the discount-write role and a basket discount percent, so without the role
         * the discount area stays hidden even when a discount exists.
         */
        private fun showCartDiscount(transactionModel: TransactionModel, securityService: SecurityService): Boolean =
                securityService.userHasRole(SecurityRoleName.DISCOUNT_PRICE_CHANGE_WRITE) && transactionModel.hasBasketDiscountPercent()

        private fun showCartDiscountPercentageText(transactionModel: TransactionModel): Boolean =
                transactionModel.hasBasketDiscountPercent()

        /**
         * Empty when no basket percent is set. Otherwise the percent, or zero if the value is
         * null, is inserted into the discount caption string.
         */
        private fun cartDiscountPercentageText(transactionModel: TransactionModel, resources: Resources): String =
                if (transactionModel.hasBasketDiscountPercent())
                    resources.getString(R.string.ShoppingCartDiscount, LocaLocale.percentageAsString(transactionModel.basketDiscountPercent
                            ?: BigDecimal.ZERO))
                else
                    ""

        private fun cartDiscountText(transactionModel: TransactionModel, resources: Resources): String =
                if (transactionModel.hasBasketDiscountPercent())
                    LocaLocale.moneyAsString(transactionModel.basketDiscountAbsolute ?: BigDecimal.ZERO)
                else
                    resources.getString(R.string.CartDiscountCaption)

    }
}
