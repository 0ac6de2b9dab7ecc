/*
 * Fetches a JWT token for the current cash register from the backend and hands the result to
 * caller-supplied callbacks. The constructor builds a Retrofit instance on a copy of the shared
 * OkHttp client, with Gson using the custom token adapter. getJwtToken runs a blocking request on
 * the RxJava IO scheduler. It checks reachability first, and handleJwtTokenResponse turns HTTP
 * failures and empty bodies into exceptions. Every step logs under the MQTT tag through
 * logMessage.
 */
package com.melreria.melreria.messaging.server

import android.content.Context
import com.google.gson.GsonBuilder
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.messaging.EmqxManagement
import com.melreria.melreria.messaging.model.data.EmqxJwtTokenResponse
import com.melreria.melreria.messaging.model.engine.EmqxJwtTokenResponseJsonConverter
import io.reactivex.Maybe
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class EmqxQueryServer(private val applicationState: ApplicationState,
                      private val logger: LogglyLogger?) {

    /**
     * Built once at construction; applicationState is passed where a Context is needed.
     */
    private val retrofit = provideRetrofit(provideHttpClient(applicationState))
    private val emqxManagement: EmqxManagement = retrofit.create(EmqxManagement::class.java)

    /**
     * success receives the token, or null when the service was unreachable; errorCallback receives
     * any thrown exception. With no observeOn, the callbacks run on an IO scheduler thread, not
     * the main thread.
     */
    fun getJwtToken(success: (EmqxJwtTokenResponse?) -> Unit, errorCallback: (Throwable) -> Unit) {
        // Each terminal callback disposes the observer after calling out, so it delivers only one
        // result.
        val observer = object : DisposableMaybeObserver<EmqxJwtTokenResponse>() {
            override fun onSuccess(t: EmqxJwtTokenResponse) {
                logMessage("Successfully retrieved EMQX JWT token for cash register ${applicationState.cashRegisterId}", null, true)
                success(t)
                dispose()
            }

            override fun onComplete() {
                success(null)
                dispose()
            }

            override fun onError(e: Throwable) {
                errorCallback(e)
                dispose()
            }
        }

        // Returning null from fromCallable makes the Maybe complete empty, which routes to
        // onComplete and success(null).
        Maybe.fromCallable<EmqxJwtTokenResponse> {
            logMessage("Retrieving EMQX JWT token for cash register ${applicationState.cashRegisterId}", null, true)
            try {
                return@fromCallable if (MelreRiaConnectivity.isAppServiceReachable(applicationState)) {
                    // execute() blocks, which is acceptable only because the subscription runs on
                    // Schedulers.io().
                    val response = emqxManagement.isTerminalIdValid(applicationState.tenantId.toLong(), applicationState.cashRegisterId).execute()
                    handleJwtTokenResponse(response)
                } else {
                    logMessage("Cannot retrieve EMQX JWT token for cash register ${applicationState.cashRegisterId} - not online", null, true)
                    null
                }
            } catch (e: Exception) {
                // UnknownHostException is rethrown without a log entry; every other exception is
                // logged first. Both reach onError.
                if (e is UnknownHostException) {
                    throw e
                }
                logMessage("Exception retrieving EMQX JWT token for for cash register ${applicationState.cashRegisterId}", e)
                throw e
            }
        }
                .subscribeOn(Schedulers.io())
                .subscribe(observer)
    }

    /**
     * When debug is true the message goes to writeDebug, otherwise to write. A null logger drops
     * the message.
     */
    private fun <T> logMessage(message: String, payload: T, debug: Boolean = false) {
        if (debug) {
            logger?.writeDebug(applicationState, LogTag.MQTT, message, payload)
        } else {
            logger?.write(applicationState, LogTag.MQTT, message, payload)
        }
    }

    /**
     * Returns the body only for a 2xx response that has one; every other case throws. For example,
     * a 401 with error body "x" throws "... status code: 401 - x".
     */
    fun handleJwtTokenResponse(response: Response<EmqxJwtTokenResponse>): EmqxJwtTokenResponse {
        if (!response.isSuccessful) {
            // The error body can be read once, so it is stored and reused for both the log and the
            // exception message.
            val responseErrorMessage = response.errorBody()?.string()
            val errorMessage = "Retrieving EMQX JWT token for cash register ${applicationState.cashRegisterId} - http request failed, status code: ${response.code()}"
            logMessage(errorMessage, responseErrorMessage)
            throw Exception("$errorMessage${if (responseErrorMessage != null) " - $responseErrorMessage" else ""}")
        }

        return response.body()
                ?: run {
                    val errorMessage = "No body received for retrieving EMQX JWT token for cash register ${applicationState.cashRegisterId}"
                    logMessage(errorMessage, null)
                    throw Exception(errorMessage)
                }
    }

    companion object {

        /**
         * Provides a [OkHttpClient] for the HTTP connection.
         */
        fun provideHttpClient(context: Context): OkHttpClient {
            // newBuilder copies the shared client's configuration, so changes made here would not
            // affect the shared instance.
            val builder: OkHttpClient.Builder = HttpServiceClient.getInstance().getOkHttpClient(context).newBuilder()
            return builder.build()
        }

        /**
         * Provides a [Retrofit] for the HTTP connection.
         */
        fun provideRetrofit(client: OkHttpClient): Retrofit {
            // Relative paths from the service interface resolve against ServiceType.STANDARD.host.
            return Retrofit.Builder()
                    .baseUrl(ServiceType.STANDARD.host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                            .registerTypeAdapter(EmqxJwtTokenResponse::class.java, EmqxJwtTokenResponseJsonConverter()).create()))
                    .build()
        }

    }

}
