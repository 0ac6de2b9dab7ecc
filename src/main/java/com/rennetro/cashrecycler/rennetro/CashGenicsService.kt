package com.rennetro.cashrecycler.rennetro

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.rennetro.cashrecycler.cashgenics.CashGenicsOperations
import com.rennetro.cashrecycler.cashgenics.process.CashGenicsProcesses
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessEvent
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessEventType
import com.rennetro.cashrecycler.cashgenics.process.cash_management.payment.PaymentProcessListener
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessEvent
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessEventType
import com.rennetro.cashrecycler.cashgenics.process.cash_management.refund.RefundProcessListener
import com.rennetro.cashrecycler.cashgenics.process.session_management.CancelOrCloseEventType
import com.rennetro.cashrecycler.cashgenics.process.session_management.CancelOrCloseEventType.ALREADY_CLOSED
import com.rennetro.cashrecycler.cashgenics.process.session_management.CancelOrCloseEventType.CANCELLATION_ERROR
import com.rennetro.cashrecycler.cashgenics.process.session_management.CancelOrCloseEventType.CANCELLED_AND_CLOSED
import com.rennetro.cashrecycler.cashgenics.process.session_management.CancelOrCloseEventType.CLOSED
import com.rennetro.cashrecycler.cashgenics.process.session_management.CancelOrCloseEventType.CLOSE_ERROR
import com.rennetro.cashrecycler.cashgenics.process.session_management.PreFlightCleanup
import com.rennetro.cashrecycler.cashgenics.task.system.SystemResponse
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionInfoResponse
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionLogList
import com.rennetro.cashrecycler.cashgenics.task.transaction_info.TransactionSummary
import com.rennetro.cashrecycler.rennetro.authentication.AuthToken
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo
import com.rennetro.cashrecycler.rennetro.config.ConnectionInfo
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevel
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevelListener
import com.rennetro.cashrecycler.rennetro.logs.TransactionLogsListener
import com.rennetro.cashrecycler.rennetro.payment.PaymentEvent
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatus
import com.rennetro.cashrecycler.rennetro.payment.PaymentEventStatusReason
import com.rennetro.cashrecycler.rennetro.payment.PaymentListener
import com.rennetro.cashrecycler.rennetro.refund.RefundEvent
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatus
import com.rennetro.cashrecycler.rennetro.refund.RefundEventStatusReason
import com.rennetro.cashrecycler.util.LazyMutable
import com.rennetro.cashrecycler.util.toLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * Collaborators are passed in, and createRecycler builds the usual set. The context is used only
 * to open the preferences file and is not kept as a field.
 */
class CashGenicsService(
        context: Context,
        private val operations: CashGenicsOperations,
        private val processes: CashGenicsProcesses,
        private val logger: Logger,
        private val preFlightCleanup: PreFlightCleanup
) {

    companion object {
        /**
         * These keys name the three configuration fields and the serialized token in the
         * "CashRecycler" preferences file; renaming them makes values saved earlier unreadable.
         */
        private const val IP_KEY = "IP"
        private const val USERNAME_KEY = "USERNAME"
        private const val PASSWORD_KEY = "PASSWORD"
        private const val TOKEN = "TOKEN"

        private val gson = GsonBuilder().disableHtmlEscaping().create()

        @JvmStatic
        fun createRecycler(context: Context, logger: Logger): CashGenicsService {
            val operations = CashGenicsOperations(logger)
            val processes = CashGenicsProcesses(operations, logger)

            return CashGenicsService(
                    context,
                    operations,
                    processes,
                    logger,
                    PreFlightCleanup(processes.sessionManagement, logger))
        }
    }

    /**
     * Private to the app; it holds the three configuration strings and the JSON form of the token.
     */
    private val sharedPreferences =
            context.getSharedPreferences("CashRecycler", Context.MODE_PRIVATE)

    /**
     * Built from stored values on first read. A missing key or a null string becomes "", so an
     * unconfigured device yields a ConfigurationInfo with three empty fields rather than null.
     * changeConfiguration replaces it in memory.
     */
    private var configuration by LazyMutable {
        ConfigurationInfo(
                sharedPreferences.getString(IP_KEY, "") ?: "",
                sharedPreferences.getString(USERNAME_KEY, "") ?: "",
                sharedPreferences.getString(PASSWORD_KEY, "") ?: ""
        )
    }

    /**
     * On first read the stored JSON is parsed. When no token is stored, getString returns null and
     * Gson returns null for null input, so authToken starts as null.
     */
    var authToken: AuthToken? by LazyMutable {
        gson.fromJson(sharedPreferences.getString(TOKEN, null), AuthToken::class.java)
    }

    /**
     * Writes the preference first, then updates the in-memory copy. A null token writes null,
     * which removes the TOKEN key, so the next cold start reads no token.
     */
    private fun storeToken(token: AuthToken?) {
        sharedPreferences.edit().apply {
            putString(TOKEN, token?.let { gson.toJson(it) })
            apply()
        }

        authToken = token
    }

    fun configurationInfo(): ConfigurationInfo {
        return configuration
    }

    /**
     * Compares field by field with the current configuration. If ipAddress, username and password
     * are all the same, nothing changes and the current token is kept. Any difference replaces the
     * configuration and drops the token both in memory and in storage, so the next authenticate
     * call is made with a null token.
     */
    fun changeConfiguration(info: ConfigurationInfo) {
        if (info.ipAddress == configuration.ipAddress &&
                info.username == configuration.username &&
                info.password == configuration.password
        ) {
            return // No need to change anything
        } else {
            // A new ConfigurationInfo is built from the three fields, so the service keeps its own
            // instance rather than the caller's object.
            configuration = ConfigurationInfo(info.ipAddress, info.username, info.password)
            authToken = null

            // apply() writes asynchronously. The in-memory fields above are already updated, so
            // reads in this process see the new values at once.
            sharedPreferences.edit().apply {
                putString(IP_KEY, info.ipAddress)
                putString(USERNAME_KEY, info.username)
                putString(PASSWORD_KEY, info.password)
                putString(TOKEN, null)
                apply()
            }
        }
    }

    /**
     * Pairs the current configuration with whatever token is cached, which may be null. Callers
     * pass it to authenticate and use the token returned from there for later calls.
     */
    private fun connectionInfo(): ConnectionInfo {
        return ConnectionInfo(configuration, authToken)
    }

    /**
     * Any exception from operations.authenticate is logged and turned into null. The result is
     * stored either way, so one failed attempt clears the saved token and the next attempt starts
     * with no token.
     */
    private fun authenticate(info: ConnectionInfo): AuthToken? {
        val response: AuthToken? = try {
            operations.authenticate(info)
        } catch (e: Exception) {
            logger.log("[authenticate] exception", e.toLog())
            null
        }

        storeToken(response)
        return response
    }

    /**
     * Nothing runs until subscription, and the blocking authentication runs on the subscriber's
     * thread unless the caller adds subscribeOn. Emits true when a token came back and false
     * otherwise.
     */
    fun authenticate(): Single<Boolean> {
        return Single.fromCallable {
            authenticate(connectionInfo()) != null
        }
    }

    /**
     * Each subscription runs its own authentication and payment. The amount is an integer count of
     * the smallest currency unit, for example 250 for 2.50 in a two-decimal currency, passed
     * unchanged to processes.cashManagement.payment. paymentListener receives only cancelled(),
     * and only from the dispose path below.
     */
    fun payment(
            amountInTheLowestDenomination: Int,
            paymentListener: PaymentListener
    ): Observable<PaymentEvent> {
        logger.log("[payment] starting")
        // Set only after authentication succeeds. Both the listener's close/cancel calls and the
        // dispose handler read it, so both closures share this one variable.
        lateinit var authenticatedInfo: ConnectionInfo
        // Mirrors every emitted event; the dispose handler reads its status to decide whether a
        // session may still be open and must be cancelled.
        var lastPaymentEvent: PaymentEvent? = null

        return Observable
                .create<PaymentEvent> { emitter ->
                    val info = connectionInfo()
                    // Every emission is paired with an update of lastPaymentEvent, so the dispose
                    // handler sees the last status sent downstream.
                    val connectingEvent = PaymentEvent(
                            PaymentEventStatus.CONNECTING, null, null, 0, 0, 0, 0, 0, 0, true)
                    lastPaymentEvent = connectingEvent
                    emitter.onNext(connectingEvent)

                    logger.log("[payment] Authenticating with info", info.toLog())
                    // Copies the config and the cached token into a new ConnectionInfo. The token
                    // returned here, not the cached one, is what every later call of this payment
                    // uses.
                    val token = authenticate(
                            ConnectionInfo(
                                    config = info.config,
                                    authToken = info.authToken
                            ))
                    // On failure the stream ends right after a connection-error event, and no
                    // payment session is started.
                    if (token == null) {
                        logger.log("[payment] Could not authenticate")
                        val connectionErrorEvent = PaymentEvent.connectionError()
                        lastPaymentEvent = connectionErrorEvent
                        emitter.onNext(connectionErrorEvent)
                        emitter.onComplete()
                        return@create
                    }

                    logger.log("[payment] authenticated")
                    authenticatedInfo =
                            ConnectionInfo(
                                    config = info.config,
                                    authToken = token)

                    // Turns each process event into a PaymentEvent and emits it on whichever
                    // thread the process calls back on.
                    val listener = object : PaymentProcessListener {
                        @Suppress("ElseCaseInsteadOfExhaustiveWhen")
                        override fun event(event: PaymentProcessEvent) {
                            logger.log("[payment] event", event.toLog())
                            // Any event that carries a reason starts an asynchronous fetch of that
                            // transaction's logs into the logger; reportTransactionLogs does
                            // nothing when transactionId is null.
                            if (event.eventTypeReason != null) {
                                reportTransactionLogs(event.transactionId)
                            }
                            // The when is used as a statement, so an event type with no branch
                            // here emits nothing and leaves lastPaymentEvent unchanged.
                            when (event.eventType) {
                                PaymentProcessEventType.WAITING -> {
                                    val paymentEvent = event.toPaymentEvent(PaymentEventStatus.WAITING)
                                    lastPaymentEvent = paymentEvent
                                    emitter.onNext(paymentEvent)
                                }

                                // Change being dispensed is reported with the same WAITING status
                                // as a normal wait, so consumers see no separate status for it.
                                PaymentProcessEventType.PAYING_CHANGE -> {
                                    val paymentEvent = event.toPaymentEvent(PaymentEventStatus.WAITING)
                                    lastPaymentEvent = paymentEvent
                                    emitter.onNext(paymentEvent)
                                }

                                // COMPLETE only reports FINALIZING; closing the session and
                                // reporting FINALIZED happen in the CLOSE_SESSION_REQUIRED branch.
                                PaymentProcessEventType.COMPLETE -> {
                                    val paymentEvent = event.toPaymentEvent(PaymentEventStatus.FINALIZING)
                                    lastPaymentEvent = paymentEvent
                                    emitter.onNext(paymentEvent)
                                }
                                // Emits CANCELLING first, then blocks on
                                // cancelAndClosePaymentSession and emits its result, CANCELLED or
                                // ERROR. Both events carry the reason mapped from the process
                                // event.
                                PaymentProcessEventType.CANCEL_REQUIRED -> {
                                    val cancellingEvent = event.toPaymentEvent(
                                            PaymentEventStatus.CANCELLING,
                                            PaymentEventStatusReason.fromPaymentProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastPaymentEvent = cancellingEvent
                                    emitter.onNext(cancellingEvent)

                                    val cancelledEvent = event.toPaymentEvent(
                                            cancelAndClosePaymentSession(
                                                    authenticatedInfo
                                            ),
                                            PaymentEventStatusReason.fromPaymentProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastPaymentEvent = cancelledEvent
                                    emitter.onNext(cancelledEvent)
                                }
                                // A null reason counts as a successful payment. For example,
                                // CLOSED with no reason becomes FINALIZED, the same close with a
                                // reason becomes CANCELLED, and a failed cancellation or an
                                // exception becomes ERROR.
                                PaymentProcessEventType.CLOSE_SESSION_REQUIRED -> {
                                    val paymentEvent = event.toPaymentEvent(
                                            closePaymentSession(
                                                    authenticatedInfo, event.eventTypeReason == null
                                            ),
                                            PaymentEventStatusReason.fromPaymentProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastPaymentEvent = paymentEvent
                                    emitter.onNext(paymentEvent)
                                }
                                PaymentProcessEventType.ERROR -> {
                                    val paymentEvent = event.toPaymentEvent(
                                            PaymentEventStatus.ERROR,
                                            PaymentEventStatusReason.fromPaymentProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastPaymentEvent = paymentEvent
                                    emitter.onNext(paymentEvent)
                                }
                                PaymentProcessEventType.STOPPING_PAYMENT -> {
                                    val paymentEvent = event.toPaymentEvent(
                                            PaymentEventStatus.STOPPING_PAYMENT,
                                            PaymentEventStatusReason.fromPaymentProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastPaymentEvent = paymentEvent
                                    emitter.onNext(paymentEvent)
                                }
                            }
                        }
                    }

                    // START is sent before pre-flight cleanup, so a consumer sees START even when
                    // cleanup stops the payment.
                    val startEvent = PaymentEvent.start()
                    lastPaymentEvent = startEvent
                    emitter.onNext(startEvent)

                    // Cleanup runs on the subscribing thread before any new payment. Its result
                    // decides both the insufficient-float event and whether the payment starts.
                    val result = preFlightCleanup.cleanup(authenticatedInfo)
                    // The insufficient-float event is only reported; whether the payment proceeds
                    // still depends on shouldProceed below.
                    if (result.insufficientFloatObserved) {
                        val insufficientFloatEvent = PaymentEvent.preFlightInsufficientFloat()
                        lastPaymentEvent = insufficientFloatEvent
                        emitter.onNext(insufficientFloatEvent)
                    }

                    // Cleanup may block for a while. If the consumer disposed in the meantime, the
                    // payment is not started, and the dispose handler has already run by this
                    // point.
                    if (emitter.isDisposed) {
                        return@create
                    }

                    // Hands over the listener; later events arrive through it, and this create
                    // block returns without completing the stream.
                    if (result.shouldProceed) {
                        processes.cashManagement.payment(
                                authenticatedInfo,
                                amountInTheLowestDenomination,
                                listener
                        )
                    } else {
                        // When cleanup says not to proceed, an error event ends the stream without
                        // starting a payment.
                        val errorEvent = PaymentEvent.error()
                        lastPaymentEvent = errorEvent
                        emitter.onNext(errorEvent)
                        emitter.onComplete()
                    }
                }.doOnDispose {
                    // Runs when the consumer disposes the stream. If no event was ever emitted
                    // there is nothing to cancel.
                    logger.log("[payment] disposing")
                    val observableLastMessage = lastPaymentEvent ?: return@doOnDispose
                    val transactionId = observableLastMessage.transactionId
                    val lastMessage = observableLastMessage.status
                    // FINALIZED, ERROR and CANCELLED are taken to mean the session is already
                    // closed. Any other last status, such as START or WAITING in mid-payment,
                    // sends a cancel request.
                    if (lastMessage != PaymentEventStatus.FINALIZED && lastMessage != PaymentEventStatus.ERROR && lastMessage != PaymentEventStatus.CANCELLED) {
                        // The cancel runs on an io thread (subscribeOn) and its result is
                        // delivered on the main thread (observeOn). Its outcome is not emitted
                        // into the payment stream, which is already disposed.
                        Single.fromCallable {
                            logger.log("[payment] Cancelling transactionId: $transactionId")
                            processes.sessionManagement.cancel(authenticatedInfo)
                        }
                                .observeOn(AndroidSchedulers.mainThread()) // All callbacks on mainThread
                                .subscribeOn(Schedulers.io())
                                .subscribe(object : DisposableSingleObserver<CancelOrCloseEventType>() {
                                    override fun onSuccess(eventType: CancelOrCloseEventType) {
                                        logger.log(
                                                "[payment] Cancelled transactionId: $transactionId",
                                                eventType.toLog()
                                        )
                                        // cancelled() is reported whatever CancelOrCloseEventType
                                        // came back, including the error types; dispose() then
                                        // releases this one-shot observer.
                                        paymentListener.cancelled()
                                        dispose()
                                    }

                                    // An exception during cancel still reports cancelled() to the
                                    // caller, after a log fetch is started. The callback is posted
                                    // to the main looper, so it runs on a later main-thread turn.
                                    override fun onError(e: Throwable) {
                                        reportTransactionLogs(transactionId)
                                        val handler = Handler(Looper.getMainLooper())
                                        handler.post {
                                            logger.log(
                                                    "[payment] Error cancelling transactionId: $transactionId",
                                                    e.toLog()
                                            )
                                            paymentListener.cancelled()
                                        }
                                        dispose()
                                    }
                                })
                    }
                }
                .onTerminateDetach()
    }

    /**
     * Starts a background fetch of the transaction info and writes the summary and log list to the
     * logger. A null id does nothing; transactionLogs logs a failed fetch, and the empty error
     * callback adds nothing.
     */
    fun reportTransactionLogs(transactionId: String?) {
        transactionId?.let {
            transactionLogs(it,
                    object : TransactionLogsListener {
                        override fun transactionLogs(
                                summary: TransactionSummary?,
                                responseLogList: List<TransactionLogList>
                        ) {
                            logger.log("[TransactionLogs] Transaction logs for $transactionId",
                                    mapOf("summary" to summary,
                                            "responseLogList" to responseLogList).toLog())
                        }

                        override fun error() {
                        }
                    })
        }
    }

    /**
     * Follows the same steps as payment with RefundEvent: CONNECTING, authentication, START,
     * pre-flight cleanup, then events from processes.cashManagement.refund. It differs in that
     * COMPLETE closes the session itself and no caller callback runs on dispose.
     */
    fun refund(amountInTheLowestDenomination: Int): Observable<RefundEvent> {
        logger.log("[refund] starting")
        lateinit var authenticatedInfo: ConnectionInfo
        var lastRefundEvent: RefundEvent? = null

        return Observable
                .create<RefundEvent> { emitter ->
                    val info = connectionInfo()
                    val connectingEvent = RefundEvent(RefundEventStatus.CONNECTING)
                    lastRefundEvent = connectingEvent
                    emitter.onNext(connectingEvent)

                    logger.log("[refund] Authenticating with info", info.toLog())
                    val token = authenticate(ConnectionInfo(
                            config = info.config,
                            authToken = info.authToken
                    ))
                    if (token == null) {
                        logger.log("[refund] Could not authenticate")

                        val connectionErrorEvent = RefundEvent(RefundEventStatus.CONNECTION_ERROR)
                        lastRefundEvent = connectionErrorEvent
                        emitter.onNext(connectionErrorEvent)
                        emitter.onComplete()
                        return@create
                    }
                    logger.log("[refund] authenticated")
                    authenticatedInfo = ConnectionInfo(
                            config = info.config,
                            authToken = token)

                    val listener = object : RefundProcessListener {
                        @Suppress("ElseCaseInsteadOfExhaustiveWhen")
                        override fun event(event: RefundProcessEvent) {
                            logger.log("[refund] event", event.toLog())
                            // Logs are also fetched for every CANCEL_REQUIRED, even one without a
                            // reason, whereas payment fetches only when a reason is present.
                            if (event.eventType == RefundProcessEventType.CANCEL_REQUIRED || event.eventTypeReason != null) {
                                reportTransactionLogs(event.transactionId)
                            }
                            // The when is used as a statement, so a refund event type with no
                            // branch emits nothing. WAITING is reported as PAYING_OUT.
                            when (event.eventType) {
                                RefundProcessEventType.WAITING -> {
                                    val refundEvent = event.toRefundEvent(RefundEventStatus.PAYING_OUT)
                                    lastRefundEvent = refundEvent
                                    emitter.onNext(refundEvent)
                                }
                                // Unlike payment, the session is closed right here: FINALIZING is
                                // emitted, then closeSuccessfulRefundSession blocks and its
                                // FINALIZED or ERROR result is emitted.
                                RefundProcessEventType.COMPLETE -> {
                                    val finalizingEvent = event.toRefundEvent(RefundEventStatus.FINALIZING)
                                    lastRefundEvent = finalizingEvent
                                    emitter.onNext(finalizingEvent)
                                    val closedEvent = event.toRefundEvent(
                                            closeSuccessfulRefundSession(authenticatedInfo)
                                    )
                                    lastRefundEvent = closedEvent
                                    emitter.onNext(closedEvent)
                                }
                                RefundProcessEventType.ERROR -> {
                                    val refundEvent = event.toRefundEvent(
                                            RefundEventStatus.ERROR,
                                            RefundEventStatusReason.fromRefundProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastRefundEvent = refundEvent
                                    emitter.onNext(refundEvent)
                                }
                                // Emits CANCELLING, then blocks on cancelAndCloseRefundSession.
                                // Depending on the cancel result, the second event is CANCELLED,
                                // FINALIZED or ERROR.
                                RefundProcessEventType.CANCEL_REQUIRED -> {
                                    val cancellingEvent = event.toRefundEvent(
                                            RefundEventStatus.CANCELLING,
                                            RefundEventStatusReason.fromRefundProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastRefundEvent = cancellingEvent
                                    emitter.onNext(cancellingEvent)

                                    val cancelledEvent = event.toRefundEvent(
                                            cancelAndCloseRefundSession(authenticatedInfo),
                                            RefundEventStatusReason.fromRefundProcessEventStatusReason(event.eventTypeReason)
                                    )
                                    lastRefundEvent = cancelledEvent
                                    emitter.onNext(cancelledEvent)
                                }
                            }
                        }
                    }
                    val startEvent = RefundEvent(RefundEventStatus.START)
                    lastRefundEvent = startEvent
                    emitter.onNext(startEvent)

                    // Same pre-flight step as payment: an event on insufficient float, then an
                    // ERROR event and completion if shouldProceed is false.
                    val result = preFlightCleanup.cleanup(authenticatedInfo)
                    if (result.insufficientFloatObserved) {
                        val insufficientFloatEvent = RefundEvent.preFlightInsufficientFloat()
                        lastRefundEvent = insufficientFloatEvent
                        emitter.onNext(insufficientFloatEvent)
                    }

                    if (emitter.isDisposed) {
                        return@create
                    }

                    if (result.shouldProceed) {
                        processes.cashManagement.refund(
                                authenticatedInfo,
                                amountInTheLowestDenomination,
                                listener
                        )
                    } else {
                        val errorEvent = RefundEvent(RefundEventStatus.ERROR)
                        lastRefundEvent = errorEvent
                        emitter.onNext(errorEvent)
                        emitter.onComplete()
                    }
                }.doOnDispose {
                    logger.log("Disposing of Refund request")
                    val observableLastMessage = lastRefundEvent ?: return@doOnDispose
                    val transactionId = observableLastMessage.transactionId
                    val lastMessage = observableLastMessage.status
                    // Only FINALIZED and ERROR count as final here, so a refund whose last status
                    // is CANCELLED or CANCELLING still sends a cancel request when disposed.
                    if (lastMessage != RefundEventStatus.FINALIZED && lastMessage != RefundEventStatus.ERROR) {
                        Single.fromCallable {
                            logger.log("[refund] Cancelling transactionId: $transactionId")
                            processes.sessionManagement.cancel(authenticatedInfo)
                        }
                                .observeOn(AndroidSchedulers.mainThread()) // All callbacks on mainThread
                                .subscribeOn(Schedulers.io())
                                .subscribe(object : DisposableSingleObserver<CancelOrCloseEventType>() {
                                    // Only logs the result, since refund has no caller callback to
                                    // notify.
                                    override fun onSuccess(eventType: CancelOrCloseEventType) {
                                        logger.log(
                                                "[refund] Cancelled transactionId: $transactionId",
                                                eventType.toLog()
                                        )
                                        dispose()
                                    }

                                    // On failure a log fetch for the transaction is started, and
                                    // the error is logged on a later main-thread turn.
                                    override fun onError(e: Throwable) {
                                        reportTransactionLogs(transactionId)
                                        val handler = Handler(Looper.getMainLooper())
                                        handler.post {
                                            logger.log(
                                                    "[refund] Error cancelling transactionId: $transactionId",
                                                    e.toLog()
                                            )
                                        }
                                        dispose()
                                    }
                                })
                    }
                }
                .onTerminateDetach()
    }

    /**
     * Closes the session and maps the outcome; successful is true when the process gave no reason.
     * CLOSE_ERROR is logged and then treated like a normal close, so only CANCELLATION_ERROR or an
     * exception yields ERROR. For example, ALREADY_CLOSED with successful false gives CANCELLED.
     */
    private fun closePaymentSession(
            connectionInfo: ConnectionInfo,
            successful: Boolean
    ): PaymentEventStatus {
        return try {
            // A when expression with no else compiles only if its branches cover every
            // CancelOrCloseEventType value, so a new enum value forces an update here and in the
            // three mappers below.
            when (processes.sessionManagement.close(connectionInfo)) {
                CANCELLATION_ERROR -> PaymentEventStatus.ERROR
                CLOSE_ERROR -> let {
                    logger.log("[payment] Close session error - silently ignoring")
                    if (successful) {
                        PaymentEventStatus.FINALIZED
                    } else {
                        PaymentEventStatus.CANCELLED
                    }
                }
                CANCELLED_AND_CLOSED -> if (successful) {
                    PaymentEventStatus.FINALIZED
                } else {
                    PaymentEventStatus.CANCELLED
                }
                CLOSED, ALREADY_CLOSED -> if (successful) {
                    PaymentEventStatus.FINALIZED
                } else {
                    PaymentEventStatus.CANCELLED
                }

            }
        } catch (e: Exception) {
            logger.log("[payment] Exception occurred closing session", e.toLog())
            PaymentEventStatus.ERROR
        }
    }

    /**
     * Called only from the refund COMPLETE branch. Every close outcome except CANCELLATION_ERROR
     * and an exception counts as FINALIZED, CLOSE_ERROR included.
     */
    private fun closeSuccessfulRefundSession(
            connectionInfo: ConnectionInfo
    ): RefundEventStatus {
        return try {
            when (processes.sessionManagement.close(connectionInfo)) {
                CANCELLATION_ERROR -> RefundEventStatus.ERROR
                CLOSE_ERROR -> let {
                    logger.log("[refund] Close session error - silently ignoring")
                    RefundEventStatus.FINALIZED
                }
                CANCELLED_AND_CLOSED -> RefundEventStatus.FINALIZED
                CLOSED, ALREADY_CLOSED -> RefundEventStatus.FINALIZED
            }
        } catch (e: Exception) {
            logger.log("[refund] Exception occurred closing refund session", e.toLog())
            RefundEventStatus.ERROR
        }
    }

    /**
     * Called from the payment CANCEL_REQUIRED branch and calls cancel rather than close. Every
     * result except CANCELLATION_ERROR maps to CANCELLED, CLOSE_ERROR included after a log line;
     * an exception maps to ERROR.
     */
    private fun cancelAndClosePaymentSession(
            connectionInfo: ConnectionInfo
    ): PaymentEventStatus {
        return try {
            when (processes.sessionManagement.cancel(connectionInfo)) {
                CANCELLATION_ERROR -> PaymentEventStatus.ERROR
                CLOSE_ERROR -> let {
                    logger.log("[payment] Close session error - silently ignoring")
                    PaymentEventStatus.CANCELLED
                }
                CANCELLED_AND_CLOSED, CLOSED, ALREADY_CLOSED -> PaymentEventStatus.CANCELLED
            }
        } catch (e: Exception) {
            logger.log("[payment] Exception occurred cancelling/closing session", e.toLog())
            PaymentEventStatus.ERROR
        }
    }

    /**
     * Unlike the payment version, only CANCELLED_AND_CLOSED yields CANCELLED. CLOSED,
     * ALREADY_CLOSED and CLOSE_ERROR yield FINALIZED, and CANCELLATION_ERROR or an exception
     * yields ERROR.
     */
    private fun cancelAndCloseRefundSession(
            connectionInfo: ConnectionInfo
    ): RefundEventStatus {
        return try {
            when (processes.sessionManagement.cancel(connectionInfo)) {
                CANCELLATION_ERROR -> RefundEventStatus.ERROR
                CLOSE_ERROR -> let {
                    logger.log("[refund] Close session error - silently ignoring")
                    RefundEventStatus.FINALIZED
                }
                CANCELLED_AND_CLOSED -> RefundEventStatus.CANCELLED
                CLOSED, ALREADY_CLOSED -> RefundEventStatus.FINALIZED
            }
        } catch (e: Exception) {
            logger.log("[refund] Exception occurred cancelling/closing session", e.toLog())
            RefundEventStatus.ERROR
        }
    }

    /**
     * Results arrive through the listener on the main thread: levels() on success, error() when
     * authentication fails or the system call throws. Nothing is returned that could cancel the
     * request; the observer disposes itself after either callback.
     */
    fun floatLevels(listener: FloatLevelListener) {
        logger.log("[floatLevels] starting")
        lateinit var authenticatedInfo: ConnectionInfo

        Single
                .fromCallable {
                    val info = connectionInfo()

                    logger.log("[floatLevels] Authenticating with info", info.toLog())
                    val token = authenticate(
                            ConnectionInfo(
                                    config = info.config,
                                    authToken = info.authToken
                            ))
                    if (token == null) {
                        // Throwing turns an authentication failure into onError, so the listener
                        // gets error().
                        throw Exception("[floatLevels] Could not authenticate")
                    }

                    logger.log("[floatLevels] Authenticated")
                    authenticatedInfo =
                            ConnectionInfo(
                                    config = info.config,
                                    authToken = token)

                    // Blocking call on the io thread; its SystemResponse is handled on the main
                    // thread below.
                    operations.system(authenticatedInfo)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSingleObserver<SystemResponse>() {
                    override fun onSuccess(systemResponse: SystemResponse) {
                        // A set, so FloatLevel entries that compare equal are kept once while
                        // overallTotal still adds every denomination's storedValue. For example,
                        // two entries each holding 500 give a total of 1000 even if they collapse
                        // into one entry.
                        val resultList = mutableSetOf<FloatLevel>()
                        // Sum of storedValue over every denomination of every payment device; an
                        // empty device list gives 0.
                        var overallTotal = 0
                        for (device in systemResponse.paymentDevices) {
                            for (denomination in device.denominations) {
                                overallTotal += denomination.storedValue
                                resultList.add(FloatLevel(denomination.value,
                                        denomination.storedLevel,
                                        denomination.storedValue))
                            }
                        }
                        listener.levels(resultList, overallTotal)
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        logger.log("[floatLevels] Could not retrieve float levels", e.toLog())
                        listener.error()
                        dispose()
                    }
                })
    }

    /**
     * Fetches one transaction's summary and log list with the same authenticate-then-call steps as
     * floatLevels and delivers them to the listener on the main thread. Any failure,
     * authentication included, reaches listener.error().
     */
    fun transactionLogs(
            transactionId: String,
            listener: TransactionLogsListener
    ) {
        logger.log("[TransactionLogs] starting")
        lateinit var authenticatedInfo: ConnectionInfo

        Single
                .fromCallable {
                    val info = connectionInfo()

                    logger.log("[TransactionLogs] Authenticating with info", info.toLog())
                    val token = authenticate(
                            ConnectionInfo(
                                    config = info.config,
                                    authToken = info.authToken
                            ))
                    if (token == null) {
                        throw Exception("[TransactionLogs] Could not authenticate")
                    }

                    logger.log("[TransactionLogs] Authenticated")
                    authenticatedInfo =
                            ConnectionInfo(
                                    config = info.config,
                                    authToken = token)

                    operations.transactionInfo(authenticatedInfo, transactionId)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSingleObserver<TransactionInfoResponse>() {
                    // Passes the summary and log list straight through; the summary may be null,
                    // as the listener's parameter type allows.
                    override fun onSuccess(transactionInfoResponse: TransactionInfoResponse) {
                        listener.transactionLogs(transactionInfoResponse.summary, transactionInfoResponse.responseLogList)
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        logger.log("[TransactionLogs] Could not retrieve transaction log information"
                                + " for $transactionId", e.toLog())
                        listener.error()
                        dispose()
                    }
                })
    }
}
