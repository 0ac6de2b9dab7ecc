package com.melreria.melreria.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.extensions.isConnectivityError
import com.melreria.melreria.login.AuthorizationException
import com.melreria.melreria.sumup.SumUpException
import com.melreria.melreria.sync.SynchronizationException
import com.melreria.melreria.sync.qualitycheck.ReconciliationException
import com.melreria.melreria.transaction.confirmation.QrCodeNotYetAvailableException
import com.melreria.melreria.tse.model.data.velnoren.VelnorenDeviceOfflineException
import com.melreria.melreria.tse.tse_service.epson_service.TseBoundToAnotherCashRegisterException
import com.melreria.melreria.tse.tse_service.epson_service.isEnvironmental
import com.melreria.melreria.tse.tse_service.epson_service.timeAdminAuthRequired
import com.melreria.melreria.tse.tse_service.epson_service.tseSdkBusy

import io.reactivex.exceptions.CompositeException

object ExceptionReporter : Logger {
    override fun report(exception: Throwable?) {
        // Null exceptions are dropped silently.
        if (exception != null) {
            recordException(exception)
        }
    }

    override fun report(exception: Throwable, severity: Severity, tag: LogTag) {
        // An explicit severity skips auto-classification entirely.
        recordException(exception, severity, tag)
    }

    /**
     * Routes an exception to the appropriate destination based on severity and classification.
     *
     * The [severity] parameter drives routing:
     * - [Severity.MAJOR]: logged to Loggly and recorded to Crashlytics.
     * - [Severity.MINOR]: logged to Loggly only.
     * - [Severity.UNKNOWN]: auto-classifies via [classifyAndRoute].
     */
    @JvmStatic
    @JvmOverloads
    fun recordException(
        throwable: Throwable,
        severity: Severity = Severity.UNKNOWN,
        tag: LogTag = LogTag.ManualReport
    ) {
        when (severity) {
            Severity.MAJOR -> {
                logToLoggly(tag, throwable)
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
            Severity.MINOR -> {
                logToLoggly(tag, throwable)
            }
            Severity.UNKNOWN -> {
                classifyAndRoute(throwable)
            }
        }
    }

    private fun classifyAndRoute(throwable: Throwable) {
        // The first matching guard wins, so order matters. A connectivity failure that is also a
        // TseException gets the SyncConnectivity tag.
        if (throwable.isConnectivityError()) {
            logToLoggly(LogTag.SyncConnectivity, throwable)
            return
        }

        (throwable as? TseException)?.apply {
            if (isEnvironmental()) {
                logToLoggly(LogTag.TseUnavailable, throwable)
                return
            }
            if (timeAdminAuthRequired()) {
                logToLoggly(LogTag.TseAuthStateLost, throwable)
                return
            }
            if (tseSdkBusy()) {
                logToLoggly(LogTag.TseSdkBusy, throwable)
                return
            }
        }

        // 4xx codes mean the server rejected the data. Example: 422 goes to SyncRejected, while
        // 500 and a missing code (an exception built from a message and cause) fall through to
        // Crashlytics.
        val rejectionRange = 400..499

        (throwable as? SynchronizationException)?.apply {
            if (responseCode != null && responseCode in rejectionRange) {
                logToLoggly(LogTag.SyncRejected, throwable)
                return
            }
        }

        (throwable as? ReconciliationException)?.apply {
            if (responseCode != null && responseCode in rejectionRange) {
                logToLoggly(LogTag.SyncRejected, throwable)
                return
            }
        }

        // Tenant logged out.
        if (throwable is AuthorizationException) {
            logToLoggly(LogTag.TenantLoggedOut, throwable)
            return
        }

        // SumUp: cancellation (resultCode 2) routes to Loggly.
        if (throwable is SumUpException && throwable.resultCode == 2) {
            logToLoggly(LogTag.SumUpCancelled, throwable)
            return
        }

        // Velnoren: device offline.
        if (throwable is VelnorenDeviceOfflineException) {
            logToLoggly(LogTag.VelnorenUnavailable, throwable)
            return
        }

        // TSE bound to another cash register.
        if (throwable is TseBoundToAnotherCashRegisterException) {
            logToLoggly(LogTag.TseBoundToAnotherRegister, throwable)
            return
        }

        // Receipt QR code not yet available, also when wrapped in a CompositeException.
        if (isPendingQrCode(throwable)) {
            logToLoggly(LogTag.ReceiptQrPending, throwable)
            return
        }

        // Anything that survived the guards above is reported to Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * Writes the throwable to Loggly using the given [LogTag] label.
     *
     * If ApplicationState has not yet been assigned, the Loggly call is skipped.
     */
    private fun logToLoggly(tag: LogTag, throwable: Throwable) {
        val appState = ApplicationState.getStaticApplicationState() ?: return
        LogglyLogger().write(
            appState,
            tag,
            throwable.message ?: throwable.javaClass.simpleName,
            throwable
        )
    }

    /**
     * Returns true when [throwable] is a [QrCodeNotYetAvailableException] or a RxJava
     * [CompositeException] that contains at least one [QrCodeNotYetAvailableException]
     * and otherwise only [QrCodeNotYetAvailableException]s or [InterruptedException]s.
     */
    private fun isPendingQrCode(throwable: Throwable): Boolean {
        if (throwable is QrCodeNotYetAvailableException) return true
        // Example: [QrCodeNotYetAvailable, Interrupted] returns true. [QrCodeNotYetAvailable,
        // IOException] and [Interrupted] alone return false.
        if (throwable is CompositeException &&
            throwable.exceptions.any { e -> e is QrCodeNotYetAvailableException } &&
            throwable.exceptions.all { e ->
                e is QrCodeNotYetAvailableException ||
                    e is InterruptedException
            }) return true
        return false
    }
}
