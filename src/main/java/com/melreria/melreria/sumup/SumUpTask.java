/*
 * Builds a EUR checkout for a TransactionPayment and passes it to SumUpInteractor. doInBackground
 * only returns true, so the real work happens in onPostExecute on the main thread. The activity is
 * held weakly, and checkout is skipped if it has already been collected.
 */
package com.melreria.melreria.sumup;

import android.app.Activity;
import android.os.AsyncTask;

import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.fenvevo.merchant.reader.api.SumUpPayment;

import java.lang.ref.WeakReference;

public class SumUpTask extends AsyncTask<Transaction, Void, Boolean> {

    private final WeakReference<Activity> activity;
    private final TransactionPayment transactionPayment;
    private final SumUpInteractor sumUpInteractor;

    SumUpTask(Activity context, TransactionPayment transactionPayment, SumUpInteractor sumUpInteractor) {
        activity = new WeakReference<>(context);
        this.transactionPayment = transactionPayment;
        this.sumUpInteractor = sumUpInteractor;
    }

    @Override
    protected Boolean doInBackground(Transaction... transaction) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        SumUpPayment.Builder paymentParamsBuilder = SumUpPayment.builder();
        // The payment amount is the total, and the payment's id goes in as the foreign transaction
        // id, so the new UUID from resetPayment gives each retry a distinct id; the success screen
        // is skipped.
        paymentParamsBuilder.total(transactionPayment.getAmount());

        paymentParamsBuilder.currency(SumUpPayment.Currency.EUR);

        paymentParamsBuilder.foreignTransactionId(transactionPayment.getTransactionPaymentId());
        paymentParamsBuilder.skipSuccessScreen();
        Activity currentActivity = activity.get();
        if (currentActivity != null) {
            sumUpInteractor.checkout(currentActivity, paymentParamsBuilder.build(), SumUpResponseActivity.SUM_UP_PAYMENT_REQUEST);
        }
    }
}
