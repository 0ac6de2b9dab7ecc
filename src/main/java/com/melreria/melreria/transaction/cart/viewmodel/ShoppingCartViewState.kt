/*
 * Pairs the selected basket with how the cart screen should display it.
 */
package com.melreria.melreria.transaction.cart.viewmodel

import com.melreria.melreria.transaction.cart.model.data.Basket

data class ShoppingCartViewState(val basket: Basket, val displayMode: ShoppingCartDisplayMode)
