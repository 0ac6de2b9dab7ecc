/*
 * Retrofit endpoints under MolliepayService, keyed by tenant id. A GET checks a terminal id passed
 * as a query parameter, and a POST starts a payment with the request object as body.
 */
package com.melreria.melreria.mollie

import com.melreria.melreria.mollie.data.MollieTerminalValidHttpResponse
import com.melreria.melreria.mollie.data.MollieTransactionRequest
import com.melreria.melreria.mollie.data.MollieTransactionResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MollieManagement {
    /**
     * For tenant 42 and terminal "t", this resolves to
     * MolliepayService/42/terminal/valid?terminal_id=t.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/terminal/valid")
    fun isTerminalIdValid(@Path("tenant_id") tenantId: Long, @Query("terminal_id") terminalId: String): Call<MollieTerminalValidHttpResponse>

    @POST(SERVICE_NAME + "/{tenant_id}/payment/start")
    fun startTransactionProcess(@Path("tenant_id") tenantId: Long, @Body requestData: MollieTransactionRequest): Call<MollieTransactionResponse>

    companion object {
        private const val SERVICE_NAME = "MolliepayService"
    }
}
