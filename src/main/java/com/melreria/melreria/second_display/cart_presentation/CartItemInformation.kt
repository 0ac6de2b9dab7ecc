/*
 * Turns one TransactionItem into the display text for a cart line: its name, price, optional
 * deposit and quantity. The price and quantity text start from ShoppingCartItemUtils, and the
 * deposit amount comes from TransactionItemCalculations. For items with a dynamic price, the
 * quantity also gets the regular single gross price per order unit, with the unit looked up in
 * UnitRepository.
 */
package com.melreria.melreria.second_display.cart_presentation

import android.content.Context
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.product.unit.model.repository.UnitRepository
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.util.ShoppingCartItemUtils

open class CartItemInformation (protected val item: TransactionItem) {

    fun itemPrice(context: Context, discountTextSize: Int): CharSequence {
        return ShoppingCartItemUtils.itemPriceText(item, context, discountTextSize)
    }

    fun depositPrice(context: Context): String? {
        val itemCalculations = TransactionItemCalculations(item)
        // Returns null for items without a deposit, which CartPresentation uses to keep the
        // deposit line hidden; otherwise it returns the gross deposit as money text followed by
        // the localized deposit label.
        if (item.hasDeposit()) {
            return (LocaLocale.moneyAsString(itemCalculations.calcDepositGrossPrice())
                    + " " + context.getString(R.string.CartEntryDeposit))
        }
        return null
    }

    fun itemName(): String {
        return item.itemName
    }

    open fun itemQuantity(context: Context): String? {
        var quantity = ShoppingCartItemUtils.itemQuantityText(item, context)
        // A null dynamicPrice counts as false, so only items explicitly flagged as dynamic get the
        // base-price suffix.
        if (item.dynamicPrice != null && item.dynamicPrice!!) {
            val unit = UnitRepository.getByCommonCode(item.orderUnitCommonCode)
            if (unit != null) {
                // Prefers the unit symbol over its singular name; if the unit is not found or both
                // names are null, the plain quantity text is returned unchanged.
                val unitName = if (unit.symbol != null) unit.symbol else unit.singularName
                if (unitName != null) {
                    quantity += " (" + context.getString(
                        R.string.SetDynamicQuantityDialogBasePrice,
                        LocaLocale.moneyAsString(item.grossSinglePriceRegular),
                        unitName)+ ")"
                }


            }
        }
        return quantity
    }
}
