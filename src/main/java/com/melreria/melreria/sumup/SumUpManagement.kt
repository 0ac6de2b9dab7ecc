package com.melreria.melreria.sumup

import com.melreria.melreria.sumup.transaction.SumUpTransaction
import com.melreria.melreria.util.BuildVariable

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SumUpManagement {

    /**
     * The path is relative to the client's base URL, BASE_URI. A null id leaves the query
     * parameter out.
     */
    @GET("transactions")
    fun getTransaction(@Query("foreign_transaction_id") foreignTransactionId: String?): Call<SumUpTransaction?>

    companion object {
        val BASE_URI: String = BuildVariable.getSumUpHost() + "v0.1/me/"
    }
}
