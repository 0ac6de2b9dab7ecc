/*
 * Passes a basket id and new title straight to the repository. Blank names are rejected in the
 * dialog before this call.
 */
package com.melreria.melreria.transaction.cart.presentation

import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import javax.inject.Inject

class RenameBasketViewModel @Inject constructor(
        private val basketRepository: BasketRepository
) {
    fun modifyBasket(basketId: Int, newTitle: String) {
        basketRepository.editBasketTitle(basketId, newTitle)
    }
}
