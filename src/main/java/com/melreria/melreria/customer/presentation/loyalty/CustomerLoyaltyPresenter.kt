package com.melreria.melreria.customer.presentation.loyalty

import android.content.Context
import com.melreria.melreria.commons.Observable
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCard
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCardHolder
import com.melreria.melreria.customer.model.service.LoyaltyEngine
import com.melreria.melreria.customer.presentation.Presenter
import java.util.UUID

/**
 * Shows the loyalty card of the selected customer and saves a new or changed card: the card goes
 * to the backend (PUT MelreRiaLoyaltyService/{t}/cards) and, once accepted, is stored with the
 * customer. A card code that already belongs to another customer is refused.
 */
class CustomerLoyaltyPresenter(
    context: Context,
    private val loyaltyEngine: LoyaltyEngine,
    private val tenantId: Long
) : Presenter<CustomerLoyaltyDetailsView>(context) {

    /** Must be set before takeView. */
    var customerId: String? = null

    override fun load() {
        val customer = customerId?.let { CustomerRepository.getById(it) }
        view?.loadView(toLoyaltyData(customer?.loyaltyCard))
    }

    fun saveLoyaltyCard(data: LoyaltyData) {
        val customer = customerId?.let { CustomerRepository.getById(it) }
        if (customer == null) {
            view?.hideLoading()
            return
        }

        // The code is looked up among the stored cards; one held by another customer blocks it.
        val holderOfCode = CustomerRepository.getCustomerByBarcode(data.code)
        if (holderOfCode != null && holderOfCode.customerId != customer.customerId) {
            view?.hideLoading()
            view?.showLoyaltyCardExists()
            return
        }

        val currentCard = customer.loyaltyCard
        // A new card starts from an empty builder; LoyaltyCard.Builder.from takes no null.
        val loyaltyCard = (currentCard?.loyaltyCard?.let { LoyaltyCard.Builder().from(it) } ?: LoyaltyCard.Builder())
            .cardCode(data.code)
            .build()
        val cardHolder = LoyaltyCardHolder.Builder()
            .from(currentCard)
            .tenantId(tenantId)
            .customerId(customer.customerId)
            .loyaltyCard(loyaltyCard)
            .discountPercentage(data.discountPercentage)
            .discountAbsolute(data.discountAbsolute)
            .build()

        loyaltyEngine.updateLoyaltyCard(tenantId, cardHolder, UUID.randomUUID().toString(),
            object : Observable<LoyaltyCardHolder> {
                override fun success(savedCard: LoyaltyCardHolder?) {
                    // The backend's answer carries the ids; without a body the sent card is kept.
                    val storedCard = savedCard ?: cardHolder
                    customer.loyaltyCard = storedCard
                    CustomerRepository.update(customer)
                    view?.hideDialog()
                    view?.loadView(toLoyaltyData(storedCard))
                }

                override fun fail(message: String?) {
                    // The backend refuses a card code it already holds for another customer.
                    view?.hideLoading()
                    view?.showLoyaltyCardExists()
                }
            })
    }

    private fun toLoyaltyData(cardHolder: LoyaltyCardHolder?): LoyaltyData =
        LoyaltyData.Builder()
            .code(cardHolder?.loyaltyCard?.cardCode)
            .discountPercentage(cardHolder?.discountPercentage)
            .discountAbsolute(cardHolder?.discountAbsolute)
            .build()
}
