/*
 * Wraps a Retrofit interface to the standard service host. For one tenant and cash register, fixed
 * at construction, it fetches the TSS device and drives signing transactions: start, finish,
 * cancel, a bulk cancel of open transactions, and a deprecated one-shot sign. Each public method
 * runs a blocking call inside Single.fromCallable on the IO scheduler. It turns an HTTP failure, a
 * body with isSuccess false, or a missing body into an exception, and reports results through
 * callbacks on the Android main thread. Nothing here records which transactions were started, so
 * the server receives only the ids the caller passes.
 */
package com.melreria.melreria.tse.velnoren.server

import android.content.Context
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssTransactionOperationType
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessData
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponse
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponseList
import com.melreria.melreria.tse.model.engine.VelnorenSignProcessDataJsonConverter
import com.melreria.melreria.tse.model.engine.VelnorenSignResponseJsonConverter
import com.melreria.melreria.tse.model.engine.VelnorenSignResponseListJsonConverter
import com.melreria.melreria.tse.model.engine.VelnorenTssManagement
import com.melreria.melreria.tse.model.engine.TssDeviceJsonConverter
import com.melreria.melreria.util.LocaThread
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Velnoren Implementation for querying the Velnoren TSS.
 * All calls are made to the standard service host, not directly to Velnoren.
 */
class QueryServer(
    private val context: Context,
    private val logger: LogglyLogger?,
    private val tenantId: Long,
    private val cashRegisterId: String
) {
    /**
     * Each QueryServer builds its own Retrofit instance and HTTP client when it is constructed, so
     * creating one per call also repeats this setup.
     */
    private val retrofit = provideRetrofit(provideHttpClient(context))

    /**
     * Retrofit creates a proxy that implements VelnorenTssManagement, and every endpoint call
     * below goes through it. Each call returns a Call that execute() runs synchronously on the
     * calling thread.
     */
    private val velnorenTssManagement: VelnorenTssManagement = retrofit.create(VelnorenTssManagement::class.java)

    /**
     * Gets the tss information for the connected device
     */
    fun getTssDevice(success: (TssDevice) -> Unit, error: (String) -> Unit) {
        // fromCallable delivers any exception thrown in this block to onError instead of to the
        // caller. subscribeOn(io) keeps the blocking execute() off the main thread, and
        // observeOn(mainThread) runs the callbacks on the main thread. The Disposable returned by
        // subscribe is not kept, so the observer disposes itself.
        Single.fromCallable {
            logMessage("Retrieving tss device for cash register $cashRegisterId", null, true)

            try {
                // Every IOException here, including UnknownHostException, is wrapped in
                // VelnorenTssDeviceFetchException. This differs from the transaction methods below,
                // which rethrow UnknownHostException unchanged.
                val result = velnorenTssManagement.requestTssModule(tenantId, cashRegisterId).execute()

                if (result.isSuccessful) {

                    // A 2xx response with a null body falls through to run and becomes a
                    // VelnorenTssDeviceFetchException, which reaches onError like the other
                    // failures.
                    result.body()?.let { return@fromCallable it } ?: run {
                        logMessage(
                            "Payload did not include tss device information",
                            null
                        )
                        throw VelnorenTssDeviceFetchException("Payload did not include tss device information")
                    }
                } else {

                    // string() reads and consumes the error body, so it is read once here and
                    // reused as the log payload.
                    val errorBody = result.errorBody()?.string()

                    logMessage("Velnoren TSS device request failed", errorBody)

                    throw VelnorenTssDeviceFetchException("Velnoren TSS device request failed")
                }
            } catch (e: IOException) {
                logMessage("Exception retrieving info", e)

                throw VelnorenTssDeviceFetchException("Exception retrieving info", e)
            }

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<TssDevice>() {
                // After delivering the result, the observer calls dispose() on itself, because no
                // outside reference to the subscription exists.
                override fun onSuccess(result: TssDevice) {
                    logMessage("Retrieved tss device", null, true)
                    success(result)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // VelnorenTssDeviceFetchException was already logged before it was thrown, so
                    // only other throwables are logged here.
                    if (e !is VelnorenTssDeviceFetchException) {
                        logMessage("Unexpected Exception occurred", e)
                    }

                    // This error callback receives only the message text, not the throwable, and a
                    // throwable with a null message becomes "Unknown error".
                    error(e.message ?: "Unknown error")
                    dispose()
                }
            })
    }

    /**
     * Sends a request to the server to sign the tse payment for the cash register id and transaction uuid
     */
    @Deprecated("Please use Start/Finish transaction - keeping for posterity")
    fun signTransaction(
        transactionId: String,
        signProcessData: VelnorenSignProcessData,
        success: (VelnorenSignResponse) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        // This method returns the response body directly and checks it in three steps: non-2xx
        // status, a body with isSuccess false, and a missing body. The transaction methods below
        // share these checks through handleTransactionResponse.
        Single.fromCallable {
            logMessage("Signing transaction $transactionId for cash register $cashRegisterId", null, true)

            try {
                val result = velnorenTssManagement
                    .signTransaction(tenantId, cashRegisterId, transactionId, signProcessData)
                    .execute()

                // For example, a 500 response whose error body is "x" ends here with the message
                // "Velnoren TSS sign http request failed - x". A non-2xx response with no error
                // body gets the bare message.
                if (!result.isSuccessful) {
                    val errorBody = result.errorBody()?.string()

                    logMessage("Velnoren TSS sign http request failed", errorBody)

                    logMessage("Status code - ${result.code()}", null)

                    if (errorBody != null) {
                        // The error body is logged twice: once as the payload above and again
                        // inside this message.
                        logMessage("Error body - $errorBody", null)
                    }

                    // The exception message carries the raw error body when there is one, for
                    // example "Velnoren TSS sign http request failed - <body>".
                    throw VelnorenTssSignException(
                        "Velnoren TSS sign http request failed" + (errorBody?.let {
                            " - $it"
                        } ?: "")
                    )
                }

                val resultBody = result.body()

                // A null body passes this check and is rejected at the next step. Only a present
                // body that reports isSuccess false fails here, with its tssMessage appended when
                // there is one.
                if (resultBody != null && !resultBody.isSuccess) {
                    logMessage("Velnoren TSS sign request failed", resultBody.tssMessage)

                    throw VelnorenTssSignException(
                        "Velnoren TSS sign request failed" + (resultBody.tssMessage?.let {
                            " - $it"
                        } ?: "")
                    )
                }

                // body() is read again here, and a non-null value becomes the value the Single
                // emits.
                result.body()?.let { return@fromCallable it } ?: run {
                    logMessage("Payload did not include signing information", null)

                    throw VelnorenTssSignException("Payload did not include signing information")
                }
            } catch (e: IOException) {
                // UnknownHostException is an IOException but is rethrown unwrapped. Callers can
                // then tell a missing host or network apart from a signing failure. Because it is
                // not a VelnorenTssSignException, onError logs it as unexpected.
                if (e is UnknownHostException) {
                    throw e
                } else {
                    throw VelnorenTssSignException("Exception signing transaction", e)
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<VelnorenSignResponse>() {
                override fun onSuccess(result: VelnorenSignResponse) {
                    logMessage("Signed transaction", null, true)
                    success(result)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    if (e !is VelnorenTssSignException) {
                        logMessage("Unexpected Exception occurred", e)
                    }

                    // Unlike getTssDevice, the callback receives the throwable itself, so callers
                    // can test for UnknownHostException or VelnorenTssSignException.
                    errorCallback(e)
                    dispose()
                }
            })
    }

    /**
     * Sends a request to the server to start the TSE transaction to be signed later on, for the cash register id and
     * transaction uuid
     */
    fun startTransaction(
        transactionId: String,
        success: (VelnorenSignResponse) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        // Start, finish and cancel share one pattern. They log, execute the endpoint, pass the
        // response to handleTransactionResponse, and wrap every IOException except
        // UnknownHostException.
        Single.fromCallable {
            logMessage(
                "Starting Velnoren transaction $transactionId for cash register $cashRegisterId",
                null,
                true
            )

            try {
                val result = velnorenTssManagement
                    .startTransaction(tenantId, cashRegisterId, transactionId)
                    .execute()

                // try is used as an expression: its value is the body returned by
                // handleTransactionResponse. Each catch branch throws, so the callable either
                // returns that body or fails.
                handleTransactionResponse(result, TssTransactionOperationType.START)

            } catch (e: IOException) {
                if (e is UnknownHostException) {
                    throw e
                } else {
                    throw VelnorenTssSignException("Exception starting transaction", e)
                }
            }

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<VelnorenSignResponse>() {
                override fun onSuccess(result: VelnorenSignResponse) {
                    logMessage("Started transaction", null, true)
                    success(result)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // The first matching branch wins. A 423 shows the toast and is not logged as
                    // unexpected. Other VelnorenTssSignExceptions were logged before they were
                    // thrown.
                    when (e) {
                        is VelnorenHttpLockedException -> {
                            // The toast is posted through LocaThread.mainThread with the
                            // application context passed to the constructor. errorCallback still
                            // runs afterwards with the same exception.
                            LocaThread.mainThread {
                                Toast.makeText(context, R.string.tse_finish_transaction_error_423, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                        !is VelnorenTssSignException -> {
                            logMessage("Unexpected Exception occurred while starting transaction", e)
                        }
                    }

                    // The callback runs before dispose() here, while finishTransaction and the
                    // cancel methods dispose first.
                    errorCallback(e)
                    dispose()
                }
            })
    }

    /**
     * Sends a request to the server to finish the TSE transaction that was previously started for the cash register id
     * and transaction uuid, along with the sign process data
     */
    fun finishTransaction(
        transactionId: String,
        signProcessData: VelnorenSignProcessData,
        success: (VelnorenSignResponse) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        // The sign process data is sent only at finish. Start carries just the transaction id.
        Single.fromCallable {
            logMessage(
                "Finishing Velnoren transaction $transactionId for cash register $cashRegisterId",
                null,
                true
            )

            try {
                val result = velnorenTssManagement
                    .finishTransaction(tenantId, cashRegisterId, transactionId, signProcessData)
                    .execute()

                // A 423 from this call shows the same toast as startTransaction, in the onError
                // below.
                handleTransactionResponse(result, TssTransactionOperationType.FINISH)

            } catch (e: IOException) {
                if (e is UnknownHostException) {
                    throw e
                } else {
                    throw VelnorenTssSignException("Exception finishing transaction", e)
                }
            }

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<VelnorenSignResponse>() {
                override fun onSuccess(result: VelnorenSignResponse) {
                    logMessage("Finished transaction", null, true)
                    success(result)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // The branch order matches startTransaction: the locked case shows the toast
                    // without logging, and only throwables that are not VelnorenTssSignException
                    // are logged as unexpected.
                    when (e) {
                        is VelnorenHttpLockedException -> {
                            LocaThread.mainThread {
                                Toast.makeText(context, R.string.tse_finish_transaction_error_423, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                        !is VelnorenTssSignException -> {

                            logMessage("Unexpected Exception occurred while finishing transaction", e)
                        }
                    }

                    // dispose() runs before errorCallback. Disposing only marks this observer as
                    // done, so the callback still receives the exception.
                    dispose()
                    errorCallback(e)
                }
            })
    }

    /**
     * Sends a request to the server to cancel the TSE transaction that was previously started for the cash register id
     * and transaction uuid
     */
    fun cancelTransaction(
        transactionId: String,
        success: (VelnorenSignResponse) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        // This uses TssTransactionOperationType.CANCEL, so the log and exception messages carry
        // that operation's string form.
        Single.fromCallable {
            logMessage(
                "Cancelling Velnoren transaction $transactionId for cash register $cashRegisterId",
                null,
                true
            )

            try {
                val result = velnorenTssManagement
                    .cancelTransaction(tenantId, cashRegisterId, transactionId)
                    .execute()

                handleTransactionResponse(result, TssTransactionOperationType.CANCEL)

            } catch (e: IOException) {
                if (e is UnknownHostException) {
                    throw e
                } else {
                    throw VelnorenTssSignException("Exception cancelling transaction", e)
                }
            }

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<VelnorenSignResponse>() {
                override fun onSuccess(result: VelnorenSignResponse) {
                    logMessage("Cancelled transaction", null, true)
                    success(result)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    // handleTransactionResponse can also throw VelnorenHttpLockedException for a
                    // cancel. There is no toast branch here, so such an exception is logged as
                    // unexpected unless its type extends VelnorenTssSignException.
                    if (e !is VelnorenTssSignException) {
                        logMessage("Unexpected Exception occurred while cancelling transaction", e)
                    }

                    dispose()
                    errorCallback(e)
                }
            })
    }

    /**
     * Sends the ids to keep and receives one response per transaction the server acted on, as the
     * log message's "excluding ids" wording shows. The call succeeds only if the HTTP status is
     * 2xx, the returned list is non-empty, and every entry reports isSuccess. The success callback
     * then receives the entries in server order.
     */
    fun cancelInvalidOpenTransactions(
        validTransactionIds: List<String>,
        success: (List<VelnorenSignResponse>) -> Unit,
        errorCallback: (Throwable) -> Unit
    ) {
        Single.fromCallable {
            logMessage(
                "Cancelling invalid open Velnoren transactions, excluding ids [${validTransactionIds.joinToString(", ")}] for cash register $cashRegisterId",
                null,
                true
            )

            // Responses are collected here and returned only after the whole list has been
            // checked. A failure part way through therefore delivers none of them.
            val responses: MutableList<VelnorenSignResponse> = mutableListOf()

            try {
                val result = velnorenTssManagement
                    .cancelInvalidOpenTransactions(tenantId, cashRegisterId, validTransactionIds)
                    .execute()

                if (!result.isSuccessful) {
                    val errorBody = result.errorBody()?.string()

                    logMessage(
                        "Velnoren TSS cancel invalid open transactions http request failed, status code: ${result.code()}",
                        errorBody
                    )

                    if (errorBody != null) {
                        logMessage("Error body - $errorBody", null)
                    }

                    throw VelnorenTssSignException(
                        "Velnoren TSS cancel invalid open transactions http request failed" + (errorBody?.let {
                            " - $it"
                        } ?: "")
                    )
                }

                val resultBody = result.body()

                // isNullOrEmpty treats a null body and an empty list alike. So a 2xx reply listing
                // no transactions reaches errorCallback as a VelnorenTssSignException, not success
                // with an empty list.
                if (resultBody.isNullOrEmpty()) {
                    logMessage("Payload for cancelInvalidOpenTransactions transaction did not include signing information", null)
                    throw VelnorenTssSignException(
                        "Payload for cancelInvalidOpenTransactions transaction did not include signing information"
                    )
                }

                result.body()?.let {
                    // For example, with three entries where the second has isSuccess false, the
                    // first is added, and the second then throws with its id and tssMessage in the
                    // message. The third is never examined.
                    for (response in it) {
                        if (!response.isSuccess) {
                            logMessage(
                                "Velnoren TSS cancel on invalid open transaction request failed for transaction ${response.id}",
                                response.tssMessage
                            )

                            throw VelnorenTssSignException(
                                "Velnoren TSS cancel on invalid open transaction request failed for transaction ${response.id}" + (response.tssMessage?.let {
                                    " - $it"
                                } ?: "")
                            )
                        }

                        responses.add(response)
                    }
                }

            } catch (e: IOException) {
                if (e is UnknownHostException) {
                    throw e
                } else {
                    throw VelnorenTssSignException("Exception cancelling transaction", e)
                }
            }

            // This is reached only when no check above threw, so the list holds every entry of a
            // non-empty, all-successful body.
            return@fromCallable responses

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<List<VelnorenSignResponse>>() {
                override fun onSuccess(result: List<VelnorenSignResponse>) {
                    logMessage("Cancelled invalid open transactions", null, true)
                    success(result)
                    dispose()
                }

                override fun onError(e: Throwable) {
                    if (e !is VelnorenTssSignException) {
                        logMessage("Unexpected Exception occurred while cancelling invalid open transactions", e)
                    }

                    dispose()
                    errorCallback(e)
                }
            })
    }

    /**
     * A null logger silently drops every message. debug selects writeDebug over write, so the
     * routine progress messages go through writeDebug, and failures use the default write. The
     * payload may be null, a String or a Throwable.
     */
    private fun <T> logMessage(message: String, payload: T, debug: Boolean = false) {
        if (debug) {
            logger?.writeDebug(context, LogTag.VelnorenTss, message, payload)
        } else {
            logger?.write(context, LogTag.VelnorenTss, message, payload)
        }
    }

    /**
     * Maps a transaction response to one of three failures or the body. The failures are: non-2xx,
     * which throws VelnorenHttpLockedException for 423 and VelnorenTssSignException otherwise; a
     * body with isSuccess false; and a missing body.
     */
    private fun handleTransactionResponse(
        result: Response<VelnorenSignResponse>,
        operationType: TssTransactionOperationType
    ): VelnorenSignResponse {
        // This applies to any non-2xx status. The error body is read once and logged here with the
        // status code before the exception is chosen.
        if (!result.isSuccessful) {
            val errorBody = result.errorBody()?.string()

            logMessage(
                "Velnoren TSS $operationType transaction http request failed, status code: ${result.code()}",
                errorBody
            )

            when (result.code()) {
                // HTTP 423 Locked: the TSS is disabled
                423 -> {
                    // The 423 message does not include the error body, which is already in the log
                    // entry above. Callers catch this type to show the locked-TSS toast.
                    throw VelnorenHttpLockedException("Velnoren TSS - Disabled")
                }
                else -> {
                    throw VelnorenTssSignException(
                        "Velnoren TSS $operationType transaction http request failed" + (errorBody?.let {
                            " - $it"
                        } ?: "")
                    )
                }
            }
        }

        val resultBody = result.body()

        // As in signTransaction, a null body passes this check so that the next step can report it
        // separately as missing signing information.
        if (resultBody != null && !resultBody.isSuccess) {
            logMessage("Velnoren TSS $operationType transaction request failed", resultBody.tssMessage)

            throw VelnorenTssSignException(
                "Velnoren TSS $operationType transaction request failed" + (resultBody.tssMessage?.let {
                    " - $it"
                } ?: "")
            )
        }

        // `return it` returns from handleTransactionResponse itself, because this is an inline let
        // inside a named function.
        result.body()?.let { return it } ?: run {
            logMessage("Payload for $operationType transaction did not include signing information", null)

            throw VelnorenTssSignException(
                "Payload for $operationType transaction did not include signing information"
            )
        }
    }

    companion object {
        /**
         * newBuilder().build() creates a new OkHttpClient from the shared client's configuration,
         * so changes added to this builder would not alter the shared instance.
         */
        fun provideHttpClient(context: Context): OkHttpClient {
            return HttpServiceClient.getInstance()
                .getOkHttpClient(context)
                .newBuilder()
                .build()
        }

        /**
         * The Gson converter uses the custom adapters for the device, the sign process data sent
         * as request bodies, and the single and list sign responses. A type without a registered
         * adapter falls back to Gson's default reflection.
         */
        fun provideRetrofit(client: OkHttpClient): Retrofit {
            // Retrofit rejects a base URL whose path does not end in '/'. Relative endpoint paths
            // in VelnorenTssManagement are resolved against this host.
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder()
                            .registerTypeAdapter(TssDevice::class.java, TssDeviceJsonConverter())
                            .registerTypeAdapter(VelnorenSignProcessData::class.java, VelnorenSignProcessDataJsonConverter())
                            .registerTypeAdapter(VelnorenSignResponse::class.java, VelnorenSignResponseJsonConverter())
                            .registerTypeAdapter(VelnorenSignResponseList::class.java, VelnorenSignResponseListJsonConverter())
                            .create()
                    )
                )
                .build()
        }

        fun getQueryServer(
            applicationState: ApplicationState,
            logglyLogger: LogglyLogger,
            cashRegisterId: String,
            tenantId: Long
        ): QueryServer {
            // The factory takes cashRegisterId before tenantId, but the constructor expects
            // tenantId first, so the arguments are swapped here. Passing applicationState as the
            // Context requires ApplicationState to be a Context subtype.
            return QueryServer(applicationState, logglyLogger, tenantId, cashRegisterId)
        }
    }
}
