package com.melreria.melreria.second_display.large_cart_presentation

import com.melreria.melreria.second_display.CartInformation

/**
 * showCart sends the full list; the item methods send one change; showRennetroLogo is the
 * empty-cart state.
 */
interface LargeCartPresentationModelListener {
    fun showCartWithNewItem(cartInformation: CartInformation, cartItem: LargeCartItemInformation)
    fun showCartWithRemovedItem(cartInformation: CartInformation, cartItem: LargeCartItemInformation)
    fun showCartWithUpdatedItem(cartInformation: CartInformation, cartItem: LargeCartItemInformation)
    fun showCart(cartInformation: CartInformation, cartItems: List<LargeCartItemInformation>)
    fun showCartInfoUpdated(cartInformation: CartInformation)
    fun showRennetroLogo()
}
