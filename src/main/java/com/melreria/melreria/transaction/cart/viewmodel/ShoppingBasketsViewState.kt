/*
 * Holds the basket list that the baskets screen renders.
 */
package com.melreria.melreria.transaction.cart.viewmodel

import com.melreria.melreria.transaction.cart.model.data.Basket

data class ShoppingBasketsViewState(val baskets: List<Basket>)
