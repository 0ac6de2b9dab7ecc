package com.melreria.melreria.payment.card.gptom

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import cn.nexgo.smartconnect.ISmartconnectService
import cn.nexgo.smartconnect.listener.ITransactionRegisterListener
import cn.nexgo.smartconnect.listener.ITransactionResultListener
import cn.nexgo.smartconnect.model.PaymentMethod
import cn.nexgo.smartconnect.model.RegisterEntity
import cn.nexgo.smartconnect.model.RegisterResultEntity
import cn.nexgo.smartconnect.model.RegisterResultV2Entity
import cn.nexgo.smartconnect.model.TransactionRequestV2Entity
import cn.nexgo.smartconnect.model.TransactionResultEntity
import cn.nexgo.smartconnect.model.TransactionResultV2Entity
import com.google.gson.Gson
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.second_display.SecondDisplayManager
import com.melreria.melreria.sunmi.ContinuousBarcodeScannerService
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.util.BuildVariable
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Global Payments / Tom (GP tom) SmartConnect service wrapper.
 *
 * Binds to the GP tom app's exported NexgoAPIService and wraps the V2
 * transaction APIs. Environment targets the GP tom app variant (prod vs dev/demo).
 *
 * Lifecycle: the first call dispatches a one-shot bind to the service; a call arriving before
 * the AIDL proxy resolves waits in a single pending slot. The connection is released after
 * every delivered result.
 *
 * Thread model: bind/connection bookkeeping happens on the caller's thread; returned AIDL
 * object is invoked immediately. Result callbacks from AIDL run on the binder pool and are
 * forwarded to the main looper before reaching the callback.
 */
class GpTomService(private val context: Context) {

    private val loggly: LogglyLoggerContextFree by lazy {
        LogglyLoggerContextFree(
            context.applicationContext as ApplicationState,
            LogglyLogger()
        )
    }

    sealed class Result {
        data class Success(val response: TransactionResultV2Entity) : Result()
        data class Failure(val message: String, val code: Int? = null) : Result()
    }

    @Volatile
    private var service: ISmartconnectService? = null
    private val binding = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * Single-slot pending call — fires once the AIDL proxy arrives.
     */
    private var pendingCall: PendingCall? = null
    private val lock = Any()

    private data class PendingCall(
        val action: (ISmartconnectService) -> Unit,
        val onBindFailure: (Result) -> Unit
    )

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, svc: IBinder) {
            val stub = ISmartconnectService.Stub.asInterface(svc)
            val toFlush: PendingCall?
            synchronized(lock) {
                service = stub
                binding.set(false)
                toFlush = pendingCall
                pendingCall = null
            }
            // asInterface yields null for a null binder. The waiting call is then failed instead
            // of invoked.
            if (stub == null) {
                toFlush?.let {
                    deliver(it.onBindFailure, Result.Failure("GP tom service returned a null binder"))
                }
            } else {
                // This runs outside the lock, so the action's synchronous binder calls do not hold
                // up other callers.
                toFlush?.action?.invoke(stub)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the proxy is cleared. The next call finds service null and starts a fresh bind.
            service = null
        }
    }

    /** True when the resolved GP tom package is installed on this device. */
    fun isGpTomInstalled(): Boolean {
        return try {
            // A missing package throws NameNotFoundException, which is reported as false.
            context.packageManager.getPackageInfo(gpTomPackage(), 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Whether this device is allowed to attempt a GP tom transaction (feature gate). */
    fun isAllowed(): Boolean = true

    fun pay(amountMinor: Long, callback: (Result) -> Unit) {
        val once = onceOnly(callback)
        preActionLogic {
            runWithService(
                action = { svc -> startTransaction(svc, 1, amountMinor, null, once) },
                onCallback = once
            )
        }
    }

    fun refund(amountMinor: Long, callback: (Result) -> Unit) {
        val once = onceOnly(callback)
        preActionLogic {
            runWithService(
                action = { svc -> startTransaction(svc, 3, amountMinor, null, once) },
                onCallback = once
            )
        }
    }

    fun void(originTransactionID: String, amountMinor: Long, callback: (Result) -> Unit) {
        val once = onceOnly(callback)
        preActionLogic {
            runWithService(
                action = { svc ->
                    startTransaction(
                        svc,
                        2,
                        amountMinor,
                        originTransactionID,
                        once
                    )
                },
                onCallback = once
            )
        }
    }

    fun postActionLogic(paymentType: PaymentType) {
        if (paymentType.isEcCard()) {
            SecondDisplayManager.showECCardPaymentProcessing(context)
        } else {
            SecondDisplayManager.showCCCardPaymentProcessing(context)
        }
    }

    private fun preActionLogic(onReady: () -> Unit) {
        // The GP tom call starts only after the continuous scanner has stopped and been released
        // and mirroring is enabled.
        ContinuousBarcodeScannerService.stopContinuousScannerAndAwaitRelease(context) {
            SecondDisplayManager.enableMirroring()
            onReady()
        }
    }

    /**
     * The sign is dropped and the fraction beyond cents is truncated: -12.345 becomes 1234. The
     * direction comes from calling pay or refund.
     */
    fun amountInMinorUnits(payment: TransactionPayment) =
        (payment.amount.abs() * BigDecimal.valueOf(100)).toLong()

    fun getErrorMessage(code: Int?): String {
        // A null or unlisted code maps to the unknown-error text.
        val resId = when (code) {
            -4 -> R.string.gptom_transaction_declined
            -5 -> R.string.gptom_transaction_already_voided
            -3, -2 -> R.string.gptom_transaction_not_found
            -7, -8 -> R.string.gptom_transaction_unauthorized
            else -> R.string.gptom_transaction_unknown_error
        }
        return context.getString(resId)
    }

    /**
     * Scrubbed one-line summary for Loggly: last 4 of card number only (no full PAN).
     */
    fun safeLogSummary(response: TransactionResultV2Entity?): String =
        if (response == null) {
            "null"
        } else {
            // A throwing result getter logs as null instead of breaking the summary.
            val code = runCatching { response.result }.getOrNull()
            val msg = response.responseMessage
            // A null card number logs as empty. A number shorter than four characters logs in
            // full.
            val last4 = response.cardNumber?.takeLast(4).orEmpty()
            "transactionID=${response.transactionID} resultCode=$code responseMessage=$msg last4=$last4"
        }

    /**
     * Releases the bound connection and clears state. Called after each delivered result;
     * a still pending call is failed.
     */
    fun shutdown() {
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, so
            // repeated shutdowns are tolerated.
            context.applicationContext.unbindService(connection)
        } catch (e: IllegalArgumentException) {
            /* already unbound */
        }
        val toFail: PendingCall?
        synchronized(lock) {
            service = null
            binding.set(false)
            // Any call still waiting for the proxy is failed through its own callback rather than
            // left hanging.
            toFail = pendingCall
            pendingCall = null
        }
        toFail?.let {
            deliver(it.onBindFailure, Result.Failure("GP tom service shutdown"))
        }
    }

    private fun startTransaction(
        svc: ISmartconnectService,
        transactionType: Int,
        amountMinor: Long,
        originTransactionID: String?,
        callback: (Result) -> Unit
    ) {
        // This is the first of two steps. Registration yields the transactionID that the request
        // in runRequest must carry.
        val registerEntity = RegisterEntity().apply {
            paymentMethod = PaymentMethod.CARD
        }
        val registerListener = object : ITransactionRegisterListener.Stub() {
            override fun onRegisterResult(result: RegisterResultEntity?) {
                // We rely solely on V2; no-op here.
            }

            override fun onRegisterV2Result(json: String?) {
                // Any throwable is caught and turned into a Failure, so the binder thread never
                // sees it and the callback still gets a result.
                try {
                    if (json.isNullOrEmpty()) {
                        deliver(callback, Result.Failure("Empty register response"))
                        return
                    }
                    val parsed = runCatching {
                        gson.fromJson(json, RegisterResultV2Entity::class.java)
                    }.getOrNull()
                    val transactionId = parsed?.transactionId
                    // Without a parsed body and a non-empty transactionId the flow cannot
                    // continue. A null resultCode alone does not stop it.
                    if (parsed == null || transactionId.isNullOrEmpty()) {
                        deliver(callback, Result.Failure("Register failed: $json", parsed?.resultCode))
                        return
                    }
                    val resultCode = parsed.resultCode
                    if (resultCode != null && resultCode != 0) {
                        deliver(callback, Result.Failure(parsed.responseMessage ?: "Register failed", resultCode))
                        return
                    }
                    runRequest(svc, transactionId, transactionType, amountMinor, originTransactionID, callback)
                } catch (e: Throwable) {
                    loggly.write(
                        LogTag.GpTomInfo,
                        "onRegisterV2Result threw: ${e.javaClass.simpleName}",
                        e.message
                    )
                    deliver(callback, Result.Failure("Register callback threw: ${e.message}"))
                }
            }
        }
        try {
            // A throw from the binder call, such as RemoteException, becomes a Failure delivered
            // through the same path as terminal results.
            svc.transactionRegisterV2(gson.toJson(registerEntity), registerListener)
        } catch (e: Exception) {
            deliver(callback, Result.Failure("transactionRegisterV2 threw: ${e.message}"))
        }
    }

    private fun runRequest(
        svc: ISmartconnectService,
        transactionId: String?,
        transactionType: Int,
        amountMinor: Long,
        originTransactionID: String?,
        callback: (Result) -> Unit
    ) {
        val request = TransactionRequestV2Entity().apply {
            this.transactionID = transactionId
            this.amount = amountMinor
            this.transactionType = transactionType
            // The currency is fixed. The amount is taken in minor units, so 1250 means 12.50.
            this.currencyCode = "EUR"
            // Payment vs refund come from transactionType; void also uses forced cancel mode.
            if (originTransactionID != null) {
                this.originTransactionID = originTransactionID
                cancelMode = CANCEL_MODE_FORCE
            }
            this.paymentMethod = PaymentMethod.CARD
            this.printByPaymentApp = false
        }
        val requestListener = object : ITransactionResultListener.Stub() {
            override fun onTransactionResult(result: TransactionResultEntity?) {
                // V1 callback — skip; V2 is authoritative.
            }

            override fun onTransactionV2Result(json: String?) {
                try {
                    if (json.isNullOrEmpty()) {
                        deliver(
                            callback,
                            Result.Failure("Empty transaction response")
                        )
                        return
                    }
                    val parsed = runCatching {
                        gson.fromJson(json, TransactionResultV2Entity::class.java)
                    }.getOrNull()
                    // Treat missing / non-zero codes as failure — never leak NPE to caller.
                    val code = runCatching { parsed?.result }.getOrNull()
                    when {
                        parsed == null ->
                            deliver(callback, Result.Failure("Could not parse transaction response: $json"))
                        code == null ->
                            deliver(callback, Result.Failure("Transaction response missing result code: $json"))
                        // Only an explicit 0 counts as success.
                        code == 0 ->
                            deliver(callback, Result.Success(parsed))
                        else ->
                            deliver(callback, Result.Failure(parsed.responseMessage ?: "Transaction failed", code))
                    }
                } catch (e: Throwable) {
                    loggly.write(
                        LogTag.GpTomInfo,
                        "onTransactionV2Result threw: ${e.javaClass.simpleName}",
                        e.message
                    )
                    deliver(callback, Result.Failure("Transaction callback threw: ${e.message}"))
                }
            }
        }
        try {
            svc.transactionRequestV2(gson.toJson(request), requestListener)
        } catch (e: Exception) {
            deliver(callback, Result.Failure("transactionRequestV2 threw: ${e.message}"))
        }
    }

    private fun runWithService(action: (ISmartconnectService) -> Unit, onCallback: (Result) -> Unit) {
        // Critical section: decide under the lock whether a bind must be started, so that
        // concurrent callers start at most one bind.
        val current: ISmartconnectService?
        val shouldBind: Boolean
        // The service check, the pending slot and the binding flag are decided together under the
        // lock. Only the caller that flips binding from false to true dispatches bindService.
        synchronized(lock) {
            current = service
            if (current == null) {
                // The action waits here until onServiceConnected or a bind failure takes it out of
                // the slot.
                // A call already waiting is kept: both actions run on connect and both callbacks
                // see a bind failure.
                val previous = pendingCall
                pendingCall = if (previous == null) {
                    PendingCall(action, onCallback)
                } else {
                    PendingCall(
                        action = { svc -> previous.action(svc); action(svc) },
                        onBindFailure = { r -> previous.onBindFailure(r); onCallback(r) }
                    )
                }
                shouldBind = binding.compareAndSet(false, true)
            } else {
                shouldBind = false
            }
        }
        if (current != null) {
            action(current)
            return
        }
        if (!shouldBind) {
            // Another caller already dispatched the bind, and its connection callback flushes the
            // pending slot.
            return // bind is already on its way
        }
        val pkg = gpTomPackage()
        val intent = Intent().apply {
            component = ComponentName(pkg, GP_TOM_SERVICE_CLASS)
        }
        val dispatched = try {
            context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            loggly.write(LogTag.GpTomInfo, "bindService SecurityException for $pkg", e.message)
            false
        }
        // bindService returned false or threw SecurityException, so onServiceConnected will never
        // run. The flag and the slot must be reset here or later calls would wait forever.
        if (!dispatched) {
            binding.set(false)
            val toFail = synchronized(lock) {
                pendingCall.also { pendingCall = null }
            }
            toFail?.let {
                deliver(it.onBindFailure, Result.Failure("Could not bind to $pkg / $GP_TOM_SERVICE_CLASS"))
            }
        }
    }

    /**
     * Wraps [callback] so that only the first [Result] is handed out; any later result is
     * dropped and written to Loggly.
     */
    internal fun onceOnly(callback: (Result) -> Unit): (Result) -> Unit {
        val delivered = AtomicBoolean(false)
        // Each public call wraps its callback once and hands the same wrapper to both the
        // transaction path and the bind-failure path. Whichever of them reports first wins.
        return { result ->
            if (delivered.compareAndSet(false, true)) {
                callback(result)
            } else {
                val summary = when (result) {
                    is Result.Success -> "Success ${safeLogSummary(result.response)}"
                    is Result.Failure -> "Failure code=${result.code} message=${result.message}"
                }
                loggly.write(
                    LogTag.GpTomInfo,
                    "Duplicate GP tom terminal Result dropped (first already delivered)",
                    summary
                )
            }
        }
    }

    /**
     * Forwards the result to the main looper and releases the connection afterwards, also when
     * the callback throws. Failures of the release itself are ignored.
     */
    private fun deliver(callback: (Result) -> Unit, result: Result) {
        // Every outcome, including failures raised on the caller's or binder thread, reaches the
        // callback on the main thread and is followed by shutdown. One finished transaction
        // therefore always ends the binding, and the next call binds again.
        mainHandler.post {
            try {
                callback(result)
            } finally {
                // The release runs in finally so the connection is dropped even when the callback
                // throws; a failing release is swallowed so it cannot escape onto the main looper.
                runCatching { shutdown() }
            }
        }
    }

    companion object {
        private const val CANCEL_MODE_FORCE = 2
        const val PROD_PACKAGE = "com.globalpayments.atom"
        const val DEV_PACKAGE = "com.globalpayments.atom.dev"
        const val GP_TOM_SERVICE_CLASS = "com.globalpayments.atom.data.external.api.NexgoAPIService"
    }

    internal fun gpTomPackage(): String {
        // Staging and demo builds target the dev package. All other builds target prod.
        return if (BuildVariable.isStaging() || BuildVariable.isDemo()) DEV_PACKAGE else PROD_PACKAGE
    }
}
