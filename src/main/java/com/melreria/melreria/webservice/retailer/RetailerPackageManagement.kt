/*
 * Retrofit API that fetches a tenant's current package as a plain string response.
 */
package com.melreria.melreria.webservice.retailer

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface RetailerPackageManagement {

    @GET(value = "TenantService/{tenant_id}/currentPackage")
    fun getPackage(@Path("tenant_id") tenant:Long):Call<String>
}
