/*
 * Retrofit interface that fetches a tenant's barcode flags from
 * ProductManagement/{tenant_id}/barcode and decodes them into a BarcodeFlagList.
 */
package com.melreria.melreria.barcode.engine

import com.melreria.melreria.barcode.model.BarcodeFlagList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface BarcodeFlagManagement {

    @GET("$SERVICE_NAME/{tenant_id}/$BARCODE_FLAG_PATH")
    fun getBarcodeFlags(@Path("tenant_id") argTenant: Long?) : Call<BarcodeFlagList>

    companion object {
        const val SERVICE_NAME = "ProductManagement"
        const val BARCODE_FLAG_PATH = "barcode"
        // JSON key that BarcodeFlagJsonConverter reads for each flag value; it is not part of the
        // URL.
        const val BARCODE_FLAG = "barcodeFlag"
    }
}
