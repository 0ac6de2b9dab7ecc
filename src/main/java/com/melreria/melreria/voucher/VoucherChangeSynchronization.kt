/*
 * Pushes locally recorded voucher changes to the backend, while every download hook does nothing.
 * syncToBackend reads the pending changes from VoucherChangeRepository and uploads each one
 * through the lazily built TransactionManagement service. A change is marked done only after a
 * successful response. Any failure is reported to the logger, using a payload from createPayload
 * where a response exists, and the loop moves on to the next change.
 */
package com.melreria.melreria.voucher

import android.content.Context
import com.google.gson.GsonBuilder
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.extensions.isSyncAllowed
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.PaginatedSyncTask
import com.melreria.melreria.sync.SyncExceptionPayload
import com.melreria.melreria.sync.SynchronizationException
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response

class VoucherChangeSynchronization(
    private val tenantId: Long,
    private val context: Context,
    private val httpClient: OkHttpClient,
    private val logger: Logger
) : PaginatedSyncTask<Any>(tenantId.toString()) {

    /**
     * Pretty printing keeps the request body in error payloads readable; in this class it is used
     * only by createPayload.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Built on first access, so no service is set up unless an upload runs; the custom converter
     * is registered for VoucherChange bodies.
     */
    private val service: TransactionManagement by lazy {
        getServiceFor(
            TransactionManagement::class.java,
            httpClient,
            VoucherChange::class.java,
            VoucherChangeJsonConverter()
        )
    }

    override fun syncFromBackend() {
        //we do not retrieve voucher changes from backend
    }

    override fun handleResponse(response: Any, limit: Int, offset: Int): Boolean {
        return false
    }

    /**
     * Throws for any paging request, so the paginated download flow must not be driven for this
     * task.
     */
    override fun createNextCall(limit: Int, offset: Int): Call<Any> {
        throw NotImplementedError("We do not retrieve voucher changes from the backend")
    }

    /**
     * A null response yields an empty error body and the status code -1.
     */
    fun <T> createPayload(requestBody: T, response: Response<*>?) =
        SyncExceptionPayload(
            gson.toJson(requestBody),
            response?.errorBody()?.string() ?: "",
            response?.code() ?: -1
        )

    override fun syncToBackend() {
        LocalLogger.developerLog(this::class.java.simpleName + " syncToBackend Triggered")

        // The cast assumes the application context is an ApplicationState; otherwise it throws
        // ClassCastException before any change is read.
        if ((context.applicationContext as ApplicationState).isSyncAllowed()) {
            val voucherChanges = VoucherChangeRepository.getAllVoucherChangesForSync()

            // Changes without a voucherId are skipped, because the upload path needs that id; they
            // are not marked done.
            voucherChanges.forEach { voucherChange ->
                voucherChange.voucherId ?: return@forEach

                val call = service.uploadVoucherChange(tenantId, voucherChange.voucherId!!, voucherChange)
                try {
                    // execute runs the call synchronously on the caller's thread.
                    val response = call.execute()
                    if (response.isSuccessful) {
                        VoucherChangeRepository.setVoucherChangeSyncDone(voucherChange.voucherChangeId)
                    } else {
                        logger.report(
                            SynchronizationException(
                                createPayload(voucherChange, response),
                                tenantId.toString()
                            )
                        )
                    }
                } catch (ex: Exception) {
                    // Catching per change keeps one failed upload from stopping the rest; the
                    // failed change is not marked done.
                    logger.report(SynchronizationException(ex))
                }
            }
        }
    }
}
