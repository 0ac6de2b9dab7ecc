/*
 * Holds the split-payment plan for the current transaction: one payment per method row, the
 * discounted gross total those rows must cover, and three subjects that announce added or changed,
 * removed and over-limit payments. init builds the default rows, and the adapter's listener events
 * then change amounts. Each change is mirrored into the shared checkout view model as that
 * payment's given amount. totalPrice stays zero until init runs, so the limit checks depend on
 * init having been called first.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Context;

import com.melreria.melreria.R;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static java.math.BigDecimal.ZERO;

public class SplitPaymentPlanningViewModel {

    private CheckoutViewModel checkoutViewModel;
    private Subject<TransactionPayment> transactionPaymentSubject;
    private Subject<TransactionPayment> removeTransactionPaymentSubject;
    /**
     * Emits a payment whose entered amount would push the sum above the total. That payment has
     * already been set back to zero.
     */
    private Subject<TransactionPayment> transactionPaymentOverLimit;
    private List<TransactionPayment> payments;
    private BigDecimal totalPrice;
    /**
     * How many rows init created, 2 or 4. Voucher rows beyond this count are removed when cleared
     * instead of being set to zero.
     */
    private int defaultOptionsSize;
    private RennetroPrintService printer;
    private SumUpConfigRepository sumUpConfigRepository;

    public SplitPaymentPlanningViewModel(RennetroPrintService printer, SumUpConfigRepository sumUpConfigRepository) {
        this.checkoutViewModel = CheckoutViewModel.getInstance();
        this.transactionPaymentSubject = PublishSubject.create();
        this.removeTransactionPaymentSubject = PublishSubject.create();
        this.transactionPaymentOverLimit = PublishSubject.create();
        this.payments = new ArrayList<>(4);
        this.totalPrice = ZERO;
        this.defaultOptionsSize = 2;
        this.printer = printer;
        this.sumUpConfigRepository = sumUpConfigRepository;
    }

    public void init() {
        Transaction transaction = TransactionModel.getInstance().getTransaction();
        totalPrice = new TransactionDiscountCalculations(transaction).getDiscountedGrossPrice();
        createTransactionPayment(PaymentType.CASH);
        // Card rows are added only when the transaction allows card payment and the SumUp
        // configuration is valid. That gives cash, EC card, credit card and voucher, four rows.
        if (transaction.isAllowedToPayWithCard(sumUpConfigRepository.isSumUpCurrentPaymentType()) && sumUpConfigRepository.isSumUpValid()) {
            createTransactionPayment(PaymentType.EC_CARD);
            createTransactionPayment(PaymentType.CREDIT_CARD);
            defaultOptionsSize = 4;
        }
        createTransactionPayment(PaymentType.VOUCHER);
    }

    public void onNewVoucherTransactionPaymentAdded() {
        createTransactionPayment(PaymentType.VOUCHER);
    }

    /**
     * Example with defaultOptionsSize 2: with cash, voucher and voucher (3 > 2), clearing a
     * voucher removes that row; with only cash and voucher, the voucher is set to zero. Either way
     * the checkout's given amount for the payment becomes zero. An unknown id throws.
     */
    public void onClearTransactionPayment(String transactionPaymentId) {
        TransactionPayment transactionPayment = getPaymentFromId(transactionPaymentId);
        if(transactionPayment.getPaymentType() == PaymentType.VOUCHER && payments.size() > defaultOptionsSize) {
            removeTransactionPaymentById(transactionPaymentId);
            removeTransactionPaymentSubject.onNext(transactionPayment);
        }else{
            transactionPayment.setAmount(ZERO);
            transactionPaymentSubject.onNext(transactionPayment);
        }
        checkoutViewModel.setGivenAmount(transactionPayment, ZERO);
    }

    /**
     * Example with a total of 30.00 and cash at 20.00: entering 15.00 on the voucher gives 35.00 >
     * 30.00, so the voucher is set to zero and reported as over the limit; entering 10.00 gives
     * exactly 30.00 and is accepted. The checkout always receives the amount that was finally
     * stored.
     */
    public void onPaymentValueChanged(String transactionPaymentId, BigDecimal amount) {
        TransactionPayment transactionPayment = getPaymentFromId(transactionPaymentId);
        if (totalPrice.compareTo(getTotalPriceWithNewTransactionPayment(transactionPaymentId, amount)) < 0) {
            transactionPayment.setAmount(ZERO);
            transactionPaymentOverLimit.onNext(transactionPayment);
        } else {
            transactionPayment.setAmount(amount);
            transactionPaymentSubject.onNext(transactionPayment);
        }
        checkoutViewModel.setGivenAmount(transactionPayment, transactionPayment.getAmount());
    }

    private void createTransactionPayment(PaymentType paymentType) {
        TransactionPayment transactionPayment = createEmptyTransactionPaymentFromPaymentType(paymentType);
        payments.add(transactionPayment);
        // A PublishSubject delivers only to observers that are already subscribed, so rows created
        // in init reach only observers attached before init runs.
        transactionPaymentSubject.onNext(transactionPayment);
    }

    /**
     * Fills the expanded row with the amount still outstanding, which is 10.00 for a total of
     * 30.00 with 20.00 in cash. While every row is still zero, calcOutstandingPrice returns zero,
     * so the first expanded row starts at zero.
     */
    public void optionExpanded(String transactionPaymentId) {
        onPaymentValueChanged(transactionPaymentId, calcOutstandingPrice());
    }

    public Observable<TransactionPayment> transactionPaymentObservable() {
        return transactionPaymentSubject;
    }

    public Observable<TransactionPayment> removeTransactionPaymentObservable() {
        return removeTransactionPaymentSubject;
    }

    public Observable<TransactionPayment> transactionPaymentOverLimitObservable() {
        return transactionPaymentOverLimit;
    }

    public BigDecimal getTotalAmountFromPayments() {
        BigDecimal totalAmount = ZERO;
        for (TransactionPayment payment : payments) {
            totalAmount = totalAmount.add(payment.getAmount());
        }
        return totalAmount;
    }

    public boolean paymentGivenAmountSufficient() {
        return BigDecimalExtensionsKt.equalOrGreaterThan(getTotalAmountFromPayments(), totalPrice);
    }

    /**
     * True when any card payment is above zero but below one, as defined in isInvalidPayment.
     */
    public Boolean hasInvalidCardTransactions() {
        for (TransactionPayment payment : payments) {
            if (payment.isCardPaymentType() && isInvalidPayment(payment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows with a zero amount are dropped first. If any remaining card payment is below one, the
     * stream ends with a TransactionException; otherwise it emits the kept payments once, as a
     * single list.
     */
    public Observable<List<TransactionPayment>> getPayments(Context context) {
        List<TransactionPayment> validTransactionPayments = new ArrayList<>(payments.size());
        for (TransactionPayment payment : payments) {
            if (payment.getAmount().compareTo(ZERO) > 0) {
                validTransactionPayments.add(payment);
            }
        }
        return Observable.fromIterable(validTransactionPayments)
                .flatMap(transactionPayment -> {
                    if (isInvalidPayment(transactionPayment)) {
                        return Observable.error(new TransactionException(context.getString(R.string.CannotPayWithCardAmountsUnderOneEuro)));
                    } else {
                        return Observable.just(transactionPayment);
                    }
                })
                .toList()
                .toObservable();
    }

    public boolean totalPricePaid() {
        // compareTo ignores scale, so 30.0 and 30.00 count as equal.
        return totalPrice.compareTo(calcTotalPrice()) == 0;
    }

    private boolean isInvalidPayment(TransactionPayment transactionPayment) {
        if (!transactionPayment.isCardPaymentType()) {
            return false;
        }

        BigDecimal amount = transactionPayment.getAmount();
        // 0.50 on a card is invalid. 0 is accepted as an unused row, and 1.00 or more is valid.
        return amount.compareTo(BigDecimal.ONE) < 0 && amount.compareTo(ZERO) != 0;
    }

    private TransactionPayment createEmptyTransactionPaymentFromPaymentType(PaymentType paymentType) {
        TransactionPayment payment;
        switch (paymentType) {
            case CASH:
                payment = checkoutViewModel.createCashTransactionPayment();
                break;
            case EC_CARD:
                payment = checkoutViewModel.createEcCardTransactionPayment();
                break;
            case CREDIT_CARD:
                payment = checkoutViewModel.createCreditCardTransactionPayment();
                break;
            case VOUCHER:
                payment = checkoutViewModel.createVoucherTransactionPayment();
                break;
            default:
                throw new IllegalArgumentException("This payment type is not supported for split payment: " + paymentType);
        }
        // Every new row starts at zero, whatever amount the checkout factory gave the payment.
        payment.setAmount(ZERO);
        return payment;
    }

    private TransactionPayment getPaymentFromId(String transactionPaymentId) {
        for (TransactionPayment payment : payments) {
            if (payment.getId().equals(transactionPaymentId)) {
                return payment;
            }
        }
        throw new IllegalArgumentException("No such transaction payment with id: " + transactionPaymentId + " exists!");
    }

    /**
     * Sums every row but uses value in place of the named row's current amount. With cash at
     * 20.00, a voucher at 5.00 and value 8.00 for the voucher, the sum is 28.00.
     */
    private BigDecimal getTotalPriceWithNewTransactionPayment(String paymentId, BigDecimal value) {
        BigDecimal totalPrice = ZERO;
        for (TransactionPayment payment : payments) {
            if (payment.getId().equals(paymentId)) {
                totalPrice = totalPrice.add(value);
            } else {
                totalPrice = totalPrice.add(payment.getAmount());
            }
        }
        return totalPrice;
    }

    private BigDecimal calcTotalPrice() {
        BigDecimal totalPrice = ZERO;
        for (TransactionPayment payment : payments) {
            totalPrice = totalPrice.add(payment.getAmount());
        }
        return totalPrice;
    }

    /**
     * Returns the total minus the sum of all rows, but zero while that sum is still zero.
     */
    private BigDecimal calcOutstandingPrice() {
        if (calcTotalPrice().compareTo(ZERO) > 0) {
            return totalPrice.subtract(calcTotalPrice());
        }
        return ZERO;
    }

    /**
     * Removes only the first row with the id. An unknown id changes nothing.
     */
    private void removeTransactionPaymentById(String transactionPaymentId) {
        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).getId().equals(transactionPaymentId)) {
                payments.remove(i);
                return;
            }
        }
    }

    /**
     * Clears the voucher id on every payment in the list, not only on voucher rows.
     */
    public void removeVoucherIds() {
        for (TransactionPayment payment : payments) {
            payment.setVoucherId(null);
        }
    }

    /**
     * Hands the split-payment string resource to the print service's showMessage.
     */
    public void visible() {
        printer.showMessage(R.string.payment_split);
    }
}
