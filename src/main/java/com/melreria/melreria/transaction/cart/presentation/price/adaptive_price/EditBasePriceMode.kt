/*
 * Chooses whether EditBasePriceDialog edits an item's quantity or its gross single price.
 */
package com.melreria.melreria.transaction.cart.presentation.price.adaptive_price

enum class EditBasePriceMode {
    QUANTITY,
    PRICE
}
