/*
 * Retrofit API that fetches a tenant's country locale information, with the tenant id filling the
 * path segment.
 */
package com.melreria.melreria.webservice.retailer

import com.melreria.melreria.retailer.RetailerCountryLocale
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface RetailerLocaleManagement {

    @GET(value = "UserManagement/{tenant_id}/country_locales")
    fun getLocaleInfo(@Path("tenant_id") tenant: Long): Call<RetailerCountryLocale>
}
