/*
 * Names the two actions a click on a basket item can ask for.
 */
package com.melreria.melreria.transaction.cart.presentation

enum class BasketItemClickType {
    RENAME, DELETE
}
