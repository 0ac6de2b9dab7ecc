/*
 * Immutable view state telling the products screen which basket view to show.
 */
package com.melreria.melreria.home

import javax.inject.Inject

data class ProductsViewState @Inject constructor(
    val basketHolderTypeEvent: BasketHolderTypeEvent
)
