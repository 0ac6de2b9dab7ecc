package com.melreria.melreria.sumup

import com.melreria.melreria.sumup.transaction.SumUpTransaction

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SumUpManagement {

    /**
     * The path is an absolute URL, so Retrofit ignores the client's base URL here. A null id
     * leaves the query parameter out.
     */
    @GET("${BASE_URI}transactions")
    fun getTransaction(@Query("foreign_transaction_id") foreignTransactionId: String?): Call<SumUpTransaction?>

    companion object {
        const val BASE_URI: String = "https://api.fenvevo.com/v0.1/me/"
    }
}
