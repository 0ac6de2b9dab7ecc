/*
 * Relays voucher input from the checkout views through RxJava subjects and applies vouchers to
 * transaction payments, all from one shared instance. Views push barcodes, voucher numbers or num
 * pad amounts in. A barcode is resolved through VoucherRepository and republished as a voucher
 * number. The voucher-number overload of setVoucher first refreshes the voucher from the server on
 * a new thread, then on the main thread assigns it to the payment and publishes the formatted
 * given amount. Loading, host-not-reachable and not-found events go out on their own subjects, and
 * setApplicationState must be called before any server refresh or toast, since both read that
 * field.
 */
package com.melreria.melreria.transaction.checkout.voucher;

import android.widget.Toast;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.MelreRiaConnectivity;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherHasNoValueException;
import com.melreria.melreria.voucher.VoucherInactiveException;
import com.melreria.melreria.voucher.VoucherNotFoundException;
import com.melreria.melreria.voucher.VoucherRepository;
import com.melreria.melreria.voucher.server.QueryServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.math.BigDecimal;
import java.util.Collections;

public class CheckoutVoucherViewModel {

    /**
     * All subjects are PublishSubjects, so a view only receives events emitted after it subscribes
     * and nothing is replayed to a view attached later.
     */
    private final Subject<String> observableVoucherNumber = PublishSubject.create();
    private final Subject<BigDecimal> observableNumPadBigDecimalClicked = PublishSubject.create();
    private final Subject<String> observableVoucherSet = PublishSubject.create();
    private final Subject<Object> observableHostNotReachable = PublishSubject.create();
    private final Subject<Boolean> observableIsNetworkLoading = PublishSubject.create();
    private final Subject<Object> observableVoucherNotFound = PublishSubject.create();
    /**
     * Context used for the connectivity check, QueryServer and the inactive-voucher Toast; it
     * stays null until setApplicationState is called.
     */
    private ApplicationState applicationState;
    private static CheckoutVoucherViewModel instance;

    /**
     * Creates the shared instance lazily; synchronized so two threads calling it for the first
     * time cannot each create one.
     */
    public synchronized static CheckoutVoucherViewModel getInstance() {
        if (instance == null) {
            instance = new CheckoutVoucherViewModel();
        }
        return instance;
    }

    public String formatPrice(BigDecimal value) {
        return LocaLocale.moneyAsString(value);
    }

    public void setVoucherAmount(BigDecimal value) {
        observableNumPadBigDecimalClicked.onNext(value);
    }

    /**
     * A null or empty barcode, or one VoucherRepository returns null for, fires the not-found
     * event; a known one is republished as its voucher number on observableVoucherNumber, where
     * subscribers apply it.
     */
    public void setVoucherBarcode(String barcodeString) {
        if (barcodeString != null && !barcodeString.isEmpty()) {
            Voucher voucher = VoucherRepository.getVoucherByVoucherId(barcodeString);
            if (voucher != null) {
                setVoucherNumber(voucher.getVoucherNumber().toString());
            } else {
                notifyVoucherNotFound();
            }
        } else {
            notifyVoucherNotFound();
        }
    }

    public void notifyVoucherNotFound() {
        observableVoucherNotFound.onNext(new Object());
    }

    public void setVoucherNumber(String voucherNumber) {
        observableVoucherNumber.onNext(voucherNumber);
    }

    /**
     * Amount overload: assigns the amount directly with no server round trip, copies the payment's
     * given amount into CheckoutViewModel, then publishes it formatted.
     */
    public void setVoucher(TransactionPayment transactionPayment, BigDecimal amount) {
        TransactionModel.getInstance().setVoucherToTransactionPayment(transactionPayment, amount);
        CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, transactionPayment.getGivenAmount());
        observableVoucherSet.onNext(LocaLocale.moneyAsString(transactionPayment.getGivenAmount()));
    }

    /**
     * Refreshes the locally stored voucher from the server. Emits false if the app service is not reachable.
     */
    private Observable<Boolean> updateVoucher(String voucherNumber) {
        // A voucher unknown locally emits true at once with no network call, so the subscriber
        // still goes on to assign it. Only the error path terminates the stream; the other paths
        // emit one value without completing.
        return Observable.create(emitter -> {
            Voucher voucher = VoucherRepository.getVoucherByVoucherNumber(voucherNumber);
            if (voucher == null) {
                emitter.onNext(true);
                return;
            }
            // Loading is signalled before the reachability check and reset to false on every
            // branch below; these events are emitted on the background thread this runs on.
            observableIsNetworkLoading.onNext(true);
            if (MelreRiaConnectivity.isAppServiceReachable(applicationState)) {
                // Queries by a one-element list of the voucher's id; both callbacks return null to
                // satisfy their function type.
                new QueryServer(applicationState, new LogglyLogger()).getVouchers(
                        Collections.singletonList(voucher.getVoucherId()),
                        vouchers -> {
                            // An empty result leaves the local copy as it is and still emits true;
                            // otherwise each returned voucher is upserted into the repository
                            // before emitting.
                            if (vouchers.size() == 0) {
                                observableIsNetworkLoading.onNext(false);
                                emitter.onNext(true);
                            } else {
                                for (Voucher ve : vouchers) {
                                    VoucherRepository.updateOrInsertVoucher(ve);
                                }
                                observableIsNetworkLoading.onNext(false);
                                emitter.onNext(true);
                            }
                            return null;
                        },
                        errorMessage -> {
                            observableIsNetworkLoading.onNext(false);
                            // A server error reaches the subscriber's onError, which reports it as
                            // host not reachable.
                            emitter.onError(new Exception(errorMessage));
                            return null;
                        });
            } else {
                observableIsNetworkLoading.onNext(false);
                emitter.onNext(false);
            }
        });
    }

    /**
     * Refreshes off the main thread and handles the result on the main thread, because the handler
     * shows a Toast and feeds subjects that views consume.
     */
    public void setVoucher(TransactionPayment transactionPayment, String voucherNumber) {
        updateVoucher(voucherNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isServerReachable) {
                        // False here means the app service was unreachable, not that the voucher
                        // failed.
                        if (isServerReachable) {
                            try {
                                // On success the given amount becomes the voucher's current
                                // amount.
                                Voucher voucher = TransactionModel.getInstance().setVoucherToTransactionPayment(transactionPayment, voucherNumber);
                                CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, voucher.getCurrentAmount());
                                observableVoucherSet.onNext(LocaLocale.moneyAsString(transactionPayment.getGivenAmount()));
                            } catch (VoucherNotFoundException | VoucherInactiveException | VoucherHasNoValueException e) {
                                // Each of the three voucher failures clears the given amount to
                                // null and publishes it formatted so the view shows the reset;
                                // only an inactive voucher also gets a Toast.
                                CheckoutViewModel.getInstance().setGivenAmount(transactionPayment, null);
                                observableVoucherSet.onNext(LocaLocale.moneyAsString(transactionPayment.getGivenAmount()));
                                if (e instanceof VoucherInactiveException) {
                                    Toast.makeText(applicationState, R.string.voucher_payment_is_inactive, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            observableHostNotReachable.onNext(new Object());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        observableHostNotReachable.onNext(new Object());
                        // Disposing after the error event ends this one-off subscription.
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
    }

    public Observable<String> getObservableVoucherNumber() {
        return observableVoucherNumber;
    }

    public Observable<String> getObservableVoucherSet() {
        return observableVoucherSet;
    }

    public Observable<BigDecimal> getObservableNumPadBigDecimalClicked() {
        return observableNumPadBigDecimalClicked;
    }

    public Subject<Object> getObservableHostNotReachable() {
        return observableHostNotReachable;
    }

    public void setApplicationState(ApplicationState applicationState) {
        this.applicationState = applicationState;
    }

    public Subject<Boolean> getObservableIsNetworkLoading() {
        return observableIsNetworkLoading;
    }

    public Observable<Object> getObservableVoucherNotFound() {
        return observableVoucherNotFound;
    }
}
