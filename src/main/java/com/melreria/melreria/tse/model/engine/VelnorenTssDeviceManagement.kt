/*
 * Retrofit interface with one POST to MelreRiaVelnoren/{tenant_id}/tss/request/{cash_register_id},
 * whose reply is read as a TssDevice.
 */
package com.melreria.melreria.tse.model.engine

import com.melreria.melreria.tse.model.data.TssDevice

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface VelnorenTssDeviceManagement {
    @POST("$SERVICE_NAME/{tenant_id}/$TSS_REQUEST_PATH/{cash_register_id}")
    fun requestTssModule(@Path(value = "tenant_id") argTenant: Long?, @Path(value = "cash_register_id") argCashRegisterId :String?): Call<TssDevice>

    companion object {
        internal const val SERVICE_NAME = "MelreRiaVelnoren"
        internal const val TSS_REQUEST_PATH = "tss/request"
    }
}
