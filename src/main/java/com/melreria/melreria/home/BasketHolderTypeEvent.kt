/*
 * Names which basket view to show: several baskets or the cart.
 */
package com.melreria.melreria.home

enum class BasketHolderTypeEvent {
    SHOPPING_BASKETS,
    SHOPPING_CART,
}
