/*
 * Lets a user complete a manual return: it offers the payment types allowed for the return, writes
 * the chosen type as a single payment into the shared TransactionModel transaction, and saves the
 * return through a TransactionReturnInteractor. The interactor is built from a ZVT payment-info
 * Single and the manual return basket's id, so updateCardInteractor must run before
 * saveTransaction. saveTransaction waits until the payment is reported finished, adds aggregated
 * data, runs the return and turns the outcome into ReturnViewState emissions, starting with an
 * in-progress state. updatePaymentType must run with CASH before getTransactionAmount, because
 * that method reads the cash payment it creates.
 */
package com.melreria.melreria.transaction.checkout.returns.manual;

import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.TransactionReturnInteractor;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.returns.ReturnError;
import com.melreria.melreria.transaction.checkout.returns.ReturnViewState;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

public class ManualReturnCheckoutViewModel {

    /**
     * Shared singleton; every read and write here goes to its current transaction.
     */
    private final TransactionModel transactionModel;
    /**
     * Stays null until updateCardInteractor runs, and saveTransaction dereferences it.
     */
    private TransactionReturnInteractor cardReturnInteractor;

    /**
     * Last type passed to updatePaymentType; null before the first call.
     */
    private PaymentType paymentType;
    private BasketRepository basketRepository;

    public ManualReturnCheckoutViewModel(BasketRepository basketRepository) {
        this.transactionModel = TransactionModel.getInstance();
        this.basketRepository = basketRepository;
    }

    /**
     * Each call replaces the previous interactor. The basket id is passed as text, for example id
     * 42 becomes "42".
     */
    public void updateCardInteractor(Single<ZvtPaymentInfo> singleZvtPaymentInfo) {

        this.cardReturnInteractor = new TransactionReturnInteractor(singleZvtPaymentInfo,
                Integer.toString(basketRepository.getManualReturnBasket().getId()));

    }

    private Single<Pair<Transaction, InvoiceStatus>> getReturnSingle(
            Context context,
            Retailer retailer,
            TransactionToFile transactionToFile,
            User loggedInUser
    ) {
        // Aggregated data is written onto the transaction before the interactor receives it, using
        // a new timestamp provider on each call.
        TransactionUtils.addAggregatedData(context, transactionModel.getTransaction(),
                loggedInUser,
                new TimestampProviderImpl());

        return cardReturnInteractor
                .returnTransaction(context,
                        transactionModel.getTransaction(),
                        transactionToFile,
                        loggedInUser);
    }

    public Observable<ReturnViewState> saveTransaction(
            Context context,
            Retailer retailer,
            TransactionToFile transactionToFile,
            User loggedInUser
    ) {

        // false emissions are dropped, so nothing is saved until payment is finished. Each true
        // emission starts another return through flatMapSingle.
        return transactionModel.isTransactionPaymentFinished()
                .filter(finished -> finished)
                .flatMapSingle(isTransactionFinished ->
                        getReturnSingle(context, retailer, transactionToFile, loggedInUser)
                )
                .map(returnData -> ReturnViewState.successful(
                        returnData.getFirst().getTransactionId(),
                        returnData.getSecond())
                )
                .onErrorReturn(error -> {
                    // Errors are classified only by matching the message against enum names. For
                    // example, the message "NO_INTERNET_CONNECTION" maps to that error, while a
                    // null or any other message maps to RETURN_FAILED. After this error state the
                    // stream completes.
                    String message = error.getMessage();
                    if (ReturnError.RETURN_SERVER_ERROR.name().equals(message)) {
                        return ReturnViewState.withError(
                                ReturnError.RETURN_SERVER_ERROR, error);
                    } else if (ReturnError.INVOICE_STATUS_DIFFERENT_ON_SERVER.name().equals(message)) {
                        return ReturnViewState.withError(
                                ReturnError.INVOICE_STATUS_DIFFERENT_ON_SERVER, error);
                    } else if (ReturnError.NO_INTERNET_CONNECTION.name().equals(message)) {
                        return ReturnViewState.withError(
                                ReturnError.NO_INTERNET_CONNECTION, error);
                    } else {
                        return ReturnViewState.withError(ReturnError.RETURN_FAILED, error);
                    }
                })
                .startWith(ReturnViewState.inProgress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    // Cash is always offered; card and voucher only for a non-zero total
    public Observable<PaymentType> getAllowedPayments() {

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // addAll and add calls below need a growable list.
        List<PaymentType> allowedPayments = new ArrayList<>(Arrays.asList(PaymentType.CASH));

        // A zero total, for example 0.00, leaves only [CASH].
        if (!BigDecimalExtensionsKt.equalToZero(transactionModel.calculateTotalPrice())) {

            // Card types are offered only when SumUp is not the current payment type and the
            // transaction allows card payment, checked with the argument false.
            if (!new SumUpConfigRepository(ConfigRepository.getInstance()).isSumUpCurrentPaymentType() && transactionModel.getTransaction().isAllowedToPayWithCard(false)) {
                allowedPayments.addAll(Arrays.asList(
                        PaymentType.EC_CARD,
                        PaymentType.CREDIT_CARD
                ));
            }

            if (SecurityService.getInstance().userHasRole(SecurityRoleName.PAY_WITH_VOUCHER_WRITE)) {
                allowedPayments.add(PaymentType.VOUCHER);
            }
        }

        // Emits the types in insertion order, CASH, EC_CARD, CREDIT_CARD, VOUCHER, skipping any
        // that were not added, then completes.
        return Observable.fromIterable(allowedPayments);
    }

    public void updatePaymentType(PaymentType paymentType) {

        final TransactionPayment payment;

        // Any type other than these four, such as INVOICE, throws, and the stored payment and type
        // stay unchanged.
        switch (paymentType) {
            case CASH:
                payment = TransactionModel.getInstance().createEmptyCashTransactionPayment();
                break;
            case EC_CARD:
                payment = TransactionModel.getInstance().createEmptyEcCardTransactionPayment();
                break;
            case CREDIT_CARD:
                payment = TransactionModel.getInstance().createEmptyCreditCardTransactionPayment();
                break;
            case VOUCHER:
                payment = TransactionModel.getInstance().createEmptyVoucherTransactionPayment();
                break;
            default:
                throw new IllegalArgumentException("This transaction payment is not supported here");
        }

        // The amount keeps the total's sign, and the change amount is its magnitude. For example,
        // a total of -12.50 gives amount -12.50 and change 12.50.
        payment.setAmount(transactionModel.calculateTotalPrice());
        payment.setChangeAmount(payment.getAmount().abs());
        // The payment is set before the type, replacing whatever payment the model held.
        transactionModel.setTransactionPayment(payment);
        transactionModel.updatePaymentType(paymentType);

        this.paymentType = paymentType;
    }

    /**
     * Returns the change amount of the first cash payment. requireNonNull throws when the
     * transaction has no cash payment, for example before CASH was selected.
     */
    public BigDecimal getTransactionAmount() {
        return Objects.requireNonNull(
                transactionModel
                        .getTransaction()
                        .getTransactionPayments()
                        .getFirstPayment(PaymentType.CASH))
                .getChangeAmount();
    }

    public void setExternalTransactionIdAndPaymentProvider(
            String externalTransactionId,
            PaymentProvider paymentProvider) {
            // Updates every cash payment, not just the first.
            for (TransactionPayment payment : transactionModel.getTransaction()
                    .getTransactionPayments().getAllPaymentsByType(PaymentType.CASH)) {
                payment.setExternalTransactionId(externalTransactionId);
                payment.setPaymentProvider(paymentProvider);
            }
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }
}
