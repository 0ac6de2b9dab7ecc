/*
 * Synchronization task that fetches a tenant's locale and country from the backend and stores
 * their numeric ids in the config repository. syncFromBackend passes the getLocaleInfo call for
 * this tenant to the inherited handleCall. handleResponse writes the ids as strings under
 * tenant_locale and tenant_country. Pushing to the backend and paging are not supported.
 */
package com.melreria.melreria.retailer

import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.sync.BaseSynchronizationTask
import com.melreria.melreria.webservice.retailer.RetailerLocaleManagement
import okhttp3.OkHttpClient
import retrofit2.Call

class RetailerLocaleSynchronization(private val tenantId: Long, okHttpClient: OkHttpClient) :
    BaseSynchronizationTask<RetailerCountryLocale>(tenantId.toString()) {

    /**
     * The custom decoder is passed with the result type so that RetailerCountryLocale bodies can
     * be read through it.
     */
    private val service = getServiceFor(
        ServiceType.STANDARD,
        RetailerLocaleManagement::class.java,
        okHttpClient,
        RetailerCountryLocale::class.java,
        RetailerCountryLocaleJsonDecoder()
    )

    override fun handleResponse(retailerCountryLocale: RetailerCountryLocale) {
        // Ids are stored as strings, so SPANISH is saved as "2".
        ConfigRepository.getInstance().setString("tenant_locale",
            retailerCountryLocale.retailerLocale.localeId.toString())
        ConfigRepository.getInstance().setString("tenant_country",
            retailerCountryLocale.retailerCountry.countryId.toString())
    }

    @Throws(java.io.IOException::class, com.melreria.melreria.transaction.TransactionException::class, com.melreria.melreria.sync.SynchronizationException::class)
    override fun syncFromBackend() {
        LocalLogger.developerLog(this.javaClass.simpleName + " syncFromBackend Triggered")
        handleCall(service.getLocaleInfo(tenantId))
    }

    override fun syncToBackend() {
        throw NotImplementedError()
    }

    /**
     * This is a single-object response, so no follow-up page call is built.
     */
    override fun createNextCall(nextLink: String): Call<RetailerCountryLocale>? {
        return null
    }
}
