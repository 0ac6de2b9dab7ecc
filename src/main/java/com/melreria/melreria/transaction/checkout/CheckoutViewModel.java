/*
 * Coordinates the checkout screens with the TransactionModel singleton and holds the checkout
 * state shared by every caller of the single process-wide instance. Payment creation, given
 * amounts, buyers and saves are passed on to TransactionModel. The results are published on RxJava
 * subjects that the screens subscribe to. Each change to a given amount becomes a
 * CheckoutViewState. That state goes to the split-payment stream when it has subscribers,
 * otherwise to the main stream, and the split stream passes each item on to the main stream
 * afterwards. isPaymentAllowed decides which payment options are offered. setBasketRepository and
 * setLogger must run before isPaymentAllowed, updateTransaction or updateCustomer, because those
 * fields start as null.
 */
package com.melreria.melreria.transaction.checkout;

import android.content.Context;

import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.cart.model.data.Basket;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.checkout.model.CCPaymentViewState;
import com.melreria.melreria.transaction.checkout.model.CashPaymentViewState;
import com.melreria.melreria.transaction.checkout.model.CheckoutViewState;
import com.melreria.melreria.transaction.checkout.model.CreditPaymentViewState;
import com.melreria.melreria.transaction.checkout.model.ECPaymentViewState;
import com.melreria.melreria.transaction.checkout.model.EmptyPaymentViewState;
import com.melreria.melreria.transaction.checkout.model.InvoicePaymentViewState;
import com.melreria.melreria.transaction.checkout.model.PaymentViewState;
import com.melreria.melreria.transaction.checkout.model.VoucherPaymentViewState;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.util.IllicitProductPermission;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CheckoutViewModel {
    /**
     * Fixed value reported by getBasketAnimationDuration, which widens it to long.
     */
    private static final int BASKET_ANIMATION_DURATION = 150;
    /**
     * Created lazily in the synchronized getInstance, so every field below is shared by all
     * callers.
     */
    private static CheckoutViewModel instance;
    private final Subject<ToggleBasket> basketToggleObservable = PublishSubject.create();
    /**
     * The only BehaviorSubject here, so a new subscriber at once receives the last
     * CheckoutViewState; every other subject is a PublishSubject and drops events emitted while
     * nobody is subscribed.
     */
    private final Subject<CheckoutViewState> checkoutGivenAmountChanged = BehaviorSubject.create();
    /**
     * Whether this subject has subscribers decides routing in notifyGivenAmountChanged: while any
     * exist, updates go here instead of to checkoutGivenAmountChanged.
     */
    private final Subject<CheckoutViewState> splitPaymentCheckoutGivenAmountChanged = PublishSubject.create();
    private final Subject<CheckoutViewState> clearTransactionPaymentsObservable = PublishSubject.create();
    private final Subject<TransactionPayment> observableTransactionPaymentCreated = PublishSubject.create();
    /**
     * Carries a new Object purely as a signal; the payload has no meaning.
     */
    private final Subject<Object> splitPaymentPlanningFinished = PublishSubject.create();
    private final Subject<Transaction> onCardPaymentTransactionCompleted = PublishSubject.create();
    private final Subject<Throwable> observableTransactionSaveError = PublishSubject.create();
    private final Subject<String> checkoutVoucherRemoved = PublishSubject.create();
    private final Subject<String> observableTransactionSaved = PublishSubject.create();
    private final Subject<TransactionPayment> checkoutPaymentTypeFinished = PublishSubject.create();
    /**
     * Starts CLOSED and is flipped only by toggleViews.
     */
    private ToggleBasket toggleBasket = ToggleBasket.CLOSED;
    private CheckoutTransactionPayment checkoutTransactionPayment = CheckoutTransactionPayment.CASH;
    /**
     * Reset to false by finishCheckout.
     */
    private Boolean onPaymentSelectionScreen = false;
    /**
     * The last state built by notifyGivenAmountChanged, the split-payment forwarder or
     * clearPaymentChange; it stays null until one of them runs, which reCreateTransactionPayments
     * and clearPaymentChange check for.
     */
    private CheckoutViewState checkoutViewState;
    /**
     * Set through setBasketRepository and null until then; isPaymentAllowed, updateTransaction and
     * updateCustomer dereference it.
     */
    private BasketRepository basketRepository;

    private Logger logger;

    public CheckoutTransactionPayment getCheckoutTransactionPayment() {
        return checkoutTransactionPayment;
    }

    public void setCheckoutTransactionPayment(CheckoutTransactionPayment checkoutTransactionPayment) {
        this.checkoutTransactionPayment = checkoutTransactionPayment;
    }

    public Boolean getOnPaymentSelectionScreen() {
        return onPaymentSelectionScreen;
    }

    public void setOnPaymentSelectionScreen(Boolean onPaymentSelectionScreen) {
        this.onPaymentSelectionScreen = onPaymentSelectionScreen;
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized CheckoutViewModel getInstance() {
        if (CheckoutViewModel.instance == null) {
            CheckoutViewModel.instance = new CheckoutViewModel();
        }
        return CheckoutViewModel.instance;
    }

    /**
     * Read from the TransactionModel singleton on every call; nothing is cached here.
     */
    public String getTransactionId() {
        return TransactionModel.getInstance().getTransaction().getTransactionId();
    }

    public void finishCheckout() {
        onPaymentSelectionScreen = false;
    }

    /**
     * The model is updated first so that the view state built next reflects this payment; the
     * state is marked as currently paying, and checkoutPaymentTypeFinished emits last.
     */
    public void setTransactionPayment(TransactionPayment transactionPayment) {
        TransactionModel.getInstance().setTransactionPayment(transactionPayment);
        notifyGivenAmountChanged(transactionPayment, true);
        checkoutPaymentTypeFinished.onNext(transactionPayment);
    }

    public void setBuyer(Buyer buyer) {
        TransactionModel.getInstance().setBuyer(buyer);
    }

    /**
     * Saves the current transaction once all of its payments are finished.
     *
     * @param transactionToFile
     * @param context
     * @param user
     */
    public void saveTransaction(TransactionToFile transactionToFile, Context context, User user) {
        // all collapses the emitted per-payment flags into one Boolean that is true only if each
        // flag is true; an empty source yields true.
        TransactionModel.getInstance().isTransactionPaymentFinished()
                .all(paymentFinished -> paymentFinished)
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean paymentFinished) {
                        // The result is handed on; only a true value leads to a save.
                        saveTransactionToModel(transactionToFile, context, paymentFinished, user);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the payment check share the save-error stream with save
                        // failures, so a single subscriber handles both.
                        observableTransactionSaveError.onNext(e);
                        dispose();
                    }
                });
    }

    private void saveTransactionToModel(TransactionToFile transactionToFile, Context context,
                                        Boolean paymentFinished, User user) {
        // When payments are not finished, nothing is saved and no subject emits, so subscribers
        // see no event at all.
        if (paymentFinished) {
            // observeOn moves both the saved ids and any errors onto the Android main thread
            // before the subjects emit them to UI subscribers.
            TransactionModel.getInstance()
                    .saveTransaction(transactionToFile, context, user)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String transactionId) {
                            // Each emitted String is passed on unchanged to subscribers of
                            // getObservableTransactionPaymentFinished.
                            observableTransactionSaved.onNext(transactionId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            observableTransactionSaveError.onNext(e);
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                            dispose();
                        }
                    });
        }
    }

    /**
     * Each call flips the state and emits the new value; for example, from CLOSED it becomes OPEN
     * and OPEN is emitted.
     */
    public void toggleViews() {
        if (toggleBasket == ToggleBasket.OPEN) {
            toggleBasket = ToggleBasket.CLOSED;
            basketClosed();
        } else if (toggleBasket == ToggleBasket.CLOSED) {
            toggleBasket = ToggleBasket.OPEN;
            basketOpened();
        }
    }

    public String getCustomerName() {
        return TransactionModel.getInstance().getCustomerFullName();
    }

    public List<TransactionItem> getTransactionItems() {
        // Returns a new list, so callers can add to or remove from it without changing the model's
        // list; the items themselves are shared.
        return new ArrayList<>(TransactionModel.getInstance().getTransactionItems());
    }

    private BigDecimal getTotalPriceBigDecimal() {
        return TransactionModel.getInstance().calculateTotalPrice();
    }

    public String getTotalPriceString() {
        BigDecimal totalPrice = getTotalPrice();
        // A null total is shown as formatted zero rather than failing.
        if (totalPrice == null) {
            return LocaLocale.moneyAsString(BigDecimal.ZERO);
        }
        return LocaLocale.moneyAsString(totalPrice);
    }

    public BigDecimal getTotalPrice() {
        return TransactionModel.getInstance().calculateTotalPrice();
    }

    /**
     * givenAmount may be null, as clearVoucher passes; the new state is then published through
     * notifyGivenAmountChanged.
     */
    public void setGivenAmount(TransactionPayment transactionPayment, BigDecimal givenAmount) {
        TransactionModel.getInstance().setGivenAmount(transactionPayment, givenAmount);
        notifyGivenAmountChanged(transactionPayment);
    }

    public void notifyGivenAmountChanged(TransactionPayment transactionPayment) {
        notifyGivenAmountChanged(transactionPayment, false);
    }

    /**
     * Builds the state from the payment's current amounts. For example, with the split-payment
     * screen subscribed, a cash payment's update goes only to the split stream, and the main
     * stream receives it through the forwarder in getSplitPaymentCheckoutGivenAmountChanged.
     */
    public void notifyGivenAmountChanged(TransactionPayment transactionPayment, Boolean isCurrentlyPaying) {
        checkoutViewState = new CheckoutViewState(getTransactionPaymentViewState(transactionPayment), transactionPayment, isCurrentlyPaying);
        if (splitPaymentCheckoutGivenAmountChanged.hasObservers()) {
            splitPaymentCheckoutGivenAmountChanged.onNext(checkoutViewState);
        } else {
            checkoutViewState = new CheckoutViewState(getTransactionPaymentViewState(transactionPayment), transactionPayment, isCurrentlyPaying);
            checkoutGivenAmountChanged.onNext(checkoutViewState);
        }
    }

    /**
     * Order matters: the voucher id is cleared before setGivenAmount publishes, so the new state
     * no longer carries it; subscribers then receive a formatted zero.
     */
    public void clearVoucher(TransactionPayment transactionPayment) {
        TransactionModel.getInstance().clearVoucherId(transactionPayment);
        setGivenAmount(transactionPayment, null);
        checkoutVoucherRemoved.onNext(LocaLocale.moneyAsString(BigDecimal.ZERO));
    }

    /**
     * Maps the payment type to its matching view state, passing the given amount and the amount.
     * Voucher states also carry the voucher id, and any unlisted type gets an
     * EmptyPaymentViewState with both amounts zero.
     */
    public PaymentViewState getTransactionPaymentViewState(TransactionPayment transactionPayment) {
        PaymentViewState state;
        if (transactionPayment.getPaymentType() == PaymentType.CASH) {
            // The cash flag depends on the whole basket total, not on this payment: a total of
            // 10.00 gives true, while 0.00 or a refund of -5.00 gives false.
            if (getTotalPriceBigDecimal().compareTo(BigDecimal.ZERO) > 0) {
                state = new CashPaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount(), true);
            } else {
                state = new CashPaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount(), false);
            }
        } else if (transactionPayment.getPaymentType() == PaymentType.EC_CARD) {
            state = new ECPaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount());
        } else if (transactionPayment.getPaymentType() == PaymentType.CREDIT_CARD) {
            state = new CCPaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount());
        } else if (transactionPayment.getPaymentType() == PaymentType.VOUCHER) {
            state = new VoucherPaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount(), transactionPayment.getVoucherId());
        } else if (transactionPayment.getPaymentType() == PaymentType.INVOICE) {
            state = new InvoicePaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount());
        } else if (transactionPayment.getPaymentType() == PaymentType.CREDIT) {
            // The credit state's flag is always false.
            state = new CreditPaymentViewState(transactionPayment.getGivenAmount(), transactionPayment.getAmount(), false);
        } else {
            state = new EmptyPaymentViewState(BigDecimal.ZERO, BigDecimal.ZERO);
        }
        return state;
    }

    public TransactionPayment createVoucherTransactionPayment() {
        return TransactionModel.getInstance().createEmptyVoucherTransactionPayment();
    }

    public TransactionPayment createCashTransactionPayment() {
        return TransactionModel.getInstance().createEmptyCashTransactionPayment();
    }

    public TransactionPayment createInvoiceTransactionPayment() {
        return TransactionModel.getInstance().createEmptyInvoiceTransactionPayment();
    }

    public TransactionPayment createEmptyTransactionPayment() {
        return TransactionModel.getInstance().createEmptyTransactionPayment();
    }

    public TransactionPayment createCreditCardTransactionPayment() {
        return TransactionModel.getInstance().createEmptyCreditCardTransactionPayment();
    }

    public TransactionPayment createEcCardTransactionPayment() {
        return TransactionModel.getInstance().createEmptyEcCardTransactionPayment();
    }

    public TransactionPayment createCreditTransactionPayment() {
        return TransactionModel.getInstance().createEmptyCreditTransactionPayment();
    }

    /**
     * Emits true if the option may be offered and completes empty otherwise, so subscribers never
     * receive false.
     */
    Maybe<Boolean> isPaymentAllowed(final CheckoutTransactionPayment paymentType,
                                            final boolean addingToSplitPayment) {
        // Read once when isPaymentAllowed is called, not when the Maybe is subscribed.
        final boolean sumUpPaymentType = new SumUpConfigRepository(ConfigRepository.getInstance()).isSumUpCurrentPaymentType();

        // Maybe.just captures the current transaction at call time, while the zip function runs
        // only on subscription, so the total, permissions and return mode are read at that later
        // point.
        return Maybe.zip(Maybe.just(TransactionModel.getInstance().getTransaction()), Maybe.just(paymentType), Maybe.just(addingToSplitPayment), (transaction, checkoutPaymentType, isSplitPayment) -> {
            boolean paymentAllowed = false;
            final boolean canSellCannabis = IllicitProductPermission.get().canSellCannabis();
            // With cannabis permission, CREDIT is the only option allowed; every other type stays
            // false.
            if (canSellCannabis) {
                if (checkoutPaymentType == CheckoutTransactionPayment.CREDIT) {
                    paymentAllowed = true;
                }
            } else {
                // The total may be null; the voucher and split cases check for this before
                // comparing.
                final BigDecimal totalPrice = getTotalPriceBigDecimal();
                switch (checkoutPaymentType) {
                    case CASH:
                        paymentAllowed = true;
                        break;
                    case EC_CARD:
                    case CREDIT_CARD:
                        // In manual return mode card payment is always allowed; otherwise the
                        // transaction decides, given the card-reader setting.
                        paymentAllowed = basketRepository.getManualReturnModeActive() || transaction.isAllowedToPayWithCard(sumUpPaymentType);
                        break;
                    case VOUCHER_REDEMPTION:
                        // Example: a user without the voucher role, with a SELL transaction, no
                        // return mode, a total of 12.00 and no split gets true; the same case as
                        // part of a split payment gets false.
                        paymentAllowed = (SecurityService.getInstance().userHasRole(SecurityRoleName.PAY_WITH_VOUCHER_WRITE) ||
                                (!basketRepository.getManualReturnModeActive() && transaction.getTransactionType() == TransactionType.SELL))
                                && !isSplitPayment
                                && (totalPrice != null && BigDecimalExtensionsKt.greaterThanZero(totalPrice));
                        break;
                    // Selling a voucher needs the role, no split, a deposit return in the
                    // transaction and a negative total such as -3.00.
                    case VOUCHER_SALE:
                        paymentAllowed = SecurityService.getInstance().userHasRole(SecurityRoleName.PAY_WITH_VOUCHER_WRITE)
                                && !isSplitPayment
                                && (totalPrice != null && transaction.containsDepositReturn() && BigDecimalExtensionsKt.lessThanZero(totalPrice));
                        break;
                    // Invoices need no return mode, no split, the invoice role and a positive
                    // total.
                    case PAY_BY_INVOICE:
                        paymentAllowed = !basketRepository.getManualReturnModeActive()
                                && !isSplitPayment
                                && SecurityService.getInstance().userHasRole(SecurityRoleName.PAY_PER_INVOICE_WRITE)
                                && totalPrice.compareTo(BigDecimal.ZERO) > 0;
                        break;
                    // A split payment cannot be started from inside a split payment, since
                    // addingToSplitPayment must be false.
                    case SPLIT_PAYMENT:
                        paymentAllowed = !basketRepository.getManualReturnModeActive()
                                && !isSplitPayment
                                && totalPrice != null && totalPrice.compareTo(BigDecimal.ZERO) > 0;
                        break;
                    // Without cannabis permission, CREDIT and any other unlisted value end here;
                    // the exception reaches subscribers as the Maybe's error.
                    default:
                        throw new IllegalArgumentException("Unknown payment type: " + checkoutPaymentType);
                }
            }

            return paymentAllowed;
        }).filter(allowed -> allowed);
    }

    /**
     * Checks five options in order, and each allowed one counts as 1. For example, with only CASH
     * and EC_CARD allowed, the result is 1 + 1 = 2. If none is allowed, for example with cannabis
     * permission, where CREDIT is not among them, reduce completes empty instead of emitting 0.
     */
    Maybe<Integer> allowedPaymentsCount() {
        return Maybe.concatArray(
                isPaymentAllowed(CheckoutTransactionPayment.CASH, false),
                isPaymentAllowed(CheckoutTransactionPayment.EC_CARD, false),
                isPaymentAllowed(CheckoutTransactionPayment.CREDIT_CARD, false),
                isPaymentAllowed(CheckoutTransactionPayment.VOUCHER_REDEMPTION, false),
                isPaymentAllowed(CheckoutTransactionPayment.VOUCHER_SALE, false))
                .filter(allowed -> allowed)
                .map(allowed -> 1)
                .reduce((allowed1, allowed2) -> allowed1 + allowed2);
    }

    private void basketOpened() {
        basketToggleObservable.onNext(ToggleBasket.OPEN);
    }

    private void basketClosed() {
        basketToggleObservable.onNext(ToggleBasket.CLOSED);
    }

    public Observable<ToggleBasket> getBasketToggleObservable() {
        return basketToggleObservable;
    }

    public Observable<CheckoutViewState> getCheckoutGivenAmountChanged() {
        return checkoutGivenAmountChanged;
    }

    public CheckoutViewState getCurrentCheckoutViewState() {
        return checkoutViewState;
    }

    /**
     * Subscribing makes hasObservers true, which redirects notifyGivenAmountChanged here. After
     * each item reaches the subscriber, the state is rebuilt as not currently paying and pushed to
     * the main stream.
     */
    public Observable<CheckoutViewState> getSplitPaymentCheckoutGivenAmountChanged() {

        return splitPaymentCheckoutGivenAmountChanged.doAfterNext(checkoutViewState -> {
            CheckoutViewModel.this.checkoutViewState = new CheckoutViewState(getTransactionPaymentViewState(checkoutViewState.getTransactionPayment()), checkoutViewState.getTransactionPayment(), false);
            checkoutGivenAmountChanged.onNext(CheckoutViewModel.this.checkoutViewState);
        });
    }

    public Observable<CheckoutViewState> getClearTransactionPaymentsObservable() {
        return clearTransactionPaymentsObservable;
    }

    Observable<TransactionPayment> getObservableTransactionPaymentCreated() {
        return observableTransactionPaymentCreated;
    }

    public Observable<String> getObservableTransactionPaymentFinished() {
        return observableTransactionSaved;
    }

    public Observable<Throwable> getObservableTransactionSaveError() {
        return observableTransactionSaveError;
    }

    public Observable<Transaction> getCardPaymentTransactionCompletedObservable() {
        return onCardPaymentTransactionCompleted;
    }

    /**
     * The transaction is captured when this method is called, and every subscriber of the result
     * gets that same object.
     */
    public Observable<Transaction> getTransactionAsObservable() {
        return Observable.just(TransactionModel.getInstance().getTransaction());
    }

    public Observable<String> getCheckoutVoucherRemoved() {
        return checkoutVoucherRemoved;
    }

    Observable<Object> splitPaymentPlanningFinishedObservable() {
        return splitPaymentPlanningFinished;
    }

    public Observable<TransactionPayment> checkoutPaymentTypeFinishedObservable() {
        return checkoutPaymentTypeFinished;
    }

    /**
     * Stores the transaction on the selected basket before emitting it, so subscribers see the
     * basket already updated.
     */
    public void updateTransaction(Transaction transaction) {
        basketRepository.updateLocalSelectedBasketTransaction(transaction);
        onCardPaymentTransactionCompleted.onNext(transaction);
    }

    /**
     * Assigns the customer to the selected basket's transaction and stores that transaction back;
     * the logger is passed along and may be null if setLogger was not called.
     */
    public void updateCustomer(Customer customer) {
        Basket basket = basketRepository.getSelectedBasket();
        TransactionUtils.setCustomerToBasket(customer, basket, logger);
        basketRepository.updateLocalSelectedBasketTransaction(basket.getTransaction());
    }

    public void cardPaymentFinished(Transaction transaction) {
        onCardPaymentTransactionCompleted.onNext(transaction);
    }

    /**
     * Re-emits the last state as a request to rebuild payments; it does nothing before any state
     * exists.
     */
    public void reCreateTransactionPayments() {
        if (checkoutViewState != null) {
            clearTransactionPaymentsObservable.onNext(checkoutViewState);
        }
    }

    public void splitPaymentPlanningFinished() {
        splitPaymentPlanningFinished.onNext(new Object());
    }

    /**
     * Adds each payment in list order; an empty list changes nothing.
     */
    public void addTransactionPayments(List<TransactionPayment> transactionPayments) {
        TransactionModel transactionModel = TransactionModel.getInstance();
        for (TransactionPayment transactionPayment : transactionPayments) {
            transactionModel.addTransactionPayment(transactionPayment);
        }
    }

    public void clearTransactionPayments() {
        TransactionModel.getInstance().clearTransactionPayments();
    }

    public void setBasketRepository(BasketRepository basketRepository) {
        this.basketRepository = basketRepository;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Sets the change amount of the payment object held by the current state to zero, then
     * rebuilds that state as not currently paying. No subject emits, so the change is visible only
     * through getCurrentCheckoutViewState.
     */
    public void clearPaymentChange() {
        if (checkoutViewState != null) {
            TransactionPayment transactionPayment = checkoutViewState.getTransactionPayment();
            transactionPayment.setChangeAmount(BigDecimal.ZERO);
            checkoutViewState = new CheckoutViewState(getTransactionPaymentViewState(transactionPayment), transactionPayment, false);
        }
    }

    public long getBasketAnimationDuration() {
        return BASKET_ANIMATION_DURATION;
    }

    public enum ToggleBasket {
        OPEN, CLOSED
    }
}
