/*
 * Callbacks through which the cart presentation model switches the display between logo and cart.
 */
package com.melreria.melreria.second_display.cart_presentation

import com.melreria.melreria.second_display.CartInformation

interface CartPresentationModelListener {
    fun showRennetroLogo()
    fun showCart(cartInformation: CartInformation, cartItemInformation: CartItemInformation)
}
