/*
 * Fetches a single transaction by id from a remote service and hands the result to caller
 * callbacks on the Android main thread. Building an instance creates an OkHttp client from the
 * shared HttpServiceClient, a Retrofit instance whose Gson converter parses Transaction with
 * TransactionJsonConverter, and a TransactionManagement proxy over it. getTransaction reads the
 * tenant setting, runs the blocking request on the IO scheduler, and then either passes the body
 * to success or logs the failure and passes its message to error.
 */
package com.melreria.melreria.transaction

import android.content.Context

import com.google.gson.GsonBuilder
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TransactionQueryServer @Throws(IOException::class) constructor(
    private val context: Context,
    private val tag: LogTag,
    private val logger: LogglyLogger) {

    companion object {

        @Throws(IOException::class)
        fun provideHttpClient(context: Context): OkHttpClient {
            // newBuilder().build() gives a separate client instance that keeps the shared client's
            // settings.
            return HttpServiceClient.getInstance().getOkHttpClient(context).newBuilder().build()
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit {

            val builder = GsonBuilder()
            // Without this adapter Gson would map Transaction responses by reflection instead of
            // through TransactionJsonConverter.
            builder.registerTypeAdapter(Transaction::class.java, TransactionJsonConverter())

            val gson = builder.create()

            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        }

    }

    /**
     * These initializers run during construction, so an IOException from provideHttpClient escapes
     * the constructor.
     */
    private val retrofit: Retrofit = provideRetrofit(provideHttpClient(context))
    private val transactionManagement = retrofit.create(TransactionManagement::class.java)

    fun getTransaction(transactionId: String,
                       success: (transaction: Transaction) -> Unit,
                       error: (error: String) -> Unit) {

        Single.fromCallable {

            // The tenant must parse as a Long: "42" becomes 42L, while a missing or non-numeric
            // value such as "abc" reaches the elvis branch and fails with "TenantId Unknown".
            val tenantId = ConfigRepository.getInstance().getString("tenant")

            tenantId?.toLongOrNull()?.let{
                // execute() blocks, which is why the callable is subscribed on Schedulers.io().
                val response = transactionManagement.getTransaction(it, transactionId).execute()

                // Any non-2xx status ends in onError instead of success.
                if (!response.isSuccessful) {
                    throw java.lang.IllegalStateException("Transaction retrieval failed")
                }

                // If body() is null, RxJava's fromCallable signals an error, so error runs instead
                // of success.
                return@fromCallable response.body()

            } ?: throw java.lang.IllegalStateException("TenantId Unknown")

        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<Transaction>() {

                override fun onSuccess(_transaction: Transaction) {

                    success(_transaction)

                    dispose()
                }

                override fun onError(fault: Throwable) {
                    logger.write(context, tag, "Transaction Exception occurred", fault)
                    // Falls back to a fixed text when the throwable carries no message, so error
                    // always gets a non-null string.
                    error(fault.message ?: "Unknown Transaction error")
                    dispose()
                }
            })
    }

}
