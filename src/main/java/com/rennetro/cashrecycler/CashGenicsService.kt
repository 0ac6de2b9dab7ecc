package com.rennetro.cashrecycler

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.rennetro.cashrecycler.process.CashGenicsProcesses
import com.rennetro.cashrecycler.process.cash_management.PaymentOrRefundEvent
import com.rennetro.cashrecycler.process.cash_management.PaymentOrRefundEventType
import com.rennetro.cashrecycler.process.cash_management.PaymentOrRefundListener
import com.rennetro.cashrecycler.process.session_management.CancelOrCloseEventType
import com.rennetro.cashrecycler.task.PaymentEvent
import com.rennetro.cashrecycler.task.PaymentEventStatus
import com.rennetro.cashrecycler.task.authentication.AuthToken
import com.rennetro.cashrecycler.task.transaction_info.TransactionSummary
import com.rennetro.cashrecycler.util.LazyMutable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * This is the single entrypoint to all cash recycler operations
 *
 * It stores off the connection information and auth token for future requests
 */
class CashGenicsService(
        context: Context,
        private val operations: CashGenicsOperations,
        internal val processes: CashGenicsProcesses,
        internal val logger: Logger) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("CashRecycler", Context.MODE_PRIVATE)

    /**
     * Loaded from preferences on first read. With no stored token, getString gives null and Gson's
     * fromJson returns null for a null string, so the token starts out null.
     */
    var authToken: AuthToken? by LazyMutable {
        sharedPreferences.getString(TOKEN, null)
                .let { gson.fromJson(it, AuthToken::class.java) }
    }

    private var configuration: ConfigurationInfo by LazyMutable {
        // Missing keys read as empty strings. The elvis operator covers getString's nullable
        // platform return.
        val ipAddress = sharedPreferences.getString(IP_KEY, "") ?: ""
        val username = sharedPreferences.getString(USERNAME_KEY, "") ?: ""
        val password = sharedPreferences.getString(PASSWORD_KEY, "") ?: ""
        ConfigurationInfo(ipAddress, username, password)
    }

    /**
     * Set up the service to talk to a cash recycler
     *
     * @param context - application context to be used to store/retrieve connection information and tokens
     * @param logger - SPI escape hatch to get to logging
     * @return - instance of the cash recycler service
     */
    companion object {
        private const val IP_KEY = "IP"
        private const val USERNAME_KEY = "USERNAME"
        private const val PASSWORD_KEY = "PASSWORD"
        private const val TOKEN = "TOKEN"

        /**
         * HTML escaping is off, so token JSON is stored with characters such as < > = & kept as
         * they are.
         */
        private val gson = GsonBuilder().disableHtmlEscaping().create()

        @JvmStatic
        fun createRecycler(context: Context, logger: Logger): CashGenicsService =
                CashGenicsOperations(logger).let {
                    // The same operations instance backs both the service and its processes.
                    CashGenicsService(context, it, CashGenicsProcesses(it, logger), logger)
                }
    }

    /**
     * Preferences are written first, then memory is updated. A null token removes the stored value
     * as well as the cached one.
     */
    private fun storeToken(token: AuthToken?) {
        sharedPreferences.edit().apply {
            putString(TOKEN, if (token != null) gson.toJson(token) else null)
            apply()
        }
        authToken = token
    }

    fun configurationInfo() = configuration

    /**
     * Persist connection info for future uses
     */
    fun changeConfiguration(info: ConfigurationInfo) {
        // Nothing is written unless a field actually differs, so saving an unchanged configuration
        // keeps the current token.
        if (info.ipAddress != configuration.ipAddress ||
                info.username != configuration.username ||
                info.password != configuration.password) {
            configuration = ConfigurationInfo(info.ipAddress, info.username, info.password)
            // A token issued for the old address or credentials is dropped both in memory and in
            // preferences.
            authToken = null
            sharedPreferences.edit().apply {
                putString(IP_KEY, info.ipAddress)
                putString(USERNAME_KEY, info.username)
                putString(PASSWORD_KEY, info.password)
                putString(TOKEN, null)
                apply()
            }
        }
    }

    internal fun connectionInfo() = ConnectionInfo(configuration, authToken)

    /**
     * Retrieve a new authToken with which to map requests and persist it for future requests.
     *
     * This is also a good sanity check to make sure we can still authenticate with the recycler.
     * @return - authentication token with which to authenticate requests and success or failure
     */
    internal fun authenticate(info: ConnectionInfo): AuthToken? {
        // Every failure, including a thrown exception, becomes null. That null is then stored, so
        // a failed attempt also wipes any previously saved token.
        val authToken = try {
            operations.authenticate(info)
        } catch (e: Exception) {
            logger.log("Authentication exception", e)
            null
        }
        storeToken(authToken)
        return authToken
    }

    /**
     * Retrieve a new authToken with which to map requests and persist it for future requests.
     *
     * This is also a good sanity check to make sure we can still authenticate with the recycler.
     * @return - authentication token with which to authenticate requests and success or failure
     */
    fun authenticate(): Single<Boolean> = Single.fromCallable { (authenticate(connectionInfo()) != null) }

    /**
     * Send a payment with the payment amount
     *
     * @param amountInTheLowestDenomination represents the amount that needs to be paid by a cash recycler
     * this is usually in pennies
     * @param paymentListener - escape hatch to cancel the payment in progress
     * @return An observable stream of PaymentEvents (emitted whenever there is an update which hooks
     * up to the UX) Note: the observable never errors and an end event is guaranteed.
     */
    fun payment(amountInTheLowestDenomination: Int, paymentListener: PaymentListener): Observable<PaymentEvent> {
        return paymentOrRefund(amountInTheLowestDenomination, true, paymentListener)
    }

    /**
     * Refund the given amount
     *
     * @param amountInTheLowestDenomination represents the amount that needs to be refunded to a cash recycler
     * this is usually in pennies
     * @return An observable stream of PaymentEvents (emitted whenever there is an update which hooks
     * up to the UX) Note: the observable never errors and an end event is guaranteed.
     */
    fun refund(amountInTheLowestDenomination: Int): Observable<PaymentEvent> {
        // A refund has no listener, so disposing it sends the cancel but notifies nobody.
        return paymentOrRefund(amountInTheLowestDenomination, false, null)
    }

    private fun paymentOrRefund(
            amountInTheLowestDenomination: Int,
            isPayment: Boolean,
            listener: PaymentListener?
    ): Observable<PaymentEvent> {
        logger.log("Performing payment/refund")
        lateinit var authenticatedInfo: ConnectionInfo
        var authenticated = false

        // These are declared outside create, so the recycler listener and doOnDispose see the same
        // values. Every subscription to the same returned Observable shares them too.
        var transactionId: String? = null
        var lastTransactionSummary: TransactionSummary? = null
        var lastPaymentEvent: PaymentEvent? = null

        val logTag = if (isPayment) "Payment" else "Refund"

        return Observable.create<PaymentEvent> { emitter ->
            val connectionInfo = connectionInfo()

            // CONNECTING is emitted before any network work, so the UI reacts at once. It also
            // makes lastPaymentEvent non-null, which is what doOnDispose checks.
            lastPaymentEvent = PaymentEvent(PaymentEventStatus.CONNECTING).also { emitter.onNext(it) }

            logger.log("Authenticating with info", connectionInfo)
            // A fresh token is requested for every transaction, and the result is persisted.
            val authToken = authenticate(ConnectionInfo(connectionInfo.config, connectionInfo.authToken))

            // A failed login ends the stream with CONNECTION_ERROR and onComplete, never onError.
            if (authToken == null) {
                logger.log("Could not authenticate for $logTag")
                lastPaymentEvent = PaymentEvent(PaymentEventStatus.CONNECTION_ERROR).also { emitter.onNext(it) }
                emitter.onComplete()
                return@create
            }

            logger.log("Authenticated")
            authenticatedInfo = ConnectionInfo(connectionInfo.config, authToken)
            authenticated = true
            // A subscriber that left during authentication gets no transaction started.
            if (emitter.isDisposed) {
                return@create
            }
            val paymentOrRefundListener = object : PaymentOrRefundListener {
                override fun event(event: PaymentOrRefundEvent) {
                    // Only the first transaction id seen is kept. Later events carrying another id
                    // do not replace it.
                    if (transactionId == null) {
                        transactionId = event.transactionId
                    }

                    when(event.status) {
                        PaymentOrRefundEventType.AWAITING_PAYMENT -> {
                            lastTransactionSummary = event.transactionSummary
                            lastPaymentEvent = PaymentEvent(PaymentEventStatus.AWAITING_PAYMENT, event.transactionSummary, transactionId).also { emitter.onNext(it) }
                        }
                        PaymentOrRefundEventType.PAYMENT_COMPLETE -> {
                            lastTransactionSummary = event.transactionSummary
                            lastPaymentEvent = PaymentEvent(PaymentEventStatus.FINALIZING_PAYMENT, event.transactionSummary, transactionId).also { emitter.onNext(it) }
                        }
                        // Cancelling reports the last summary from AWAITING_PAYMENT or
                        // PAYMENT_COMPLETE.
                        PaymentOrRefundEventType.CANCEL_PAYMENT_REQUIRED -> {
                            val result = cancelAndCloseSession(authenticatedInfo, transactionId)
                            lastPaymentEvent = PaymentEvent(result, lastTransactionSummary, transactionId).also { emitter.onNext(it) }
                        }
                        PaymentOrRefundEventType.CLOSE_SESSION_REQUIRED -> {
                            val result = closeSuccessfulSession(authenticatedInfo)
                            // Closing reuses the summary of whichever event was emitted last.
                            lastPaymentEvent = PaymentEvent(result, lastPaymentEvent?.transactionSummary, transactionId).also { emitter.onNext(it) }
                        }
                    }
                }
            }

            // START_PAYMENT is emitted once authentication has succeeded, just before the recycler
            // process begins.
            lastPaymentEvent = PaymentEvent(PaymentEventStatus.START_PAYMENT).also { emitter.onNext(it) }
            try {
                if(isPayment) {
                    processes.cashManagement.payment(authenticatedInfo, amountInTheLowestDenomination, paymentOrRefundListener)
                } else {
                    processes.cashManagement.refund(authenticatedInfo, amountInTheLowestDenomination, paymentOrRefundListener)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                logger.log("Exception occurred processing payment", e)
                // Any exception from the process triggers a cancel and close. The resulting status
                // is emitted and the stream completes, keeping it error-free.
                val errorStatus = cancelAndCloseSession(authenticatedInfo, transactionId)
                // This event carries no transaction id, unlike the events the listener emits.
                emitter.onNext(PaymentEvent(errorStatus, lastPaymentEvent?.transactionSummary))
                emitter.onComplete()
            }
        }.doOnDispose {
            logger.log("Disposing of $logTag request")
            // Disposal sends a cancel to the recycler once authentication has succeeded. The
            // cancel runs on the io scheduler and its result is observed on the main thread.
            if(lastPaymentEvent != null && authenticated) {
                Single.fromCallable {
                    logger.log("Cancelling transactionId: $transactionId")
                    processes.sessionManagement.cancel(authenticatedInfo, transactionId)
                }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                object : DisposableSingleObserver<CancelOrCloseEventType>() {
                                    override fun onSuccess(t: CancelOrCloseEventType) {
                                        logger.log("Cancelled transactionId: $transactionId",  t)
                                        // The caller is told the payment was cancelled even when
                                        // the cancel request fails.
                                        listener?.cancelled()
                                        dispose()
                                    }

                                    override fun onError(e: Throwable) {
                                        logger.log("Error cancelling transactionId: $transactionId", e)
                                        listener?.cancelled()
                                        dispose()
                                    }
                        })
            } else if (lastPaymentEvent != null) {
                listener?.cancelled()
            }

        }
    }

    internal fun closeSuccessfulSession(connectionInfo: ConnectionInfo): PaymentEventStatus =
        try {
            when (processes.sessionManagement.close(connectionInfo)) {
                // A plain CLOSED result counts as finalized, the same as CANCELLED_AND_CLOSED.
                CancelOrCloseEventType.CANCELLED_AND_CLOSED, CancelOrCloseEventType.CLOSED -> PaymentEventStatus.FINALIZED_PAYMENT
                CancelOrCloseEventType.CLOSE_ERROR -> PaymentEventStatus.FINALIZATION_ERROR
                CancelOrCloseEventType.CANCELLATION_ERROR -> PaymentEventStatus.CANCELLATION_ERROR
            }
        } catch (e: Exception) {
            // An exception while closing is reported as FINALIZATION_ERROR.
            logger.log("Exception occurred closing session", e)
            PaymentEventStatus.FINALIZATION_ERROR
        }

    internal fun cancelAndCloseSession(connectionInfo: ConnectionInfo, transactionId: String?): PaymentEventStatus =
        try {
            when(processes.sessionManagement.cancel(connectionInfo, transactionId)) {
                CancelOrCloseEventType.CANCELLED_AND_CLOSED, CancelOrCloseEventType.CLOSED -> PaymentEventStatus.CANCELLED_PAYMENT
                CancelOrCloseEventType.CLOSE_ERROR -> PaymentEventStatus.FINALIZATION_ERROR
                CancelOrCloseEventType.CANCELLATION_ERROR -> PaymentEventStatus.CANCELLATION_ERROR
            }
        } catch (e: Exception) {
            // An exception here is reported as CANCELLATION_ERROR, not FINALIZATION_ERROR as in
            // closeSuccessfulSession.
            logger.log("Exception occurred cancelling/closing session", e)
            PaymentEventStatus.CANCELLATION_ERROR
        }
}
