/*
 * Runs the Mollie terminal calls over HTTP: checking whether a terminal id is valid and starting a
 * payment on a terminal. The constructor builds a Retrofit client from the shared OkHttp client,
 * with a longer read timeout and a Gson instance carrying the three adapters, and then creates the
 * MollieManagement service. Each public method runs the blocking call on an io thread inside a
 * Single. A private handler turns the Response into a value or an exception, and the outcome is
 * delivered on the main thread to the caller's success or error callback. Logging goes through the
 * optional logger, with tenant and cash register taken from applicationState.
 */
package com.melreria.melreria.mollie.server

import android.content.Context
import com.google.gson.GsonBuilder
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.mollie.MollieManagement
import com.melreria.melreria.mollie.data.MollieTerminalValidHttpResponse
import com.melreria.melreria.mollie.data.MollieTransactionRequest
import com.melreria.melreria.mollie.data.MollieTransactionResponse
import com.melreria.melreria.mollie.engine.MollieTerminalValidHttpResponseJsonConverter
import com.melreria.melreria.mollie.engine.MollieTransactionRequestJsonConverter
import com.melreria.melreria.mollie.engine.MollieTransactionResponseJsonConverter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.time.Duration
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class QueryServer(private val applicationState: ApplicationState, private val logger: LogglyLogger?) {
    /**
     * Retrofit and the service proxy are built once per QueryServer and reused for every call.
     */
    private val retrofit: Retrofit = provideRetrofit(provideHttpClient(applicationState))
    private val mollieManagement = retrofit.create(MollieManagement::class.java)

    companion object {
        fun provideHttpClient(context: Context): OkHttpClient {
            return HttpServiceClient
                .getInstance()
                .getOkHttpClient(context)
                .newBuilder()
                .apply {
                    // Only the read timeout changes, to four minutes; newBuilder leaves the shared
                    // client unchanged, and the copy keeps its other settings.
                    readTimeout(Duration.ofMinutes(4))
                }
                .build()
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit {
            // Registering the adapters on the Gson that Retrofit uses sends request bodies through
            // MollieTransactionRequestJsonConverter.write and both response types through their
            // read methods, while other types use Gson's default handling.
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder()
                            .registerTypeAdapter(
                                MollieTransactionRequest::class.java,
                                MollieTransactionRequestJsonConverter()
                            )
                            .registerTypeAdapter(
                                MollieTransactionResponse::class.java,
                                MollieTransactionResponseJsonConverter()
                            )
                            .registerTypeAdapter(
                                MollieTerminalValidHttpResponse::class.java,
                                MollieTerminalValidHttpResponseJsonConverter()
                            )
                            .create()
                    )
                )
                .build()
        }
    }

    /**
     *
     * Function to check if a Mollie terminal id is valid.
     *
     *
     * @param terminalId Terminal ID to check
     * @param success Callback function to call when the API call was successful Returns true if the terminal id is valid
     * @param errorCallback Callback function to call when an error occurred
     */
    fun isTerminalIdValid(
        terminalId: String,
        success: (Boolean) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        // fromCallable defers the work until subscribe, and subscribeOn(io) keeps the blocking
        // execute off the main thread. The Boolean it returns, or the exception it throws, is
        // delivered to the observer on the main thread.
        Single
            .fromCallable {
                logMessage(
                    "Starting to check if terminal id ${terminalId} is valid for cash register ${applicationState.cashRegisterId}",
                    null
                )

                // Make the API call
                try {
                    // execute blocks until the reply arrives, and the handler turns a non-2xx
                    // status or an empty body into an exception, so the catch below sees both
                    // network and HTTP failures.
                    this
                        .mollieManagement
                        .isTerminalIdValid(
                            applicationState.tenantId.toLong(),
                            terminalId
                        )
                        .execute()
                        .let { response -> handleTerminalIdValidResponse(response, terminalId) }
                } catch (e: Exception) {
                    // If there is no internet access we just skip the calls below
                    if (e is UnknownHostException)
                        // UnknownHostException is rethrown without logging, but it still reaches
                        // errorCallback through onError.
                        throw e

                    logMessage(
                        "Exception checking terminal id ${terminalId} for cash register ${applicationState.cashRegisterId}",
                        e
                    )

                    throw e
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<Boolean>() {
                override fun onSuccess(isValid: Boolean) {
                    logMessage(
                        "Successfully checked terminal id ${terminalId} for cash register ${applicationState.cashRegisterId}",
                        null
                    )

                    success(isValid)
                    // Disposing after delivery releases the observer; a Single emits only once, so
                    // nothing more can arrive.
                    dispose()
                }

                override fun onError(e: Throwable) {
                    errorCallback(e)
                    dispose()
                }
            })
    }

    /**
     *
     * Function to perform a transaction on a Mollie terminal.
     *
     *
     * @param request Data to send to the API Contains the terminal id and the amount
     * @param success Callback function to call when the API call was successful Returns the transaction result
     * @param errorCallback Callback function to call when an error occurred
     */
    fun startTransactionProcess(
        request: MollieTransactionRequest,
        success: (MollieTransactionResponse) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        // This follows the same flow as isTerminalIdValid. Exceptions thrown by
        // MollieTransactionResponseJsonConverter while parsing the body, such as a non-paid
        // status, surface from execute and end in errorCallback.
        Single
            .fromCallable {
                // The whole request is attached as the log payload.
                logMessage(
                    "Starting transaction process for ${request.terminalId} for amount ${request.amountInLowestDenomination} for cash register ${applicationState.cashRegisterId}",
                    request
                )

                // Make the API call
                try {
                    this
                        .mollieManagement
                        .startTransactionProcess(
                            applicationState.tenantId.toLong(),
                            request
                        )
                        .execute()
                        .let { response -> handleTransactionResponse(response) }
                } catch (e: Exception) {
                    // If there is no internet access we just skip the calls below
                    if (e is UnknownHostException)
                        throw e

                    logMessage(
                        "Exception starting process for terminal ${request.terminalId} for cash register ${applicationState.cashRegisterId}",
                        e
                    )

                    throw e
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<MollieTransactionResponse>() {
                override fun onSuccess(response: MollieTransactionResponse) {
                    logMessage(
                        "Successfully performed transaction on terminal ${request.terminalId} for cash register ${applicationState.cashRegisterId}",
                        null
                    )

                    success(response)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    errorCallback(e)
                    dispose()
                }
            })
    }

    /**
     * Does nothing when logger is null; the payload is a request, an exception or null.
     */
    private fun <T> logMessage(message: String, payload: T) {
        logger?.write(applicationState, LogTag.Mollie, message, payload)
    }

    private fun handleTerminalIdValidResponse(response: Response<MollieTerminalValidHttpResponse>, terminalId: String): Boolean {
        if (response.isSuccessful) {
            // The terminal counts as valid only when both data and success are true. For example,
            // success true with data false gives false, which still goes to the success callback.
            response.body()?.let { body -> return body.data && body.success }
                ?: throw Exception("HTTP status code: ${response.code()}, No body received")
        } else {
            // The error body is read into the message so the caller sees the server's reply text.
            throw Exception("HTTP status code: ${response.code()}, Error body: ${response.errorBody()?.string()}")
        }
    }

    private fun handleTransactionResponse(response: Response<MollieTransactionResponse>): MollieTransactionResponse {
        if (response.isSuccessful) {
            // A 2xx reply with no body is turned into an exception, so the success callback always
            // receives a non-null response.
            return response.body() ?: throw Exception("HTTP status code: ${response.code()}, No body received")
        } else {
            throw Exception("HTTP status code: ${response.code()}, Error body: ${response.errorBody()?.string()}")
        }
    }
}
