/*
 * Calls a remote Flatpay service through a Retrofit interface to check whether a terminal id is
 * valid, to start a card transaction and to cancel one. Each public method wraps a blocking
 * `execute()` call in `Single.fromCallable`, runs it on the RxJava IO scheduler and hands the
 * outcome to a success or error callback on the Android main thread. The private response handlers
 * turn non-2xx statuses, failure flags, missing bodies and missing data into exceptions. For
 * transactions, a parsed `errorCode` picks a disconnected or busy exception type. Every step reads
 * `tenantId` and `cashRegisterId` from the shared `applicationState` and logs through the optional
 * `logger`.
 */
package com.melreria.melreria.flatpay.server

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.flatpay.FlatpayManagement
import com.melreria.melreria.flatpay.model.data.FlatpayCancelTransactionRequest
import com.melreria.melreria.flatpay.model.data.FlatpayHttpErrorCode
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalBusyException
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalDisconnectedException
import com.melreria.melreria.flatpay.model.data.FlatpayTerminalValidHttpResponse
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionHttpResponse
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionRequest
import com.melreria.melreria.flatpay.model.data.FlatpayTransactionResponse
import com.melreria.melreria.flatpay.model.engine.FlatpayCancelTransactionRequestJsonConverter
import com.melreria.melreria.flatpay.model.engine.FlatpayTerminalValidHttpResponseJsonConverter
import com.melreria.melreria.flatpay.model.engine.FlatpayTransactionHttpResponseJsonConverter
import com.melreria.melreria.flatpay.model.engine.FlatpayTransactionRequestJsonConverter
import com.melreria.melreria.flatpay.model.engine.FlatpayTransactionResponseJsonConverter
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.time.Duration
import java.net.UnknownHostException

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * `applicationState` is also passed to `provideHttpClient` as its `Context`, so it must be a
 * `Context` subtype. When `logger` is null, both logging helpers do nothing and every call here
 * runs without logs.
 */
class QueryServer(
    private val applicationState: ApplicationState,
    private val logger: LogglyLogger?
) {

    /**
     * Built eagerly when the instance is constructed, so each `QueryServer` owns its own
     * `OkHttpClient` and Retrofit service proxy.
     */
    private val flatpayManagement = provideRetrofit(provideHttpClient(applicationState)).create(
        FlatpayManagement::class.java
    )

    /**
     * Returns nothing and keeps no subscription handle. Callers learn the result only through
     * `success` (the validity flag) or `errorCallback` (any exception raised while checking). Both
     * callbacks run on the main thread.
     */
    fun isTerminalIdValid(
        terminalId: String,
        success: (valid: Boolean) -> Unit,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        // The lambda runs on an IO thread because of `subscribeOn`. Its value is the Boolean
        // returned by `handleTerminalIdValidResponse`, which becomes the `Single`'s emission.
        Single.fromCallable {
            logMessage("Starting to check if terminal id $terminalId is valid for cash register ${applicationState.cashRegisterId}", null)

            logDebugMessage(
                "isTerminalIdValid - Preparing request with tenantId: ${applicationState.tenantId}, cashRegisterId: ${applicationState.cashRegisterId}, terminalId: $terminalId", null
            )

            try {
                logDebugMessage("isTerminalIdValid - Executing HTTP request to validate terminal", null)
                // `toLong()` and the blocking `execute()` both run inside the try, so any
                // exception from the id conversion or the network call goes through the same catch
                // below. A slow server can hold this IO thread for up to the four-minute read
                // timeout set in `provideHttpClient`.
                val response = flatpayManagement.isTerminalIdValid(applicationState.tenantId.toLong(), applicationState.cashRegisterId, terminalId).execute()

                logDebugMessage(
                    "isTerminalIdValid - Received HTTP response with status code: ${response.code()}, isSuccessful: ${response.isSuccessful}", null
                )

                // On a non-2xx response `body()` is null, so the payload logged here is then null.
                // The error body is read later by the handler.
                logDebugMessage("isTerminalIdValid - Response body received", response.body())

                // Either returns the validity flag or throws. Thrown exceptions are caught below,
                // logged and rethrown.
                handleTerminalIdValidResponse(response, terminalId)
            } catch (ex: Exception) {
                // An unreachable host gets only a debug entry and skips `logMessage`. It is still
                // rethrown, so `errorCallback` receives the `UnknownHostException` itself.
                if (ex is UnknownHostException) {
                    logDebugMessage(
                        "isTerminalIdValid - UnknownHostException caught, unable to reach host",
                        ex
                    )
                    throw ex
                }

                val message = "Exception checking terminal id $terminalId for cash register ${applicationState.cashRegisterId}"

                logDebugMessage(
                    "isTerminalIdValid - Exception caught during validation: ${ex.message}",
                    ex
                )
                logMessage(message, ex)
                // Rethrowing makes `fromCallable` signal `onError`. Every failure in this block
                // therefore reaches `errorCallback` unchanged.
                throw ex
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: DisposableSingleObserver<Boolean>() {
            override fun onSuccess(isValid: Boolean) {
                logMessage("Successfully checked terminal id $terminalId for cash register ${applicationState.cashRegisterId}", null)

                logDebugMessage("isTerminalIdValid - Success callback invoked with result: $isValid", null)

                success.invoke(isValid)
                // A `Single` emits once at most. Disposing after the callback releases the
                // observer's subscription.
                dispose()
            }

            override fun onError(e: Throwable) {
                logDebugMessage(
                    "isTerminalIdValid - Error callback invoked with error: ${e.message}", e
                )

                errorCallback.invoke(e)
                dispose()
            }

        })
    }

    /**
     * Same pipeline as `isTerminalIdValid`, but it sends a transaction request and yields the
     * parsed `FlatpayTransactionResponse`. The tenant id comes from `applicationState`, while
     * terminal and cash register ids are carried by `request` itself.
     */
    fun startTransactionProcess(
        request: FlatpayTransactionRequest,
        success: (response: FlatpayTransactionResponse) -> Unit,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        Single.fromCallable {
            logMessage("Starting transaction process for ${request.terminalId} for amount ${request.amount} for cash register ${applicationState.cashRegisterId}", request)

            logDebugMessage(
                "startTransactionProcess - Request details: terminalId: ${request.terminalId}, amount: ${request.amount}, transactionType: ${request.transactionType}, cashRegisterId: ${request.cashRegisterId}",
                request
            )

            try {

                logDebugMessage(
                    "startTransactionProcess - Executing HTTP request with tenantId: ${applicationState.tenantId}", null
                )

                // The request body is serialized by `FlatpayTransactionRequestJsonConverter`,
                // registered in `provideRetrofit`.
                val response = flatpayManagement.startTransactionProcess(applicationState.tenantId.toLong(), request).execute()

                logDebugMessage(
                    "startTransactionProcess - Received HTTP response with status code: ${response.code()}, isSuccessful: ${response.isSuccessful}", null
                )

                // Only a 2xx response has a parsed body. On failure the error body is read once
                // inside `handleTransactionResponse` instead.
                if (response.isSuccessful) {
                    logDebugMessage("startTransactionProcess - Response body received", response.body())
                }
                
                // The verb is inserted into log and exception texts, e.g. terminal "T1" and cash
                // register 7 give "Transaction processing on terminal T1 for cash register 7 -
                // http request failed, status code: 500".
                handleTransactionResponse(response, request.terminalId, "processing")
            } catch (ex: Exception) {
                if (ex is UnknownHostException) {
                    logDebugMessage(
                        "startTransactionProcess - UnknownHostException caught, unable to reach host",
                        ex
                    )
                    throw ex
                }

                val message = "Exception starting process for terminal ${request.terminalId} for cash register ${applicationState.cashRegisterId}"

                logDebugMessage("startTransactionProcess - Exception caught: ${ex.message}", ex)
                logMessage(message, ex)
                throw ex
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: DisposableSingleObserver<FlatpayTransactionResponse>() {
            override fun onSuccess(response: FlatpayTransactionResponse) {
                logMessage("Successfully performed transaction on terminal id ${request.terminalId} for cash register ${applicationState.cashRegisterId}", null)

                logDebugMessage("startTransactionProcess - Success callback invoked", null)

                success.invoke(response)
                dispose()
            }

            override fun onError(e: Throwable) {
                logDebugMessage(
                    "startTransactionProcess - Error callback invoked with error: ${e.message}", e
                )

                errorCallback.invoke(e)
                dispose()
            }

        })
    }

    /**
     * Mirrors `startTransactionProcess` for a `FlatpayCancelTransactionRequest`. It shares the
     * same response handler, so a cancel fails with the same disconnected, busy or generic
     * exception types. On success it yields the same `FlatpayTransactionResponse` type.
     */
    fun cancelTransactionProcess(
        request: FlatpayCancelTransactionRequest,
        success: (response: FlatpayTransactionResponse) -> Unit,
        errorCallback: (throwable: Throwable) -> Unit
    ) {
        Single.fromCallable {
            logMessage("Starting cancellation transaction process for ${request.terminalId} for cash register ${applicationState.cashRegisterId}", request)

            logDebugMessage(
                "cancelTransactionProcess - Request details: terminalId: ${request.terminalId}, cashRegisterId: ${request.cashRegisterId}",
                request
            )

            try {

                logDebugMessage(
                    "cancelTransactionProcess - Executing HTTP request with tenantId: ${applicationState.tenantId}", null
                )

                val response = flatpayManagement.cancelTransactionProcess(applicationState.tenantId.toLong(), request).execute()

                logDebugMessage(
                    "cancelTransactionProcess - Received HTTP response with status code: ${response.code()}, isSuccessful: ${response.isSuccessful}", null
                )

                if (response.isSuccessful) {
                    logDebugMessage("cancelTransactionProcess - Response body received", response.body())
                }

                // Uses the verb "cancelling", so messages read "Transaction cancelling on terminal
                // ...".
                handleTransactionResponse(response, request.terminalId, "cancelling")
            } catch (ex: Exception) {
                if (ex is UnknownHostException) {
                    logDebugMessage(
                        "cancelTransactionProcess - UnknownHostException caught, unable to reach host",
                        ex
                    )
                    throw ex
                }

                val message = "Exception starting cancellation process for terminal ${request.terminalId} for cash register ${applicationState.cashRegisterId}"

                logDebugMessage("cancelTransactionProcess - Exception caught: ${ex.message}", ex)
                logMessage(message, ex)
                throw ex
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: DisposableSingleObserver<FlatpayTransactionResponse>() {
            override fun onSuccess(response: FlatpayTransactionResponse) {
                logMessage("Successfully cancelled transaction on terminal id ${request.terminalId} for cash register ${applicationState.cashRegisterId}", null)

                logDebugMessage("cancelTransactionProcess - Success callback invoked", null)

                success.invoke(response)
                dispose()
            }

            override fun onError(e: Throwable) {
                logDebugMessage(
                    "cancelTransactionProcess - Error callback invoked with error: ${e.message}", e
                )

                errorCallback.invoke(e)
                dispose()
            }

        })
    }

    /**
     * Generic so that requests, bodies, exceptions or null can all be attached as the payload.
     */
    private fun <T> logMessage(message: String, payload: T?) {
        logger?.write(applicationState, LogTag.Flatpay, message, payload)
    }

    /**
     * Same as `logMessage` but written through `writeDebug`. All step-by-step tracing in this
     * class goes through here.
     */
    private fun <T> logDebugMessage(message: String, payload: T?) {
        logger?.writeDebug(applicationState, LogTag.Flatpay, message, payload)
    }

    /**
     * Checks are ordered. An HTTP failure throws first. Then a body whose `success` is exactly
     * false throws with its error code and message. Otherwise the body's `data` decides the
     * result, and a missing body throws.
     */
    private fun handleTerminalIdValidResponse(response: Response<FlatpayTerminalValidHttpResponse>, terminalId: String): Boolean {
        logDebugMessage(
            "handleTerminalIdValidResponse - Starting to handle response for terminal $terminalId", null
        )

        if (!response.isSuccessful) {
            logDebugMessage(
                "handleTerminalIdValidResponse - Response not successful, status code: ${response.code()}", null
            )

            // `string()` consumes the error stream. It is read once into `errorBody` and reused
            // for both the log payload and the exception text.
            val errorBody = response.errorBody()?.string()
            logDebugMessage(
                "handleTerminalIdValidResponse - Error body content: $errorBody", null
            )

            val message = "Checking terminal $terminalId for cash register ${applicationState.cashRegisterId} - http request failed, status code: ${response.code()}"
            logMessage(message, errorBody)
            // With status 404 and error body `{"x":1}` the exception reads "Checking terminal T1
            // for cash register 7 - http request failed, status code: 404 - {"x":1}". With no
            // error body the suffix is dropped.
            throw Exception("$message${if (errorBody != null) " - $errorBody" else ""}")
        } else if (response.body()?.success == false) {
            val errorCode = response.body()?.errorCode
            val errorMessage = response.body()?.errorMessage
            
            logDebugMessage(
                "handleTerminalIdValidResponse - Response body indicates failure, errorCode: $errorCode, errorMessage: $errorMessage", null
            )

            // A missing error code is reported as "UNKNOWN". The error message, when present, is
            // appended only to the thrown exception's text.
            val message =
                "Checking terminal $terminalId for cash register ${applicationState.cashRegisterId} - request failed - Error code: ${response.body()?.errorCode ?: "UNKNOWN"}"

            logMessage(message, response.body())
            throw Exception("$message${if (response.body()?.errorMessage != null) " - ${response.body()?.errorMessage}" else ""}")
        } else {
            response.body()?.let { body ->
                logDebugMessage(
                    "handleTerminalIdValidResponse - Processing response body, data: ${body.data}", null
                )

                // `data` is nullable, and null is treated as not valid. Only an explicit `true`
                // returns true; the null check is implied by `== true`.
                val result = body.data != null && body.data == true
                logDebugMessage(
                    "handleTerminalIdValidResponse - Terminal validity result: $result", null
                )

                // `let` is inline, so this `return` leaves `handleTerminalIdValidResponse` itself.
                return result
            } ?: run {
                logDebugMessage(
                    "handleTerminalIdValidResponse - No response body received", null
                )

                val message = "No body received for checking valid terminal id $terminalId for cash register ${applicationState.cashRegisterId}"
                logMessage(message, null)
                throw Exception(message)
            }
        }
    }

    /**
     * Never throws. It returns null for a null body, an absent or JSON-null `errorCode`, a name
     * that matches no enum constant, or any parsing failure.
     */
    private fun getFlatpayErrorCode(responseBody: String?): FlatpayHttpErrorCode? {
        logDebugMessage("getFlatpayErrorCode - Attempting to parse error code from response body", null)

        return try {
            if (responseBody != null) {
                logDebugMessage("getFlatpayErrorCode - Parsing JSON from response body: $responseBody", null)

                // Text that is not valid JSON, or JSON that is not an object (e.g. an array),
                // throws here. The catch below turns that into a null result.
                val jsonObject = JsonParser.parseString(responseBody).asJsonObject
                if (jsonObject.get("errorCode") != null && !jsonObject.get("errorCode").isJsonNull) {
                    val error = jsonObject.getSafeString("errorCode", null)
                    logDebugMessage("getFlatpayErrorCode - Found error code name: $error", null)

                    // Look up the enum constant whose name matches the received error code
                    val errorEnum = FlatpayHttpErrorCode::class.java.enumConstants?.firstOrNull { it.name == error }
                    // Matching is exact and case-sensitive: "BUSY" yields
                    // `FlatpayHttpErrorCode.BUSY`, while "busy" yields null and later leads to a
                    // generic exception.
                    logDebugMessage("getFlatpayErrorCode - Parsed error code enum: $errorEnum", null)

                    // Returns from inside the try, so a match skips the "no error code field" log
                    // below.
                    return errorEnum
                }

                logDebugMessage("getFlatpayErrorCode - No error code field found in response", null)
                null
            } else {
                logDebugMessage("getFlatpayErrorCode - Response body is null", null)
                null
            }
        } catch (ex: Exception) {
            // Includes the parser's message when there is one, so the logged text shows why the
            // error body could not be read.
            val message = if (ex.message != null) "Error while parsing error response body for Flatpay request - ${ex.message}" else "Error while parsing error response body for Flatpay request"

            logDebugMessage(
                "getFlatpayErrorCode - Exception caught while parsing: ${ex.message}",
                ex
            )

            logMessage(message, ex)
            null
        }
    }

    /**
     * Shared by start and cancel. It returns the inner `data` of a 2xx body or throws. For non-2xx
     * responses the exception type depends on the error code parsed from the error body.
     */
    private fun handleTransactionResponse(response: Response<FlatpayTransactionHttpResponse>, terminalId: String, operationVerb: String): FlatpayTransactionResponse {
        logDebugMessage(
            "handleTransactionResponse - Starting to handle ${operationVerb} response for terminal $terminalId", null
        )

        if (!response.isSuccessful) {
            logDebugMessage(
                "handleTransactionResponse - Response not successful for ${operationVerb}, status code: ${response.code()}", null
            )

            // Read exactly once, since the stream cannot be consumed twice. The same string feeds
            // the log, the exception text and `getFlatpayErrorCode`.
            val errorBody = response.errorBody()?.string()
            logDebugMessage(
                "handleTransactionResponse - Error body content: $errorBody", null
            )

            val message = "Transaction ${operationVerb} on terminal $terminalId for cash register ${applicationState.cashRegisterId} - http request failed, status code: ${response.code()}"
            logMessage(message, errorBody)

            // Every thrown exception below carries this same text, including the raw error body,
            // whatever its type.
            val exceptionMessage = "$message${if (errorBody != null) " - $errorBody" else ""}"

            val flatpayErrorCode = getFlatpayErrorCode(errorBody)
            logDebugMessage(
                "handleTransactionResponse - Parsed error code: $flatpayErrorCode", null
            )

            // Only `TERMINAL_DISCONNECTED` and `BUSY` get dedicated exception types. Any other
            // code, or null from a failed parse, becomes a plain `Exception`, so callers can tell
            // these cases apart by type in `errorCallback`.
            if (flatpayErrorCode == FlatpayHttpErrorCode.TERMINAL_DISCONNECTED) {
                logDebugMessage(
                    "handleTransactionResponse - Terminal disconnected error detected", null
                )
                throw FlatpayTerminalDisconnectedException(exceptionMessage)
            } else if (flatpayErrorCode == FlatpayHttpErrorCode.BUSY) {
                logDebugMessage(
                    "handleTransactionResponse - Terminal busy error detected", null
                )
                throw FlatpayTerminalBusyException(exceptionMessage)
            } else {
                logDebugMessage(
                    "handleTransactionResponse - Throwing generic exception for ${operationVerb} failure", null
                )
                throw Exception(exceptionMessage)
            }
        } else {
            response.body()?.let {
                logDebugMessage(
                    "handleTransactionResponse - Processing response body for ${operationVerb}", null
                )

                // Only `data` is checked here. A 2xx response whose body lacks `data` is treated
                // as a failure, not as an empty success.
                if (it.data == null) {
                    logDebugMessage(
                        "handleTransactionResponse - Response body data is null for ${operationVerb}", null
                    )
                    val message = "No data property received in body for ${operationVerb} transaction on terminal $terminalId for cash register ${applicationState.cashRegisterId}"

                    logMessage(message, null)
                    throw Exception(message)
                }
                else {
                    logDebugMessage(
                        "handleTransactionResponse - Successfully extracted transaction response data for ${operationVerb}", null
                    )
                    // Non-local return from the inline `let`, handing the transaction data back to
                    // the `fromCallable` lambda.
                    return it.data
                }
            } ?: run {
                // Reached only when `body()` is null, because the `let` block either returns or
                // throws.
                logDebugMessage(
                    "handleTransactionResponse - No response body received for ${operationVerb}", null
                )
                val message = "No body received for ${operationVerb} transaction on terminal $terminalId for cash register ${applicationState.cashRegisterId}"
                logMessage(message, null)
                throw Exception(message)
            }
        }
    }
    
    /**
     * Public factories, usable without a `QueryServer` instance. The constructor chains them:
     * client first, then Retrofit.
     */
    companion object {

        fun provideHttpClient(context: Context): OkHttpClient {
            // `newBuilder()` starts from the shared `HttpServiceClient` client's settings.
            // OkHttp's builder also shares its connection pool and dispatcher, and only this
            // copy's read timeout is changed.
            val client = HttpServiceClient.getInstance().getOkHttpClient(context).newBuilder()
            // Four minutes allows the blocking transaction calls to wait a long time for a
            // response. Other timeouts are inherited unchanged.
            client.readTimeout(Duration.ofMinutes(4))
            return client.build()
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit {
            // The custom adapters control the JSON form of both request types and the three
            // response types. The same Gson instance parses both the transaction and the
            // terminal-validity responses.
            val gson = GsonBuilder()
                .registerTypeAdapter(FlatpayTransactionRequest::class.java, FlatpayTransactionRequestJsonConverter())
                .registerTypeAdapter(FlatpayCancelTransactionRequest::class.java, FlatpayCancelTransactionRequestJsonConverter())
                .registerTypeAdapter(FlatpayTransactionResponse::class.java, FlatpayTransactionResponseJsonConverter())
                .registerTypeAdapter(FlatpayTransactionHttpResponse::class.java, FlatpayTransactionHttpResponseJsonConverter())
                .registerTypeAdapter(FlatpayTerminalValidHttpResponse::class.java, FlatpayTerminalValidHttpResponseJsonConverter())
                .create()

            // The base URL comes from `ServiceType.STANDARD.host`. Retrofit's `build()` rejects a
            // base URL whose path does not end in "/".
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
    }
}
