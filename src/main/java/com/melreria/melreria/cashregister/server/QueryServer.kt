/*
 * Fetches one cash register from the server and reports the result through callbacks. The Retrofit
 * client built at construction maps responses into CashRegister with a custom Gson adapter.
 * getCashRegister runs the blocking request on an IO thread and calls success or error on the
 * Android main thread. Expected failures are logged where they happen and then thrown as
 * CashRegisterFetchException. Other errors are logged in onError instead, so no error is logged
 * twice.
 */
package com.melreria.melreria.cashregister.server

import android.content.Context

import com.google.gson.GsonBuilder
import com.melreria.melreria.cashregister.model.api.CashRegisterJsonConverter
import com.melreria.melreria.cashregister.model.api.CashRegisterManagement
import com.melreria.melreria.cashregister.model.data.CashRegister
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class QueryServer(private val context: Context, private val logger: LogglyLogger?) {

    /**
     * Built eagerly in the constructor; provideHttpClient is declared to throw IOException, which
     * would make construction fail.
     */
    private val retrofit = provideRetrofit(provideHttpClient(context))
    private val cashRegisterManagement = retrofit.create(CashRegisterManagement::class.java)

    fun getCashRegister(cashRegisterId: String, success: (CashRegister) -> Unit, error: (String) -> Unit) {
        // The callable runs execute(), a blocking call, which is why it is subscribed on
        // Schedulers.io().
        Single.fromCallable {
            // The tenant is read from config on every call. A missing or non-numeric value leaves
            // tenantId null, so the request fails with "TenantId Unknown" before any network call.
            val tenantId = ConfigRepository.getInstance().getString("tenant")?.toLongOrNull()
            if (tenantId != null) {
                try {
                    val response = cashRegisterManagement.cashRegister(tenantId, cashRegisterId).execute()
                    if (response.isSuccessful) {
                        // A successful response with no body still counts as a failure. The Elvis
                        // branch logs and throws, because the callable must not return null to the
                        // Single.
                        response.body()
                            ?: run {
                                logger?.write(context, LogTag.CashRegisterQueryServer, "Payload did not include CashRegister information", null)
                                throw CashRegisterFetchException("Payload did not include CashRegister information")
                            }
                    } else {
                        logger?.write(context, LogTag.CashRegisterQueryServer, "CashRegister request failed", response.errorBody())
                        throw CashRegisterFetchException("CashRegister request failed")
                    }
                } catch (e: IOException) {
                    logger?.write(context, LogTag.CashRegisterQueryServer, "Exception retrieving info", e)
                    throw CashRegisterFetchException("Exception retrieving info", e)
                }

            } else {
                throw CashRegisterFetchException("TenantId Unknown")
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<CashRegister>() {

                override fun onSuccess(cashRegister: CashRegister) {
                    success(cashRegister)
                    // A Single emits one terminal event, so the observer is disposed right after
                    // the callback.
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // CashRegisterFetchException was already logged where it was thrown, except
                    // for "TenantId Unknown", so only other exceptions are logged here.
                    if (e !is CashRegisterFetchException) {
                        logger?.write(context, LogTag.CashRegisterQueryServer, "Exception occurred", e)
                    }
                    // The error callback gets only the message text; a null message becomes
                    // "Unknown error".
                    error(e.message ?: "Unknown error")
                    dispose()
                }
            })
    }

    companion object {

        @Throws(IOException::class)
        fun provideHttpClient(context: Context): OkHttpClient {
            // newBuilder copies the shared client's configuration into a new OkHttpClient, so this
            // instance can be changed without altering the shared one.
            return HttpServiceClient.getInstance().getOkHttpClient(context).newBuilder().build()
        }

        fun provideRetrofit(httpClient: OkHttpClient): Retrofit {
            // Registering the adapter for CashRegister makes Retrofit's Gson converter decode
            // responses through CashRegisterJsonConverter.read.
            val gson = GsonBuilder()
                    .registerTypeAdapter(CashRegister::class.java, CashRegisterJsonConverter())
                    .create()
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
    }
}
