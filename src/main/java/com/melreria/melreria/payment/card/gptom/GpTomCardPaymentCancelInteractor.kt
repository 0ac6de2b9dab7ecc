/*
 * Voids an earlier GP tom card payment and reports progress as a stream of view states. cancel
 * needs the payment's external transaction id; without one it emits a single VoidCompleted(false)
 * and never calls the service. Otherwise it emits a waiting status and asks GpTomService to void
 * by that id and amount. The result callback runs the post-action step, emits either
 * CancelCompleted with mapped card data or VoidCompleted(false), and completes. Disposing the
 * stream or calling close shuts the service down.
 */
package com.melreria.melreria.payment.card.gptom

import android.content.Context

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor
import com.melreria.melreria.payment.card.data.CancelCompleted
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.VoidCompleted
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Each dependency defaults to one built from the static application state, so the no-argument
 * constructor works and tests can pass replacements.
 */
class GpTomCardPaymentCancelInteractor(
    private val gpTomService: GpTomService = GpTomService(ApplicationState.getStaticApplicationState()),
    private val context: Context = ApplicationState.getStaticApplicationState(),
    private val loggly: LogglyLoggerContextFree = LogglyLoggerContextFree(
        ApplicationState.getStaticApplicationState(),
        LogglyLogger()
    )
) : CardPaymentCancelInteractor {

    override fun cancel(transactionPayment: TransactionPayment?): Observable<CardPaymentViewState> {
        val externalId = transactionPayment?.externalTransactionId
        // A null payment and a null or empty external id both end here, since the void request is
        // keyed by that id.
        if (transactionPayment == null || externalId.isNullOrEmpty()) {
            loggly.write(LogTag.GpTomInfo, "GP tom cancel: no externalTransactionId, nothing to void", null)
            return Observable.just(VoidCompleted(false))
        }
        loggly.write(LogTag.GpTomInfo, "GP tom cancel: starting void of $externalId", null)

        // Nothing is sent until subscription, and each subscriber starts its own void request.
        return Observable.create<CardPaymentViewState> { emitter ->
            emitter.setCancellable { gpTomService.shutdown() }
            // Emitted before the request so the screen shows a waiting state until the callback
            // arrives.
            emitter.onNext(IntermediateStatus(context.getString(R.string.gptom_pleasewait_appswitch)))

            gpTomService.void(
                externalId,
                gpTomService.amountInMinorUnits(transactionPayment)
            ) { result ->
                // A failing post-action step is only logged; the void result is still reported.
                runCatching { gpTomService.postActionLogic(transactionPayment.paymentType) }
                    .onFailure { loggly.write(LogTag.GpTomInfo, "postActionLogic threw on cancel", it.message) }
                // Every Failure, whatever its code, maps to the same VoidCompleted(false).
                when (result) {
                    is GpTomService.Result.Success -> {
                        loggly.write(LogTag.GpTomInfo, "GP tom void success: ${gpTomService.safeLogSummary(result.response)}", null)
                        emitter.onNext(CancelCompleted(buildPaymentInfo(transactionPayment, result)))
                    }
                    is GpTomService.Result.Failure -> {
                        loggly.write(LogTag.GpTomInfo, "GP tom void failed code=${result.code}", result.message)
                        emitter.onNext(VoidCompleted(false))
                    }
                }
                // Both branches end the stream right after their one final state.
                emitter.onComplete()
            }
        }
    }

    /**
     * Shutdown runs only when the Completable is subscribed, and it is the same call made when the
     * cancel stream is disposed.
     */
    override fun close(): Completable = Completable.fromAction { gpTomService.shutdown() }

    /**
     * Maps the void response onto ZvtPaymentInfo under the local payment id and records the voided
     * payment's external id as originalExternalTransactionId. Null strings become empty, and a
     * card number ending in 4242 gives 4242 as the last four. Fields set to null here are not
     * filled from this response.
     */
    private fun buildPaymentInfo(
        original: TransactionPayment,
        result: GpTomService.Result.Success
    ): ZvtPaymentInfo {
        val response = result.response
        return ZvtPaymentInfo(
            transactionPaymentId = original.transactionPaymentId,
            externalTransactionId = response.transactionID.orEmpty(),
            cardLastFourDigits = response.cardNumber?.takeLast(4).orEmpty(),
            cardType = response.cardProduct?.toString().orEmpty(),
            cardMerchantCode = response.merchantID.orEmpty(),
            originalExternalTransactionId = original.externalTransactionId,
            fakePayment = false,
            cardTypeRaw = null,
            cardAidValue = response.emvAid,
            cardAuthCode = response.approvedCode,
            cardAuthResponseCode = null,
            cardTraceReference = response.referenceNumber,
            cardAuthVerification = null,
            cardNetworkOperator = null,
            cardTerminalId = response.terminalID,
            cardVuNumber = null
        )
    }
}
