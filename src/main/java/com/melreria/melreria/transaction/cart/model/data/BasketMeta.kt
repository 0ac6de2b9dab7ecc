/*
 * Table and column names for baskets, shared by BasketDao and ManualReturnBasketMigration.
 */
package com.melreria.melreria.transaction.cart.model.data

object BasketMeta {

    const val TABLE_NAME = "baskets"

    const val COLUMN_ID = "basket_id"

    const val COLUMN_TITLE = "basket_title"
    const val COLUMN_MANUAL_RETURN_BASKET = "basket_manual_return"
}
