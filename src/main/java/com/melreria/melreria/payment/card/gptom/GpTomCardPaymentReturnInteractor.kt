/*
 * Refunds a card amount through GP tom and reports progress as a stream of view states.
 * returnTransaction emits a waiting status and asks GpTomService to refund the payment's amount in
 * minor units. The result callback runs the post-action step, emits RefundCompleted with or
 * without mapped card data, and completes. Unlike the cancel path, the request carries only the
 * amount, so no earlier external transaction id is needed. Disposing the stream or calling close
 * shuts the service down.
 */
package com.melreria.melreria.payment.card.gptom

import android.content.Context

import cn.nexgo.smartconnect.model.TransactionResultV2Entity

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor
import com.melreria.melreria.payment.card.data.CardPaymentViewState
import com.melreria.melreria.payment.card.data.IntermediateStatus
import com.melreria.melreria.payment.card.data.RefundCompleted
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * As in the cancel interactor, defaults come from the static application state, so the no-argument
 * constructor builds its own service and logger.
 */
class GpTomCardPaymentReturnInteractor(
    private val gpTomService: GpTomService = GpTomService(ApplicationState.getStaticApplicationState()),
    private val context: Context = ApplicationState.getStaticApplicationState(),
    private val loggly: LogglyLoggerContextFree = LogglyLoggerContextFree(
        ApplicationState.getStaticApplicationState(),
        LogglyLogger()
    )
) : CardPaymentReturnInteractor {

    override fun returnTransaction(transactionPayment: TransactionPayment): Observable<CardPaymentViewState> {
        loggly.write(LogTag.GpTomInfo, "Starting GP tom card return", null)

        // The refund request is sent only on subscription, and each subscriber starts its own
        // request.
        return Observable.create<CardPaymentViewState> { emitter ->
            emitter.setCancellable { gpTomService.shutdown() }
            // Emitted first so the screen has a waiting state until the refund callback arrives.
            emitter.onNext(IntermediateStatus(context.getString(R.string.gptom_pleasewait_appswitch)))

            gpTomService.refund(
                gpTomService.amountInMinorUnits(transactionPayment)
            ) { result ->
                // A failing post-action step is only logged; the refund result is still reported.
                runCatching { gpTomService.postActionLogic(transactionPayment.paymentType) }
                    .onFailure { loggly.write(LogTag.GpTomInfo, "postActionLogic threw on return", it.message) }
                // Every Failure, whatever its code, gives RefundCompleted(false) with a null
                // paymentInfo, so consumers must handle that null.
                when (result) {
                    is GpTomService.Result.Success -> {
                        loggly.write(LogTag.GpTomInfo, "GP tom return success: ${gpTomService.safeLogSummary(result.response)}", null)
                        emitter.onNext(
                            RefundCompleted(
                                isSuccess = true,
                                paymentInfo = buildPaymentInfo(transactionPayment.transactionPaymentId, result.response)
                            )
                        )
                    }
                    is GpTomService.Result.Failure -> {
                        loggly.write(LogTag.GpTomInfo, "GP tom return failed code=${result.code}", result.message)
                        emitter.onNext(RefundCompleted(isSuccess = false, paymentInfo = null))
                    }
                }
                // Both branches emit one RefundCompleted and then complete.
                emitter.onComplete()
            }
        }
    }

    /**
     * Maps the refund response onto ZvtPaymentInfo under the local payment id.
     * originalExternalTransactionId stays null because the refund is not linked to an earlier
     * transaction here. A card number ending in 1111 yields 1111 as the last four, and null
     * strings become empty.
     */
    private fun buildPaymentInfo(
        transactionPaymentId: String,
        response: TransactionResultV2Entity
    ) = ZvtPaymentInfo(
        transactionPaymentId = transactionPaymentId,
        externalTransactionId = response.transactionID.orEmpty(),
        cardLastFourDigits = response.cardNumber?.takeLast(4).orEmpty(),
        cardType = response.cardProduct?.toString().orEmpty(),
        cardMerchantCode = response.merchantID.orEmpty(),
        originalExternalTransactionId = null,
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

    /**
     * Shuts the service down only when subscribed, the same call made when the refund stream is
     * disposed.
     */
    override fun close(): Completable = Completable.fromAction { gpTomService.shutdown() }
}
