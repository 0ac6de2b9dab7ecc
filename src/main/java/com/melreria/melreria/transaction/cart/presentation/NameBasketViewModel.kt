/*
 * Adds a basket built from a title and then selects it. Selection uses the index count minus one,
 * which relies on the repository appending new baskets at the end.
 */
package com.melreria.melreria.transaction.cart.presentation

import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import io.reactivex.observers.DisposableSingleObserver
import javax.inject.Inject

class NameBasketViewModel @Inject constructor(
        private val basketRepository: BasketRepository
) {
    fun addBasket(title: String) {
        val basket = Basket.createBasket(title)
        basketRepository.addBasket(basket)
        // Select the newly added basket, which is the last one
        basketRepository.getBasketCount().subscribe(object : DisposableSingleObserver<Int>() {
            override fun onSuccess(basketCount: Int) {
                // Example: if the count is 3 after the add, index 2 is selected. The observer
                // disposes itself once it has used the count.
                basketRepository.setSelectedBasket(basketCount - 1)
                dispose()
            }

            // After disposing, the error is rethrown from the observer.
            override fun onError(e: Throwable) {
                dispose()
                throw e
            }

        })
    }
}
