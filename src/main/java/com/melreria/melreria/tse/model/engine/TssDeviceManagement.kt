/*
 * Declares the Retrofit endpoints that upload and list TSS modules for a tenant of the cash
 * register management service. Its companion holds the JSON key names that TssDeviceJsonConverter
 * uses to write and read each TssDevice property. Both calls share one URL template built from
 * SERVICE_NAME and TSS_MODULES_PATH and differ only in HTTP method, so a tenant id of 42 targets
 * CashRegisterManagement/42/tss_modules for either call.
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

/**
 * Interface for the TSS modules of the cash register management service.
 */
interface TssDeviceManagement {

    /**
     * The device goes into the request body through the converter the Retrofit instance is built
     * with, and the response comes back as a raw body. Retrofit rejects a null tenant id for a
     * path parameter with IllegalArgumentException.
     */
    @POST("$SERVICE_NAME/{tenant_id}/$TSS_MODULES_PATH")
    fun uploadTssModule(
        @Path("tenant_id") argTenant: Long?, @Body tssDevice: TssDevice?
    ): Call<ResponseBody>

    /**
     * Pages through the modules: an offset of 0 and a limit of 50 append ?offset=0&limit=50, and
     * the response is deserialized as a TssDeviceList.
     */
    @GET("$SERVICE_NAME/{tenant_id}/$TSS_MODULES_PATH")
    fun getTssModules(
        @Path("tenant_id") argTenant: Long?, @Query("offset") offset: Long, @Query("limit") limit: Long
    ): Call<TssDeviceList>

    companion object {
        /**
         * The name of the main service.
         */
        const val SERVICE_NAME = "CashRegisterManagement"

        /**
         * The path of the TSS modules service.
         */
        const val TSS_MODULES_PATH = "tss_modules"

        /* List of the available TSS device properties */
        const val TSS_DEVICE_ID = "id"
        const val TSS_SERIAL_NUMBER = "serialNumber"
        const val TSS_SIGNATURE_ALGORITHM = "signatureAlgorithm"
        const val TSS_LOG_TIME_FORMAT = "logTimeFormat"
        const val TSS_PROCESS_DATA_ENCODING = "processDataEncoding"
        const val TSS_CERTIFICATE = "certificate"
        const val TSS_PUBLIC_KEY = "publicKey"
        // This key carries TssDevice.clientPin in both directions, so its JSON name differs from
        // the property name.
        const val TSS_PIN = "timeAdminPin"
        const val TSS_ADMIN_PIN = "adminPin"
        const val TSS_PUK = "puk"
        const val TSS_SECRET = "secret"
        const val TSS_CASH_REGISTER_ID = "cashRegisterId"
        const val TSS_EXTERNAL_ID = "externalId"
        const val TSS_EXTERNAL_CLIENT_ID = "externalClientId"
        const val TSS_EXTERNAL_API_KEY = "externalApiKey"
        const val TSS_EXTERNAL_API_SECRET = "externalApiSecret"
        const val TSS_TYPE = "type"
        // On read, these date keys are parsed from ISO date strings into epoch millis.
        const val TSS_CREATED_TIMESTAMP = "dateCreated"
        const val TSS_ACTIVATED_TIMESTAMP = "activationDate"
        const val TSS_DEACTIVATION_TIMESTAMP = "deactivationDate"
        const val TSS_BSI_CERTIFICATION_ID = "bsiCertificationId"
        const val TSS_EXPIRY_DATE = "expiryDate"
        const val TSS_REMAINING_SIGNATURES = "remainingSignatures"
        const val TSS_STORE_ID = "storeId"
    }
}
