/*
 * Helpers wrap an RxActivityForResult in an Observable and launch its activity on subscription,
 * turning activity results into terminal payment info. Payment, refund and cancel turn a non-OK
 * result code into a RuntimeException carrying the given message; reconciliation passes raw
 * results through.
 */
package com.melreria.melreria.payment.card

import android.app.Activity

import com.melreria.melreria.commons.activityresult.ActivityResult
import com.melreria.melreria.commons.activityresult.RxActivityForResult
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment

import io.reactivex.Observable
import io.reactivex.Single

fun cancelCardPayment(
    payments: Iterator<TransactionPayment>,
    rxActivityResult: RxActivityForResult,
    message: String
): Observable<ZvtPaymentInfo> {
    return Observable.create(rxActivityResult)
        .doOnSubscribe {
            // Each subscription consumes the next payment from the shared iterator, so one must
            // remain or next throws.
            val payment = payments.next()
            rxActivityResult.intent.putExtra("IntermediateStatusActivity.AppSpecificData", payment.externalTransactionId)
            rxActivityResult.intent.putExtra("IntermediateStatusActivity.TransactionPayment", payment)
            rxActivityResult.startActivityForResult()
        }
        .map {
            if (it.resultCode != Activity.RESULT_OK)
                throw RuntimeException(message)

            // A missing or non-ZvtPaymentInfo extra falls back to a fake payment instead of
            // failing; a null result intent still throws.
            it.data!!.getSerializableExtra("IntermediateStatusActivity.AppSpecificData") as? ZvtPaymentInfo ?: ZvtPaymentInfo.fakePayment()
        }
}

fun payByCard(rxActivityResult: RxActivityForResult, message: String): Observable<ZvtPaymentInfo> {
    return Observable.create(rxActivityResult)
        .map {
            if (it.resultCode != Activity.RESULT_OK)
                throw RuntimeException(message)

             // Unlike the cancel path, a missing or wrong extra fails this cast.
             it.data!!.getSerializableExtra("IntermediateStatusActivity.AppSpecificData") as ZvtPaymentInfo
        }
        .doOnSubscribe { rxActivityResult.startActivityForResult() }
}


fun refundCardPayment(rxActivityResult: RxActivityForResult, message: String): Single<ZvtPaymentInfo> {
    return Observable.create(rxActivityResult)
        .map {
            if (it.resultCode != Activity.RESULT_OK)
                throw RuntimeException(message)

            // firstOrError below makes the first result the Single's value, and completion without
            // a result becomes an error.
            it.data!!.getSerializableExtra("IntermediateStatusActivity.AppSpecificData") as ZvtPaymentInfo
        }
        .firstOrError()
        .doOnSubscribe { rxActivityResult.startActivityForResult() }
}

fun reconciliation(rxActivityResult: RxActivityForResult): Observable<ActivityResult> {
    return Observable.create(rxActivityResult)
        .doOnSubscribe { rxActivityResult.startActivityForResult() }
}
