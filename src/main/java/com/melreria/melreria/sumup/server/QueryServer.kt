/*
 * Fetches one SumUp transaction by its foreign transaction id through a Retrofit service, runs the
 * blocking HTTP call on a background thread and hands the result or the error to callbacks on the
 * Android main thread. The companion object builds the OkHttp client and then the Retrofit
 * instance, and the class creates the SumUpManagement service from them once, at construction.
 * getTransaction passes each raw Response to handleTransactionResponse, which turns a failed
 * status or an empty body into an exception. All logging goes through logMessage, which does
 * nothing when no logger was given.
 */
package com.melreria.melreria.sumup.server

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.sumup.SumUpManagement
import com.melreria.melreria.sumup.transaction.SumUpTransaction

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class QueryServer(private val applicationState: ApplicationState, private val logger: LogglyLogger?) {

    private val retrofit: Retrofit = provideRetrofit(provideHttpClient())

    /**
     * Kotlin initialises properties in declaration order, so retrofit is already built when this
     * line runs; moving it below would make create() run on an uninitialised property.
     */
    private val sumUpManagement: SumUpManagement = retrofit.create(SumUpManagement::class.java)

    companion object {
        // Adds the JSON accept header and, if a SumUp token is configured, the bearer authorization.
        fun authorizationInterceptor(): Interceptor = Interceptor {
            val request = it.request()

            val requestBuilder = request
                .newBuilder()
                .header("Accept", "application/json")

            // The token is read on every request, so a changed token is used by the next call
            // without rebuilding the client; with no token the request goes out without
            // authorization.
            val token = SumUpConfigRepository(ConfigRepository.getInstance()).token()
            if (token != null) {
                requestBuilder.header("AUTHORIZATION", "Bearer " + token)
            }

            // Passing the original method and body keeps POST or PUT payloads intact while only
            // the headers are replaced.
            val requestWithToken = requestBuilder.method(request.method, request.body).build()

            it.proceed(requestWithToken)
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(SumUpManagement.BASE_URI)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // Reads may wait up to 60 seconds, twice the 30-second connect and write limits.
        fun provideHttpClient(): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(authorizationInterceptor())
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();

    }

    fun getTransaction(foreignTransactionId: String, success: (SumUpTransaction) -> Unit, errorCallback: (Throwable) -> Unit) {
        Single.fromCallable {

            logMessage("Starting retrieval of SumUp transaction for foreign transaction id $foreignTransactionId for cash register " + applicationState.cashRegisterId, null)

            try {

                // execute() blocks, which is acceptable only because this callable runs on the io
                // scheduler.
                val resp = sumUpManagement.getTransaction(foreignTransactionId = foreignTransactionId).execute()

                handleTransactionResponse(resp, foreignTransactionId)
            } catch (e: Exception) {
                // An UnknownHostException is rethrown without logging, while any other exception
                // is logged first; both end in onError below.
                if (e is UnknownHostException) {
                    throw e
                } else {
                    logMessage("Exception for retrieval of SumUp transaction for foreign transaction id $foreignTransactionId for cash register ${applicationState.cashRegisterId}", e)
                }
                throw e
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DisposableSingleObserver<SumUpTransaction>() {
            override fun onSuccess(transaction: SumUpTransaction) {
                logMessage("Successfully retrieved SumUp transaction for foreign transaction id $foreignTransactionId for cash register " + applicationState.cashRegisterId, transaction)
                success(transaction)
                // Disposing after the callback releases the observer, since a Single emits only
                // once.
                dispose()
            }

            override fun onError(e: Throwable) {
                errorCallback(e)
                dispose()
            }
        })

    }

    private fun <T> logMessage(message: String, payload: T?) {
        logger?.write(applicationState, LogTag.SumUp, message, payload)
    }

    /**
     * A status check comes before the body check because a failed response has no parsed body. For
     * example, a 404 with error body "x" throws "... status code: 404 - x".
     */
    @Throws(Exception::class)
    private fun handleTransactionResponse(resp: Response<SumUpTransaction?>, foreignTransactionId: String): SumUpTransaction {
        val sumUpTransaction = resp.body()

        if (!resp.isSuccessful) {
            // The error body can be read only once, so it is kept in a local and used for both the
            // log and the exception.
            val errorMessage = resp.errorBody()?.string()
            val message = "Transaction with foreign id $foreignTransactionId - http request failed, status code: ${resp.code()}"
            logMessage(message, errorMessage)
            throw Exception(message + (errorMessage?.let {
                " - $it"
            }
                ?: ""))
        }

        // A successful status with no parsable body, such as an empty 204, still fails here.
        if (sumUpTransaction == null) {
            val message = "Transaction with foreign id $foreignTransactionId - body is null. Status Code: ${resp.code()}"
            logMessage(message, null)
            throw Exception(message)
        }

        return sumUpTransaction
    }
}
