/*
 * Fetches a customer's credit balance and illicit quantity report over Retrofit and passes results
 * to plain success and error callbacks. Each fetch wraps a blocking call in an RxJava Single that
 * runs on the io scheduler and delivers on the Android main thread. Both fetches first read the
 * tenant id from configuration. Each turns every failure into its own exception type, and only the
 * message goes to the error callback. The Retrofit instance and its two Gson adapters are built
 * once for each QueryServer, at construction.
 */
package com.melreria.melreria.customer.model.service

import android.content.Context

import com.google.gson.GsonBuilder
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.customer.model.data.customer.CustomerCreditBalance
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReport
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReportList
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.store.model.repository.StoreRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class QueryServer(
    private val context: Context,
    private val logger: LogglyLogger?
) {
    private val retrofit: Retrofit = provideRetrofit(provideHttpClient(context))
    /**
     * Must stay below retrofit, because property initializers run in declaration order and this
     * one reads it.
     */
    private val customerManagement: CustomerManagement = retrofit.create(CustomerManagement::class.java)

    fun getCreditBalance(
        customerId: String,
        success: (CustomerCreditBalance) -> Unit,
        error: (String) -> Unit
    ) {
        // The callable runs on an io thread because of subscribeOn, which keeps the blocking
        // execute() off the main thread.
        Single.fromCallable<CustomerCreditBalance> {
            // A missing or non-numeric tenant setting, such as "abc", fails before any request.
            // These throws sit outside the try, so they are never logged.
            val tenantId: Long = ConfigRepository.getInstance().getString("tenant")?.toLongOrNull()
                ?: throw CustomerCreditBalanceFetchException("TenantId Unknown")

            // Only the credit lookup needs a store; with no current store it fails in the same
            // way.
            val storeId: Long = StoreRepository.getStore()?.storeId
                ?: throw CustomerCreditBalanceFetchException("StoreId Unknown")

            try {
                // Retrofit converts the body with the registered adapter inside execute(), so
                // parse errors land in the catch below.
                val response = customerManagement.getCustomerCreditBalance(tenantId, customerId, storeId).execute()
                // Statuses outside 200 to 299 are logged with the error body and then thrown.
                if (!response.isSuccessful) {
                    logger?.write(context, LogTag.Credit, "Customer Credit Balance request failed",
                        response.errorBody()
                    )
                    throw CustomerCreditBalanceFetchException("Customer Credit Balance request failed")
                }

                // A successful status with no body is also treated as a failure.
                return@fromCallable response.body() ?: run {
                    logger?.write(context, LogTag.Credit, "Payload did not include customer credit information",null)
                    throw CustomerCreditBalanceFetchException("Payload did not include customer credit information")
                }
            } catch(e: Exception) {
                // Domain exceptions are rethrown unchanged, since they were already logged and
                // must not be wrapped again.
                if(e is CustomerCreditBalanceFetchException) {
                    throw e
                }
                logger?.write(context, LogTag.Credit, "Exception retrieving info", e)
                // Anything else, such as a network or parse error, is logged and wrapped with its
                // cause.
                throw CustomerCreditBalanceFetchException("Exception retrieving info", e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<CustomerCreditBalance>() {
                // Runs on the main thread, and the observer disposes itself after passing on the
                // single result.
                override fun onSuccess(creditBalance: CustomerCreditBalance) {
                    success(creditBalance)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // Failures outside the try, for example from reading config or the store,
                    // arrive here unwrapped and are logged only here.
                    if(e !is CustomerCreditBalanceFetchException) {
                        logger?.write(context, LogTag.Credit, "Unexpected Exception occurred", e)
                    }
                    // The caller gets only the message, such as "StoreId Unknown"; a null message
                    // becomes "Unknown error".
                    error(e.message ?: "Unknown error")
                    dispose()
                }
            })
    }

    /**
     * Follows the same flow as getCreditBalance but needs only the tenant and the customer, not a
     * store.
     */
    fun getIllicitQuantitiesReport(
        customerId: String,
        success: (List<CustomerIllicitReport>) -> Unit,
        error: (String) -> Unit
    ) {
        Single.fromCallable<CustomerIllicitReportList> {
            val tenantId: Long = ConfigRepository.getInstance().getString("tenant")?.toLongOrNull()
                ?: throw CustomerIllicitQuantityReportFetchException("TenantId Unknown")

            try {
                // The body is decoded by CustomerIllicitReportListJsonConverter, which returns an
                // empty list instead of failing on a payload that is not an array.
                val response = customerManagement.getCustomerIllicitQuantitiesReport(tenantId, customerId).execute()
                if (!response.isSuccessful) {
                    logger?.write(context, LogTag.Credit, "Customer illicit quantity report request failed",
                        response.errorBody()
                    )
                    throw CustomerIllicitQuantityReportFetchException("Customer illicit quantity report request failed")
                }

                return@fromCallable response.body() ?: run {
                    logger?.write(context, LogTag.Credit, "Payload did not include Customer illicit quantity report",null)
                    throw CustomerIllicitQuantityReportFetchException("Payload did not include Customer illicit quantity report")
                }
            } catch(e: Exception) {
                // Domain exceptions pass through unchanged; everything else is logged and wrapped
                // below.
                if(e is CustomerIllicitQuantityReportFetchException) {
                    throw e
                }
                logger?.write(context, LogTag.Credit, "Exception retrieving info", e)
                throw CustomerIllicitQuantityReportFetchException("Exception retrieving info", e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<List<CustomerIllicitReport>>() {
                override fun onSuccess(list: List<CustomerIllicitReport>) {
                    success(list)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // Only failures that escaped wrapping, such as an error while reading config,
                    // are logged here.
                    if(e !is CustomerIllicitQuantityReportFetchException) {
                        logger?.write(context, LogTag.Credit, "Unexpected Exception occurred", e)
                    }
                    error(e.message ?: "Unknown error")
                    dispose()
                }
            })
    }

    companion object {
        @Throws(IOException::class)
        fun provideHttpClient(context: Context): OkHttpClient {
            // newBuilder().build() gives a client that shares the base client's configuration and
            // connection pool.
            return HttpServiceClient.getInstance()
                .getOkHttpClient(context)
                .newBuilder()
                .build()
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit {
            // The base URL comes from ServiceType.STANDARD, and Gson gets the two custom adapters,
            // so Retrofit decodes those response types with them.
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder()
                            .registerTypeAdapter(CustomerCreditBalance::class.java, CustomerCreditBalanceJsonConverter())
                            .registerTypeAdapter(CustomerIllicitReportList::class.java, CustomerIllicitReportListJsonConverter())
                            .create()
                    )
                ).build()
        }
    }
}
