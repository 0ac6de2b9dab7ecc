/*
 * Wraps a TransactionItem for the large second display, giving its id as the row identifier and
 * putting ": " before the base quantity text.
 */
package com.melreria.melreria.second_display.large_cart_presentation

import android.content.Context

import com.melreria.melreria.second_display.cart_presentation.CartItemInformation
import com.melreria.melreria.transaction.model.data.item.TransactionItem

class LargeCartItemInformation(item: TransactionItem) : CartItemInformation(item) {

    fun identifier(): String = item.id

    override fun itemQuantity(context: Context): String =
        ": ${super.itemQuantity(context)}"
}
