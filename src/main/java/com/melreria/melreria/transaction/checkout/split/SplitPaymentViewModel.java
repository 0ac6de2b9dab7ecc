/*
 * Runs a split payment one part at a time over a sorted copy of the transaction's payments, using
 * a step index. nextStep moves to the next payment and announces it; once every payment is done,
 * the list is written back into TransactionModel and the finished transaction is emitted. init
 * must be called after construction: it emits the list, starts the first step on a fresh run, and
 * subscribes to checkout events that update amounts, finish card payments and reject duplicate
 * vouchers. Results go out through PublishSubjects, and dispose drops the checkout subscriptions.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.os.Bundle;
import android.util.Pair;

import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class SplitPaymentViewModel {

    // Orders vouchers first, then EC card, then credit card, with cash last.
    public static class SplitPaymentComparator implements Comparator<TransactionPayment> {
        @Override
        public int compare(TransactionPayment left, TransactionPayment right) {
            if (left.getPaymentType() == right.getPaymentType()) {
                return 0;
            }
            // Each tier tests left first, then right. Example: voucher against credit card gives
            // -1; credit card against voucher gives 1 from this tier.
            if (left.getPaymentType().isVoucher()) {
                return -1;
            } else if (!left.getPaymentType().isVoucher() && right.getPaymentType().isVoucher()) {
                return 1;
            }

            if (left.getPaymentType().isEcCard()) {
                return -1;
            } else if (!left.getPaymentType().isEcCard() && right.getPaymentType().isEcCard()) {
                return 1;
            }

            if (left.getPaymentType().isCreditCard()) {
                return -1;
            } else if (!left.getPaymentType().isCreditCard() && right.getPaymentType().isCreditCard()) {
                return 1;
            }

            // Reached only when neither side is a voucher, EC card or credit card. Cash on the
            // left sorts after the other payment, while any other left type compares equal to
            // whatever reaches here.
            if (left.getPaymentType() == PaymentType.CASH) {
                return 1;
            }

            return 0;
        }

    }

    private final TransactionModel transactionModel = TransactionModel.getInstance();
    private final CheckoutViewModel checkoutViewModel = CheckoutViewModel.getInstance();

    /**
     * PublishSubjects do not replay, so observers must subscribe before init or they miss the
     * payments list and the first step.
     */
    private final Subject<List<TransactionPayment>> paymentsSubject = PublishSubject.create();
    private final Subject<Pair<TransactionPayment, Integer>> stepSubject = PublishSubject.create();
    private final Subject<TransactionPayment> paymentGivenAmountChanged = PublishSubject.create();
    private final Subject<TransactionPayment> paymentCompletedSuccessfully = PublishSubject.create();
    private final Subject<Boolean> checkoutCloseButton = PublishSubject.create();
    private final Subject<Transaction> splitPaymentCompleted = PublishSubject.create();
    private final Subject<TransactionPayment> cardPaymentCompletedSuccessfully = PublishSubject.create();
    private final Subject<Throwable> errorSubject = PublishSubject.create();

    private final ArrayList<TransactionPayment> payments = new ArrayList<>();
    private final boolean isCardPaymentEnabled;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String voucherAlreadyUsed;

    /**
     * -1 means no step has started; nextStep increments before it reads the list, so its first
     * call shows payment 0.
     */
    private int step = -1;

    /**
     * A restored list is not sorted again because stateToSave stored it already sorted. A non-null
     * bundle is expected to hold both of its keys.
     */
    public SplitPaymentViewModel(Bundle savedInstanceState, boolean isCardPaymentEnabled) {
        this.isCardPaymentEnabled = isCardPaymentEnabled;
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step", -1);
            //noinspection unchecked
            payments.addAll((List<TransactionPayment>) savedInstanceState.getSerializable("payments"));
        } else {
            payments.addAll(transactionModel.getTransaction().getTransactionPayments().getAllPayments());
            Collections.sort(payments, new SplitPaymentComparator());
        }
    }

    public Bundle stateToSave() {
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        bundle.putSerializable("payments", payments);

        return bundle;
    }

    /**
     * Both branches emit the list, but only a fresh run calls nextStep; a restored run keeps its
     * saved step without sending it again. Every call adds new subscriptions, so init runs once
     * per dispose.
     */
    public void init(String voucherAlreadyUsed) {
        this.voucherAlreadyUsed = voucherAlreadyUsed;
        if (step == -1) {
            paymentsSubject.onNext(payments);
            nextStep();
        } else {
            paymentsSubject.onNext(payments);
        }

        disposables.add(checkoutViewModel.getSplitPaymentCheckoutGivenAmountChanged()
                .subscribe(state -> givenAmountChanged(step, state.getPaymentViewState().getGivenAmount())));

        disposables.add(checkoutViewModel.getCardPaymentTransactionCompletedObservable()
                .subscribe(transaction -> cardPaymentCompleted()));

        // A duplicate voucher is sent to errorSubject and then dropped by resuming with an empty
        // stream, so this subscription stays alive for later payments. Accepted payments are
        // merged into the stored entry before completion.
        disposables.add(checkoutViewModel.checkoutPaymentTypeFinishedObservable()
                .flatMap(transactionPayment -> checkIfVoucherAlreadyUsed(transactionPayment).doOnError(this::notifyError).onErrorResumeNext(Observable.empty()))
                .map(this::copyTransactionPayment)
                .subscribe(this::completePayment));

        disposables.add(checkoutViewModel.getObservableTransactionSaveError()
                .subscribe(this::notifyError));
    }

    public void dispose() {
        disposables.clear();
    }

    public Observable<List<TransactionPayment>> paymentsObservable() {
        return paymentsSubject;
    }

    /**
     * Both views share stepSubject, each subscription receiving every Pair published after it
     * subscribes.
     */
    public Observable<Integer> stepObservable() {
        return stepSubject.flatMap(pair -> Observable.just(pair.second));
    }

    public Observable<TransactionPayment> transactionPaymentObservable() {
        return stepSubject.flatMap(pair -> Observable.just(pair.first));
    }

    public Observable<TransactionPayment> paymentCompletedSuccessfullyObservable() {
        return paymentCompletedSuccessfully;
    }

    public Observable<Boolean> checkoutCloseButtonObservable() {
        return checkoutCloseButton;
    }

    public Observable<Transaction> splitPaymentCompletedObservable() {
        return splitPaymentCompleted;
    }

    public Observable<TransactionPayment> cardPaymentCompletedSuccessfullyObservable() {
        return cardPaymentCompletedSuccessfully;
    }

    public Observable<Throwable> errorObservable() {
        return errorSubject;
    }

    /**
     * With three payments, steps 0 to 2 each emit their payment and step 3 completes the split;
     * later calls only increase step. The close button is enabled only when the given amount
     * equals the amount exactly.
     */
    public void nextStep() {
        step++;
        if (step < payments.size()) {
            TransactionPayment payment = payments.get(step);
            stepSubject.onNext(new Pair<>(payment, step));
            checkoutCloseButton.onNext(payment.getAmount().compareTo(payment.getGivenAmount()) == 0);
        } else if (step == payments.size()) {
            completeSplitPayment();
        }
    }

    public boolean hasCardPayment() {
        return transactionModel.getTransaction().getTransactionPayments().hasCardPayment();
    }

    /**
     * The change amount is given minus amount, so it can be negative. Example: amount 20 and given
     * 25 gives change 5 and enables close; given 15 gives -5 and keeps it disabled.
     */
    public void givenAmountChanged(int step, BigDecimal givenAmount) {
        TransactionPayment transactionPayment = payments.get(step);
        transactionPayment.setGivenAmount(givenAmount);
        transactionPayment.setChangeAmount(givenAmount.subtract(transactionPayment.getAmount()));
        paymentGivenAmountChanged.onNext(transactionPayment);
        checkoutCloseButton.onNext(transactionPayment.getAmount().compareTo(transactionPayment.getGivenAmount()) <= 0);
    }

    /**
     * Any payment before the last one, and a card payment while card payment is enabled, is handed
     * to listeners, which decide when to advance. A non-card last payment finishes the split at
     * once: with two payments at step 1, cash calls nextStep and moves to step 2, which completes
     * the split.
     */
    public void completePayment(TransactionPayment payment) {
        if (step + 1 != payments.size() || (isCardPaymentEnabled && payment.isCardPaymentType())) {
            paymentCompletedSuccessfully.onNext(payment);
        } else {
            nextStep();
        }
    }

    /**
     * Every payment of this type gets a new random id, but only the last match is re-emitted,
     * paired with the current step rather than its own index.
     */
    public void updateTransactionPayment(PaymentType paymentType) {
        TransactionPayment paymentToUpdate = null;
        for (TransactionPayment payment : payments) {
            if (payment.getPaymentType() == paymentType) {
                payment.setTransactionPaymentId(UUID.randomUUID().toString());
                paymentToUpdate = payment;
            }
        }

        if (paymentToUpdate != null) {
            stepSubject.onNext(new Pair<>(paymentToUpdate, step));

            checkoutCloseButton.onNext(paymentToUpdate.getAmount().compareTo(paymentToUpdate.getGivenAmount()) == 0);
        }
    }

    /**
     * The incoming payment is merged into the entry at the current step, which is the object
     * passed on. Here the change is the absolute difference: amount 20 with given 25 or with given
     * 15 both give 5.
     */
    private TransactionPayment copyTransactionPayment(TransactionPayment transactionPayment) {
        TransactionPayment transactionPaymentFromList = payments.get(step);
        transactionPayment.cloneCardValues(transactionPaymentFromList);

        transactionPaymentFromList.setChangeAmount(transactionPaymentFromList.getAmount()
                .subtract(transactionPayment.getGivenAmount())
                .abs());
        transactionPaymentFromList.setGivenAmount(transactionPayment.getGivenAmount());
        transactionPaymentFromList.setVoucherId(transactionPayment.getVoucherId());

        return transactionPaymentFromList;
    }

    /**
     * The model's payments are replaced with the list in sorted order before the transaction is
     * emitted.
     */
    private void completeSplitPayment() {
        transactionModel.clearTransactionPayments();
        for (TransactionPayment payment : payments) {
            transactionModel.addTransactionPayment(payment);
        }

        splitPaymentCompleted.onNext(transactionModel.getTransaction());
    }

    /**
     * Same split as completePayment: before the last step listeners get the current payment; at
     * the last step the split advances to completion.
     */
    private void cardPaymentCompleted() {
        if (step + 1 != payments.size()) {
            cardPaymentCompletedSuccessfully.onNext(payments.get(step));
        } else {
            nextStep();
        }
    }

    /**
     * Comparing transactionPaymentIds skips the entry itself, so only a different entry with the
     * same voucherId counts. A null voucherId never counts as a duplicate.
     */
    private boolean voucherIsDuplicate(TransactionPayment transactionPayment) {
        if (transactionPayment.getVoucherId() != null) {
            for (TransactionPayment payment : payments) {
                if (payment.getVoucherId() != null && !payment.getTransactionPaymentId().equals(transactionPayment.getTransactionPaymentId())) {
                    if (payment.getVoucherId().equals(transactionPayment.getVoucherId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void notifyError(Throwable t) {
        errorSubject.onNext(t);
    }

    private Observable<TransactionPayment> checkIfVoucherAlreadyUsed(TransactionPayment transactionPayment) {
        if (voucherIsDuplicate(transactionPayment)) {
            // The message is the text given to init, which subscribers of errorObservable receive.
            return Observable.error(new IllegalStateException(this.voucherAlreadyUsed));
        }

        return Observable.just(transactionPayment);
    }

    /**
     * Entries are matched by getId, and cloneValues is called on the passed payment once for every
     * matching entry.
     */
    public void updateTransactionPayment(TransactionPayment payment) {
        for (TransactionPayment transactionPayment : payments) {
            if (payment.getId().equals(transactionPayment.getId())) {
                payment.cloneValues(transactionPayment);
            }
        }
    }
}
