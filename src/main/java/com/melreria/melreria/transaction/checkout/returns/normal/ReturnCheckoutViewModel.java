/*
 * Runs the checkout of a return: it reads the current and original transactions from the shared
 * TransactionModel singleton and decides which payment types the return may use. That decision
 * rests on the original's payments and on whether its invoice is fully paid. Once payment is
 * finished, it hands both transactions to a TransactionReturnInteractor for the actual return.
 * saveTransaction reports progress as a stream of view states, and updatePaymentType keeps the
 * chosen type both locally and in the model.
 */
package com.melreria.melreria.transaction.checkout.returns.normal;

import android.content.Context;

import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.TransactionReturnInteractor;
import com.melreria.melreria.transaction.checkout.returns.ReturnError;
import com.melreria.melreria.transaction.checkout.returns.ReturnViewState;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.tse.tse_service.NonBasketTransaction;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class ReturnCheckoutViewModel {
    /**
     * Singleton shared with the rest of the checkout, so every method here reads whatever
     * transaction state it holds at call time.
     */
    private final TransactionModel transactionModel;
    private final InvoiceModel invoiceModel;
    private final TransactionReturnInteractor cardReturnInteractor;

    /**
     * Null until updatePaymentType is first called.
     */
    private PaymentType paymentType;

    public ReturnCheckoutViewModel(InvoiceModel invoiceModel, Single<ZvtPaymentInfo> zvtPaymentInfoSingle) {
        this.transactionModel = TransactionModel.getInstance();
        this.invoiceModel = invoiceModel;
        // Built once per view model with the ZVT payment info source and the basket id of the
        // RETURN non-basket transaction.
        this.cardReturnInteractor = new TransactionReturnInteractor(zvtPaymentInfoSingle,
                NonBasketTransaction.RETURN.getBasketId());
    }

    /**
     * Emits inProgress first, then one success or error state per finished payment. The filter
     * drops false emissions, so no return starts until payment is finished. If there is no
     * original transaction, requireNonNull throws inside flatMapSingle and the stream ends with
     * RETURN_FAILED. Work runs on the io scheduler and states arrive on the main thread.
     */
    public Observable<ReturnViewState> saveTransaction(Context context, Retailer retailer, TransactionToFile transactionToFile,
                                                       User tokenUser) {
        return transactionModel.isTransactionPaymentFinished()
                .filter(finished -> finished)
                .flatMapSingle(isTransactionFinished -> cardReturnInteractor
                        .returnTransactionWithInvoice(context,
                                Objects.requireNonNull(transactionModel.getOriginalTransaction()),
                                transactionModel.getTransaction(),
                                invoiceModel,
                                retailer,
                                transactionToFile,
                                tokenUser))
                .map(pair -> ReturnViewState.successful(pair.getFirst().getTransactionId(), pair.getSecond()))
                .onErrorReturn(throwable -> {
                    // The error is chosen by comparing the throwable's message with enum names.
                    // For example, a message of "NO_INTERNET_CONNECTION" maps to that error, while
                    // any other message, including null, becomes RETURN_FAILED. onErrorReturn then
                    // completes the stream.
                    String errorMessage = throwable.getMessage();
                    if (ReturnError.RETURN_SERVER_ERROR.name().equals(errorMessage)) {
                        return ReturnViewState.withError(ReturnError.RETURN_SERVER_ERROR, throwable);
                    } else if (ReturnError.INVOICE_STATUS_DIFFERENT_ON_SERVER.name().equals(errorMessage)) {
                        return ReturnViewState.withError(ReturnError.INVOICE_STATUS_DIFFERENT_ON_SERVER, throwable);
                    } else if (ReturnError.NO_INTERNET_CONNECTION.name().equals(errorMessage)) {
                        return ReturnViewState.withError(ReturnError.NO_INTERNET_CONNECTION, throwable);
                    } else {
                        return ReturnViewState.withError(ReturnError.RETURN_FAILED, throwable);
                    }

                })
                .startWith(ReturnViewState.inProgress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * zipWith pairs each original transaction with the matching invoice-paid flag, asks its
     * payments which types a return may use, and emits those types one by one.
     */
    public Observable<PaymentType> getAllowedPayments() {
        return transactionModel.getOriginalTransactionAsObservable()
                .map(transaction -> transaction.getTransactionPayments())
                .zipWith(isInvoiceFullyPaid(), (transactionPayments, invoicePaid) -> {
                    return transactionPayments.getAllowedReturnTransactionPayments(invoicePaid);
                })
                .flatMap(paymentTypes -> Observable.fromIterable(paymentTypes));
    }

    public void updatePaymentType(PaymentType paymentType) {
        transactionModel.updatePaymentType(paymentType);
        this.paymentType = paymentType;
    }

    public BigDecimal getTransactionAmount() {
        return transactionModel.getTransaction().getTotalGrossPrice();
    }

    /**
     * Only CASH payments of the current transaction get the external id and provider; other
     * payment types are left as they are, and with no cash payments nothing changes.
     */
    public void setExternalTransactionIdAndPaymentProvider(String externalId, PaymentProvider paymentProvider) {
        List<TransactionPayment> CashTransactionPayments = transactionModel.getTransaction().getTransactionPayments().getAllPaymentsByType(PaymentType.CASH);

        for (TransactionPayment payment : CashTransactionPayments) {
            payment.setExternalTransactionId(externalId);
            payment.setPaymentProvider(paymentProvider);
        }
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * Yields true only when the original transaction is an invoice transaction whose invoice
     * status equals PAID. Non-invoice transactions are filtered out, and if nothing passed by the
     * time the source completes, false is emitted instead.
     */
    private Observable<Boolean> isInvoiceFullyPaid() {
        return transactionModel.getOriginalTransactionAsObservable()
                .filter(transaction -> invoiceModel.isTransactionInvoice(transaction))
                .map(transaction -> invoiceModel.getInvoiceFromTransaction(transaction))
                .map(Invoice::getInvoiceStatus)
                .map(invoiceStatus -> invoiceStatus.equals(InvoiceStatus.PAID))
                .defaultIfEmpty(false);
    }
}
