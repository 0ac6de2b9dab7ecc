package com.melreria.melreria.transaction.cart.viewmodel

/**
 * Enum for mode of the Shopping Cart View
 *
 * SINGLE_CART - Single cart viewmodel mode - there is only one cart
 *
 * MULTIPLE_CARTS_FORWARD_BACKWARD - Multiple carts viewmodel mode - there is another cart before and after the current one
 * MULTIPLE_CARTS_ONLY_BACKWARD - Multiple carts viewmodel mode - there is another cart before the current one
 * MULTIPLE_CARTS_ONLY_FORWARD - Multiple carts viewmodel mode - there is another cart after the current one
 *
 * MANUAL_RETURN - manual return mode
 *
 */
enum class ShoppingCartDisplayMode {
    SINGLE_CART,
    MULTIPLE_CARTS_FORWARD_BACKWARD,
    MULTIPLE_CARTS_ONLY_BACKWARD,
    MULTIPLE_CARTS_ONLY_FORWARD,
    /**
     * This mode takes priority over every basket-count mode when ShoppingCartViewModel picks a
     * mode.
     */
    MANUAL_RETURN
}
