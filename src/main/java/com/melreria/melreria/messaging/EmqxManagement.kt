/*
 * A Retrofit interface with one GET that asks for a JWT for a cash register of a tenant. The
 * service name is the first path segment.
 */
package com.melreria.melreria.messaging

import com.melreria.melreria.messaging.model.data.EmqxJwtTokenResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface EmqxManagement {
    /**
     * Resolves to EmqxService/{tenant_id}/cash_register_jwt_token?cash_register_id=… relative to
     * the Retrofit base URL.
     */
    @GET("${SERVICE_NAME}/{tenant_id}/cash_register_jwt_token")
    fun isTerminalIdValid(
        @Path("tenant_id") argTenant: Long,
        @Query("cash_register_id") argCashRegisterId: String
    ): Call<EmqxJwtTokenResponse>

    companion object {
        const val SERVICE_NAME = "EmqxService"
        const val RESPONSE_JWT_TOKEN = "token"
    }
}
