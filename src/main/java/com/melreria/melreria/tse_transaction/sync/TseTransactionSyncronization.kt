/*
 * Uploads unsynced TSE transactions to the backend for one tenant, one request per transaction.
 * syncToBackend reads pending rows from the repository and sends each one through a lazily built
 * TransactionManagement service that serializes with TseTransactionJsonConverter. A row is marked
 * as synced only after a successful HTTP response, so failed uploads stay pending for a later run.
 */
package com.melreria.melreria.tse_transaction.sync

import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.BaseSynchronizationTask
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.tse_transaction.model.TseTransaction
import com.melreria.melreria.tse_transaction.model.TseTransactionRepository
import okhttp3.OkHttpClient
import retrofit2.Call

class TseTransactionSyncronization(private val tenantId: Long, private val tseTransactionRepository: TseTransactionRepository, okHttpClient: OkHttpClient, private val logger: Logger) :
    BaseSynchronizationTask<List<TseTransaction>>(tenantId.toString()) {

    private var service: TransactionManagement? = null

    private val okHttpClient = okHttpClient

    override fun handleResponse(response: List<TseTransaction>) {

    }

    override fun createNextCall(nextLink: String?): Call<List<TseTransaction>>? {
        return null
    }

    /**
     * Built on first use and cached in service, so the Retrofit setup with the custom converter
     * runs at most once per instance in sequential use.
     */
    private fun lazyService(): TransactionManagement {
        if (service == null) {
            service = getServiceFor(
                TransactionManagement::class.java,
                okHttpClient,
                TseTransaction::class.java,
                TseTransactionJsonConverter()
            )
        }
        return service!!
    }

    override fun syncToBackend() {
        LocalLogger.developerLog("${this::class.java.simpleName} syncToBackend Triggered")

        val tseTransactions = tseTransactionRepository.allUnsynced()
        // Requests run one after another through execute(), which blocks the calling thread for
        // each upload.
        tseTransactions.forEach { tseTransaction ->
            try {
                val response =
                    lazyService().uploadTseTransaction(
                        tenantId,
                        tseTransaction

                    )
                        .execute()
                // A non-2xx response leaves the row unsynced, so it is sent again on the next run.
                if (response.isSuccessful) {
                    tseTransactionRepository.markTransactionAsSynced(tseTransaction)
                }
            } catch (e: Exception) {
                // An exception for one transaction is reported, and the loop continues with the
                // next one.
                logger.report(e)
            }
        }
    }

    override fun syncFromBackend() {

    }
}
