/*
 * Retrofit interface for one tenant-scoped collection: the POST uploads a TssDevice as the request
 * body and returns the raw response body, and the GET reads the same path a page at a time into a
 * TssDeviceList. The companion's constants are spliced into the annotation paths.
 */
package com.melreria.melreria.tse.model.engine

import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TssExport {
    /**
     * Resolves to CashRegisterManagement/{tenant_id}/tss_modules; the GET below uses the same
     * path.
     */
    @POST("$SERVICE_NAME/{tenant_id}/$TSS_MODULES_PATH")
    fun uploadTssModule(@Path(value = "tenant_id") argTenant: Long?, @Body tssDevice: TssDevice): Call<ResponseBody>

    @GET("$SERVICE_NAME/{tenant_id}/$TSS_MODULES_PATH")
    fun getTssModules(@Path(value = "tenant_id") argTenant: Long?, @Query("offset") offset: Long, @Query("limit") limit: Long): Call<TssDeviceList>

    companion object {
        // Same constant name as in VelnorenTssDeviceManagement but a different value; each
        // interface resolves its own companion's constant.
        internal const val SERVICE_NAME = "CashRegisterManagement"
        // Annotation arguments need compile-time constants, hence const here; the plain vals below
        // cannot appear in annotations.
        internal const val TSS_MODULES_PATH = "tss_modules"

        val TSS_DEVICE_ID = "id"
        val TSS_SERIAL_NUMBER = "serialNumber"
        val TSS_SIGNATURE_ALGORITHM = "signatureAlgorithm"
        val TSS_LOG_TIME_FORMAT = "logTimeFormat"
        val TSS_PROCESS_DATA_ENCODING = "processDataEncoding"
        val TSS_CERTIFICATE = "certificate"
    }
}
