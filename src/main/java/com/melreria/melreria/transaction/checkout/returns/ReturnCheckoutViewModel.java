/*
 * Holds the logic behind the return checkout. It lists the payment methods a return may use,
 * records the chosen one on the shared TransactionModel, and runs the save as a stream of view
 * states. Saving waits until the model reports the payment finished. It then hands the original
 * and the returned transaction to TransactionReturnInteractor, which was given the card-refund
 * Single in the constructor. The work runs on the io scheduler, and states arrive on the main
 * thread.
 */
package com.melreria.melreria.transaction.checkout.returns;

import android.content.Context;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.TransactionReturnInteractor;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayments;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class ReturnCheckoutViewModel {

    private TransactionReturnInteractor cardReturnInteractor;
    private TransactionModel transactionModel;
    private InvoiceModel invoiceModel;

    public ReturnCheckoutViewModel(InvoiceModel invoiceModel, Single<String> cardPaymentTransactionPayment) {
        this.transactionModel = TransactionModel.getInstance();
        this.invoiceModel = invoiceModel;
        this.cardReturnInteractor = new TransactionReturnInteractor(cardPaymentTransactionPayment);
    }

    public Observable<ReturnViewState> saveTransaction(Context context, Retailer retailer, TransactionToFile transactionToFile) {
        // Emits inProgress first, then one success state for each true value; false values are
        // dropped. Any error ends the stream with one error state, chosen by matching the
        // throwable's message against ReturnError names. For example, a message equal to
        // NO_INTERNET_CONNECTION yields that error, and any other message yields RETURN_FAILED.
        return transactionModel.isTransactionPaymentFinished()
                .filter(isReturnFinished -> isReturnFinished)
                .flatMapSingle(ignored -> {
                    // A missing original becomes a NullPointerException with no message, which
                    // onErrorReturn maps to RETURN_FAILED.
                    Transaction originalTransaction = Objects.requireNonNull(transactionModel.getOriginalTransaction());
                    Transaction transactionToReturn = transactionModel.getTransaction();
                    return cardReturnInteractor.returnTransaction(context, originalTransaction, transactionToReturn, invoiceModel, retailer, transactionToFile);
                }).map(pair -> ReturnViewState.successful(pair.getFirst().getTransactionId(), pair.getSecond()))
                .onErrorReturn(throwable -> {
                    String throwableMessage = throwable.getMessage();
                    if (ReturnError.RETURN_SERVER_ERROR.name().equals(throwableMessage)) {
                        return ReturnViewState.withError(ReturnError.RETURN_SERVER_ERROR, throwable);
                    } else if (ReturnError.INVOICE_STATUS_DIFFERENT_ON_SERVER.name().equals(throwableMessage)) {
                        return ReturnViewState.withError(ReturnError.INVOICE_STATUS_DIFFERENT_ON_SERVER, throwable);
                    } else if (ReturnError.NO_INTERNET_CONNECTION.name().equals(throwableMessage)) {
                        return ReturnViewState.withError(ReturnError.NO_INTERNET_CONNECTION, throwable);
                    } else {
                        return ReturnViewState.withError(ReturnError.RETURN_FAILED, throwable);
                    }
                }).startWith(ReturnViewState.inProgress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PaymentType> getAllowedPayments() {
        // Pairs the original transaction's payments with whether its invoice is fully paid and
        // flattens the allowed list into one PaymentType per emission. zipWith pairs values by
        // position with isInvoiceFullyPaid, which reads the same original-transaction stream.
        return transactionModel.getOriginalTransactionAsObservable()
                .map(Transaction::getTransactionPayments)
                .zipWith(isInvoiceFullyPaid(), TransactionPayments::getAllowedReturnTransactionPayments)
                .flatMap(Observable::fromIterable);
    }

    public void updatePaymentType(PaymentType paymentType) {
        // Called for each tab selection, so the model always holds the payment type of the last
        // selected tab.
        transactionModel.updatePaymentType(paymentType);
    }

    private Observable<Boolean> isInvoiceFullyPaid() {
        // Non-invoice transactions are filtered out; if none remain, the stream completes empty
        // and defaultIfEmpty emits false. Only the PAID status counts as fully paid.
        return transactionModel.getOriginalTransactionAsObservable()
                .filter(transaction -> invoiceModel.isTransactionInvoice(transaction))
                .map(transaction -> invoiceModel.getInvoiceFromTransaction(transaction))
                .map(Invoice::getInvoiceStatus)
                .map(status -> status.equals(InvoiceStatus.PAID))
                .defaultIfEmpty(false);
    }
}
