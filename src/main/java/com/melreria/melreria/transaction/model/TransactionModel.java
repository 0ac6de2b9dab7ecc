/*
 * Keeps the one cart transaction being edited for the selected basket and routes item edits, buyer
 * data, discounts, payment setup and the final save through it. All callers share the singleton's
 * two fields, so setBasketRepository has to run before anything that touches the basket, and
 * setTransactionToSelectedBasket or setTransaction before anything that reads the transaction.
 * Totals are recomputed on each call by a fresh TransactionDiscountCalculations, and the open
 * amount it yields seeds every payment factory and change value. saveTransaction prepares the
 * transaction, then hands it to TseService; the listener from getTransactionListener stores it,
 * optionally writes an invoice, triggers sync, resets the basket and emits the transaction id.
 */
package com.melreria.melreria.transaction.model;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl;
import com.melreria.melreria.tse.listener.TseServiceTransactionListener;
import com.melreria.melreria.tse.tse_service.TseService;
import com.melreria.melreria.tse.util.TseErrorNotify;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherHasNoValueException;
import com.melreria.melreria.voucher.VoucherInactiveException;
import com.melreria.melreria.voucher.VoucherNotFoundException;
import com.melreria.melreria.voucher.VoucherRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Singleton
 */
public class TransactionModel {
    /**
     * Created lazily by getInstance and shared by every caller, so the cart state below is global
     * to the process.
     */
    private static TransactionModel instance;

    /**
     * Not set by the constructor or getInstance; it stays null until setBasketRepository is
     * called, and every basket-related method depends on it.
     */
    private BasketRepository basketRepository;
    /**
     * Working transaction that all edits act on; it is replaced by setTransactionToSelectedBasket,
     * setTransaction and by the preparation steps in saveTransaction.
     */
    private Transaction transaction;

    private TransactionModel() {
    }

    /**
     * synchronized so two threads calling this for the first time still end up with a single
     * instance.
     */
    public static synchronized TransactionModel getInstance() {
        if (instance == null) {
            instance = new TransactionModel();
        }
        return instance;
    }

    /**
     * Only replaces the selected basket's transaction in the repository; the field here keeps the
     * previous reference until setTransactionToSelectedBasket is called again.
     */
    public void initEmptyTransaction() {
        basketRepository.setEmptyTransactionToTheSelectedBasket();
    }

    /**
     * Takes whatever the selected basket currently returns, so call this after switching baskets
     * or after initEmptyTransaction.
     */
    public void setTransactionToSelectedBasket() {
        this.transaction = basketRepository.getSelectedBasket().getTransaction();
    }

    /**
     * Copies only the buyer address and contact fields plus the sales tax id from the carrier
     * object; the customer id is left untouched, unlike deleteCustomer which clears it.
     */
    public void setShoppingCartCustomer(Transaction buyerProperties) {
        transaction.setBuyerCompany(buyerProperties.getBuyerCompany());
        transaction.setBuyerSalutation(buyerProperties.getBuyerSalutation());
        transaction.setBuyerFirstName(buyerProperties.getBuyerFirstName());
        transaction.setBuyerLastName(buyerProperties.getBuyerLastName());
        transaction.setBuyerStreet(buyerProperties.getBuyerStreet());
        transaction.setBuyerHouseNo(buyerProperties.getBuyerHouseNo());
        transaction.setBuyerStreetAdd(buyerProperties.getBuyerStreetAdd());
        transaction.setBuyerZipCode(buyerProperties.getBuyerZipCode());
        transaction.setBuyerCity(buyerProperties.getBuyerCity());
        transaction.setBuyerHouseNo(buyerProperties.getBuyerHouseNo());
        transaction.setBuyerPhone(buyerProperties.getBuyerPhone());
        transaction.setBuyerEmail(buyerProperties.getBuyerEmail());
        transaction.setBuyerCountry(buyerProperties.getBuyerCountry());
        transaction.setSalesTaxId(buyerProperties.getSalesTaxId());
    }

    public boolean addTransactionItem(TransactionItem transactionItem) {
        // A null item is rejected before any state changes, so no start time is set and no TSE
        // call is made.
        if (transactionItem == null) return false;

        transaction.addTransactionItem(transactionItem);
        // The start time is fixed by the first item added and kept for all later additions.
        if (transaction.getInitialStartTime() == null) {
            transaction.setInitialStartTime(System.currentTimeMillis());
        }
        // Runs on every addition, not only the first, and keys the TSE transaction by the basket
        // id; saveTransaction finishes it under the same key.
        TseService.get().startTransaction(String.valueOf(basketRepository.getSelectedBasket().getId()), transaction);

        // Success means the item can be found again by its id after the add.
        return (transaction.getTransactionItemById(transactionItem.getTransactionItemId()) != null);
    }

    /**
     * Clears the buyer fields and the customer id, so getCustomerFullName returns null afterwards.
     */
    public void deleteCustomer() {
        transaction.setBuyerCompany(null);
        transaction.setBuyerSalutation(null);
        transaction.setBuyerFirstName(null);
        transaction.setBuyerLastName(null);
        transaction.setBuyerStreet(null);
        transaction.setBuyerHouseNo(null);
        transaction.setBuyerStreetAdd(null);
        transaction.setBuyerZipCode(null);
        transaction.setBuyerCity(null);
        transaction.setBuyerHouseNo(null);
        transaction.setBuyerPhone(null);
        transaction.setBuyerEmail(null);
        transaction.setBuyerCountry(null);
        transaction.setSalesTaxId(null);
        transaction.setCustomerId(null);
    }

    /**
     * True when either the percent or the absolute basket discount is strictly positive; null,
     * zero or negative values count as no discount. Example: percent null and absolute 5 gives
     * true.
     */
    public boolean hasBasketDiscountPercent() {
        boolean hasPercentageDiscount = transaction.getBasketDiscountPercent() != null && transaction.getBasketDiscountPercent().compareTo(BigDecimal.ZERO) > 0;
        boolean hasAbsoluteDiscount = transaction.getBasketDiscountAbsolute() != null && transaction.getBasketDiscountAbsolute().compareTo(BigDecimal.ZERO) > 0;
        return hasAbsoluteDiscount || hasPercentageDiscount;
    }

    public BigDecimal getBasketDiscountPercent() {
        return transaction.getBasketDiscountPercent();
    }

    /**
     * Both values are stored and then spread over the items by the recompute call; setting them on
     * the transaction directly would leave item discounts stale.
     */
    public void setBasketDiscount(BigDecimal basketDiscountPercent, BigDecimal basketDiscountAbsolute) {
        transaction.setBasketDiscountPercent(basketDiscountPercent);
        transaction.setBasketDiscountAbsolute(basketDiscountAbsolute);

        TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(transaction);
    }

    public BigDecimal getBasketDiscountAbsolute() {
        return transaction.getBasketDiscountAbsolute();
    }

    /**
     * A new calculation object is built per call, so the result always reflects the current items
     * and discounts and nothing is cached.
     */
    public BigDecimal calculateTotalPrice() {
        TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);
        return transactionDiscountCalculations.getDiscountedGrossPrice();
    }

    /**
     * Open amount still to be paid. Example: discounted gross 50.00 with 20.00 paid earlier gives
     * 30.00; the payment factories and change calculations below all start from this value.
     */
    public BigDecimal calculateTotalPriceMinusPreviousPayments() {
        TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);
        return transactionDiscountCalculations.getDiscountedGrossPrice().subtract(transactionDiscountCalculations.getPreviouslyPaidAmount());
    }

    /**
     * Returns null and changes nothing when the id is unknown.
     */
    public TransactionItem updateTransactionItemNote(String transactionItemId, String productNote) {
        TransactionItem transactionItem = transaction.getTransactionItemById(transactionItemId);

        if (transactionItem != null) {
            transactionItem.setItemNote(productNote);
        }

        return transactionItem;
    }

    /**
     * A new regular price also drops the item's discount; the price-and-tax variant below keeps
     * it.
     */
    public TransactionItem updateTransactionSingleGrossPrice(String transactionItemId, BigDecimal newPrice) {
        TransactionItem transactionItem = transaction.getTransactionItemById(transactionItemId);

        if (transactionItem != null) {
            transactionItem.setGrossSinglePriceRegular(newPrice);
            transactionItem.removeDiscount();
        }

        return transactionItem;
    }

    /**
     * Sets price and tax only; any existing item discount stays in place. Returns null for an
     * unknown id.
     */
    public TransactionItem updateTransactionSingleGrossPriceAndTax(String transactionItemId, BigDecimal newPrice, BigDecimal tax) {
        TransactionItem transactionItem = transaction.getTransactionItemById(transactionItemId);

        if (transactionItem != null) {
            transactionItem.setGrossSinglePriceRegular(newPrice);
            transactionItem.setTaxPercent(tax);
        }

        return transactionItem;
    }


    /**
     * The quantity is always set; inventory change is rewritten only for non-voucher items whose
     * current inventory change is non-zero. Example with quantity 3: manual return mode gives +3,
     * a normal sale gives -3, and an item at 0 stays at 0.
     */
    public TransactionItem consolidateTransactionItemQuantity(TransactionItem transactionItem, BigDecimal updateQuantity) {
        transactionItem.setQuantity(updateQuantity);

        boolean changeRelevantForInventory = !transactionItem.getItemType().equals(TransactionItemType.VOUCHER) && transactionItem.getInventoryChange().compareTo(BigDecimal.ZERO) != 0;
        if (changeRelevantForInventory) {
            if (basketRepository.getManualReturnModeActive()) {
                transactionItem.setInventoryChange(transactionItem.getQuantity());
            } else {
                transactionItem.setInventoryChange(transactionItem.getQuantity().negate());
            }
        }

        return transactionItem;
    }

    /**
     * Returns null for an unknown id; the adaptive-price flag is false when the product cannot be
     * found.
     */
    public TransactionDetailEntryItem getItemFromTransactionById(String transactionItemId) {
        TransactionItem transactionItem = transaction.getTransactionItemById(transactionItemId);
        TransactionDetailEntryItem transactionDetailEntryItem = null;

        if (transactionItem != null) {
            Product itemProduct = ProductRepository.getById(transactionItem.getProductId());
            boolean isWithAdaptivePrice = itemProduct != null && itemProduct.isAdaptivePrice();
            transactionDetailEntryItem = new TransactionDetailEntryItem(transactionItem, isWithAdaptivePrice);
        }

        return transactionDetailEntryItem;
    }

    /**
     * The product's order quantity is written onto the item, falling back to ONE without a
     * product, and the detail entry is built before removal so the caller still gets the removed
     * item's data.
     */
    public TransactionDetailEntryItem removeTransactionItem(String transactionItemId) {
        TransactionItem transactionItem = transaction.getTransactionItemById(transactionItemId);
        TransactionDetailEntryItem transactionDetailEntryItem = null;

        if (transactionItem != null) {
            Product itemProduct = ProductRepository.getById(transactionItem.getProductId());
            boolean isWithAdaptivePrice = itemProduct != null && itemProduct.isAdaptivePrice();

            BigDecimal orderedQuantity = itemProduct != null ? itemProduct.getOrderQuantity() : BigDecimal.ONE;
            transactionItem.setOrderQuantity(orderedQuantity);
            transactionDetailEntryItem = new TransactionDetailEntryItem(transactionItem, isWithAdaptivePrice);

            transaction.removeTransactionItem(transactionItem);
            // last item removed: the basket gets a fresh cart cloned from the current transaction
            if (transaction.getTransactionItemsById().isEmpty()) {
                // If cloning is refused, the basket falls back to a blank transaction; in both
                // cases this model's field still points at the old transaction until it is
                // reloaded.
                try {
                    basketRepository.setTransactionToTheSelectedBasket(transaction.cloneForNewEmptyCart());
                } catch (CloneNotSupportedException e) {
                    basketRepository.setEmptyTransactionToTheSelectedBasket();
                }
            }
        }

        return transactionDetailEntryItem;
    }

    //clear current Cart, but not manual return item cart until return was done
    public void removeNonSideCartItems() {
        // Reads the field through the getter; the local name shadows the field.
        Transaction transaction = getTransaction();
        if (TransactionType.getNonSideCartTransactionTypes().contains(transaction.getTransactionType())) {
            // Reset happens for non-side-cart types unless manual return mode is active and the
            // cart is a RETURN; for example a RETURN cart with the mode off is cleared.
            if (!(basketRepository.getManualReturnModeActive() && transaction.getTransactionType() == TransactionType.RETURN)) {
                initEmptyTransaction();
            }
        }
    }

    /**
     * Delegates to the calculation class on the current transaction state.
     */
    public BigDecimal calculateDiscountedItemsTotal() {
        TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);
        return transactionDiscountCalculations.calcDiscountedItemsTotal();
    }

    public BigDecimal calcDiscountedItemsTotalWithoutSpecificType() {
        TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);
        return transactionDiscountCalculations.calcDiscountedItemsTotalWithoutSpecificType();
    }

    public String getNote() {
        return transaction.getNote();
    }

    public void setNote(String note) {
        transaction.setNote(note);
    }

    /**
     * Manual discount values replace any discount code, which is cleared; an unknown id returns
     * null without changes.
     */
    public TransactionItem updateTransactionItemDiscount(String transactionItemId, BigDecimal discountPercentage, BigDecimal discountAbsolute) {
        TransactionItem transactionItem = transaction.getTransactionItemById(transactionItemId);

        if (transactionItem != null) {
            transactionItem.setDiscountPercent(discountPercentage);
            transactionItem.setDiscountAbsolute(discountAbsolute);
            transactionItem.setDiscountCode(null);
        }

        return transactionItem;
    }

    /**
     * Only a transaction linked to a customer id yields a name; buyer fields typed in without a
     * customer id give null.
     */
    public String getCustomerFullName() {
        String customerFirstname = null;
        if (transaction.getCustomerId() != null) {
            customerFirstname = transaction.getBuyerFullName();
        }
        return customerFirstname;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Backed by the values of the transaction's id-keyed map, so iteration order follows that map.
     */
    public Collection<TransactionItem> getTransactionItems() {
        return transaction.getTransactionItemsById().values();
    }

    /**
     * A null amount sets given and change to zero. Otherwise the amount is rounded and change is
     * given minus open amount, e.g. open 30.00 and given 50 gives 20.00, given 25 gives -5.00;
     * isTransactionPaymentFinished reads this sign.
     */
    public void setGivenAmount(TransactionPayment transactionPayment, BigDecimal amount) {
        BigDecimal changeAmount;
        if (amount == null) {
            amount = BigDecimal.ZERO;
            changeAmount = BigDecimal.ZERO;
        } else {
            amount = new Rounding().round(amount);
            changeAmount = amount.subtract(calculateTotalPriceMinusPreviousPayments());
        }
        transactionPayment.setGivenAmount(amount);
        transactionPayment.setChangeAmount(changeAmount);
    }

    /**
     * Each create-empty factory sets the transaction id from getId, the amount to the current open
     * amount, and given and change to zero; only the payment type differs.
     */
    public TransactionPayment createEmptyVoucherTransactionPayment() {
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());

        BigDecimal totalAmount = calculateTotalPriceMinusPreviousPayments();
        transactionPayment.setPaymentType(PaymentType.VOUCHER);
        transactionPayment.setAmount(totalAmount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);

        return transactionPayment;
    }

    public TransactionPayment createEmptyCashTransactionPayment() {
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());

        BigDecimal totalAmount = calculateTotalPriceMinusPreviousPayments();
        transactionPayment.setPaymentType(PaymentType.CASH);
        transactionPayment.setAmount(totalAmount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);

        return transactionPayment;
    }

    public TransactionPayment createEmptyInvoiceTransactionPayment() {
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());

        BigDecimal totalAmount = calculateTotalPriceMinusPreviousPayments();
        transactionPayment.setPaymentType(PaymentType.INVOICE);
        transactionPayment.setAmount(totalAmount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);

        return transactionPayment;
    }

    /**
     * Same as the other factories, except the open amount is computed before the payment object is
     * built.
     */
    public TransactionPayment createEmptyCreditCardTransactionPayment() {
        BigDecimal totalAmount = calculateTotalPriceMinusPreviousPayments();
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());

        transactionPayment.setPaymentType(PaymentType.CREDIT_CARD);
        transactionPayment.setAmount(totalAmount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);
        return transactionPayment;
    }

    public TransactionPayment createEmptyEcCardTransactionPayment() {
        BigDecimal totalAmount = calculateTotalPriceMinusPreviousPayments();
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());

        transactionPayment.setPaymentType(PaymentType.EC_CARD);
        transactionPayment.setAmount(totalAmount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);
        return transactionPayment;
    }

    public TransactionPayment createEmptyCreditTransactionPayment() {
        BigDecimal totalAmount = calculateTotalPriceMinusPreviousPayments();
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());

        transactionPayment.setPaymentType(PaymentType.CREDIT);
        transactionPayment.setAmount(totalAmount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);
        return transactionPayment;
    }

    /**
     * Only the transaction id is set; type and amounts are left to the caller.
     */
    public TransactionPayment createEmptyTransactionPayment() {
        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());
        return transactionPayment;
    }

    /**
     * Replaces all existing payments with this single one.
     */
    public void setTransactionPayment(TransactionPayment transactionPayment) {
        transaction.clearTransactionPayments();
        transaction.addTransactionPayment(transactionPayment);
    }

    /**
     * Appends to existing payments and overwrites the payment's transaction id with
     * getTransactionId, whereas the factories above use getId.
     */
    public void addTransactionPayment(TransactionPayment transactionPayment) {
        transactionPayment.setTransactionId(transaction.getTransactionId());
        transaction.addTransactionPayment(transactionPayment);
    }

    /**
     * Preparation runs at call time in a fixed order: voucher and credit payments become items
     * first, line ids are filled afterwards so that pass sees the items the conversions added,
     * aggregated data gets the user and current timestamps, and turnover values come last. Each
     * step's result replaces the field.
     */
    public Observable<String> saveTransaction(TransactionToFile fileModel, Context context, User user) {
        LocalLogger.recordSplitTime("RECEIPT", "Starting fiscal recording (TransactionModel:saveTransaction)");

        transaction = TransactionPaymentConverter.convertVoucherPaymentsToItems(context, transaction);
        transaction = TransactionPaymentConverter.convertCreditPaymentsToItems(context, transaction);
        transaction = TransactionUtils.fillTransactionItemLineIds(transaction);
        TransactionUtils.addAggregatedData(context, transaction, user, new TimestampProviderImpl());
        transaction = TransactionTurnoverCalculation.setTurnoverValues(transaction);

        // Observable.create is lazy, so the TSE finish and the save only start when someone
        // subscribes; no scheduler is chosen here.
        return Observable.create(emitter -> {
            // Uses the same basket-id key as the startTransaction call in addTransactionItem; the
            // listener receives the finished transaction and emits through this emitter.
            TseService.get().finishTransaction(String.valueOf(basketRepository.getSelectedBasket().getId()),
                    transaction,
                    getTransactionListener(fileModel, context, emitter)
            );
        });
    }

    public TseServiceTransactionListener getTransactionListener(TransactionToFile fileModel, Context context, ObservableEmitter<String> emitter) {
        // The listener receives the transaction TSE finished with and a status; it completes the
        // emitter with the saved id or fails it with a TransactionException.
        TseServiceTransactionListener listener = (finishedTransactionReference, status) -> {
            // A TSE error only notifies the user; storing the transaction continues regardless.
            if(finishedTransactionReference.hasTseErrorred()){
                TseErrorNotify.INSTANCE.message(context, status);
            }
            LocalLogger.recordSplitTime("RECEIPT", "Finished fiscal recording, Inserting into DB (TransactionModel:getTransactionListener)");
            try {
                // A false result fails the stream with a localized retry message; any exception
                // from here on, including a tenant value Long.parseLong rejects, is caught below
                // and reported as a save failure.
                boolean insertSuccessful = TransactionRepository.insert(fileModel, context.getApplicationContext(), finishedTransactionReference);
                if (insertSuccessful) {
                    // An invoice is created only when the finished transaction has an INVOICE
                    // payment.
                    if (finishedTransactionReference.getTransactionPayments().getFirstPayment(PaymentType.INVOICE) != null) {
                        InvoiceModel invoiceModel = new InvoiceModel(((ApplicationState) context.getApplicationContext()).getInvoiceEngine(),
                                Long.parseLong(ConfigRepository.getInstance().getString("tenant")),
                                new InvoiceRepository());
                        invoiceModel.saveInvoice(invoiceModel.createInvoiceFromTransaction(finishedTransactionReference, ((ApplicationState) context.getApplicationContext()).getRetailer()));
                    }
                    // Read before the peripheral steps so the id is emitted even if they fail.
                    String transactionId = finishedTransactionReference.getTransactionId();

                    // Cash recycler check, backend sync and basket reset run in their own try; a
                    // failure there is only logged and the stream still completes successfully,
                    // though steps after the failing one are skipped.
                    try {//failure of periphery processes does not affect transaction completion itself
                        CashRecyclerFloatPoll.getInstance().immediateCheckRequired();
                        // JobIntentService expects the same job id for all work enqueued to one
                        // service class.
                        JobIntentService.enqueueWork(
                                context,
                                SyncToBackendService.class,
                                SyncManager.JOB_ID_SYNC_TO_BACKEND,
                                new Intent()
                        );//only run if transaction was successfully saved
                        // Resets the selected basket only after a successful insert; the field
                        // here is not reloaded.
                        initEmptyTransaction();
                        LocalLogger.recordSplitTime("RECEIPT", "Finished inserting into DB");
                    } catch (Exception ex) {
                        LogglyLogger loggly = new LogglyLogger();
                        loggly.write(context, LogTag.TransactionRepository, "Transaction:getTransactionListener transaction saved but failure", ex);
                    }

                    // Exactly one id is emitted, followed by completion, for each successful
                    // insert.
                    emitter.onNext(transactionId);
                    emitter.onComplete();
                } else {
                    LocalLogger.recordSplitTime("RECEIPT", "Finished with Error inserting into DB");
                    emitter.onError(new TransactionException(context.getString(R.string.TransactionSaveErrorTryAgain)));
                }
            } catch (Exception e) {
                LogglyLogger loggly = new LogglyLogger();
                loggly.write(context, LogTag.TransactionRepository, "Transaction:getTransactionListener failed", e);
                // TransactionException instances pass through unchanged; any other exception is
                // wrapped in one with the generic retry message.
                if (e instanceof TransactionException) {
                    emitter.onError(e);
                } else {
                    emitter.onError(new TransactionException(context.getString(R.string.TransactionSaveErrorTryAgain)));
                }
            }
        };
        return listener;
    }

    public Observable<Boolean> isTransactionPaymentFinished() {
        // Emits one boolean per payment, true when its change amount is zero or more; with no
        // payments the stream completes without emitting. The flatMap passes each value through
        // unchanged.
        return Observable.fromIterable(transaction.getTransactionPayments().getAllPayments())
                .map(TransactionPayment::getChangeAmount)
                .map(changeAmount -> changeAmount.compareTo(BigDecimal.ZERO) >= 0)
                .flatMap(Observable::just);
    }

    public void clearVoucherId(TransactionPayment transactionPayment) {
        transactionPayment.setVoucherId(null);
    }

    /**
     * Change here is the absolute difference, so the sign is lost. Example: open 30.00 with a
     * 50.00 voucher gives 20.00, with a 20.00 voucher gives 10.00.
     */
    public void setVoucherToTransactionPayment(TransactionPayment transactionPayment, BigDecimal amount) {
        transactionPayment.setGivenAmount(amount);
        transactionPayment.setChangeAmount(calculateTotalPriceMinusPreviousPayments().subtract(amount).abs());
    }

    /**
     * Checks run in order: unknown number, inactive voucher, then balance not above zero, each
     * throwing its own exception. A valid voucher's whole current balance becomes the given
     * amount, and change follows the same absolute-difference rule as above.
     */
    public Voucher setVoucherToTransactionPayment(TransactionPayment transactionPayment, String voucherNumber) throws VoucherInactiveException, VoucherHasNoValueException, VoucherNotFoundException {
        Voucher voucher = VoucherRepository.getVoucherByVoucherNumber(voucherNumber);
        if (voucher == null) {
            throw new VoucherNotFoundException(voucherNumber);
        }
        if (!voucher.isActive()) {
            throw new VoucherInactiveException(voucherNumber);
        }
        if (voucher.getCurrentAmount().compareTo(BigDecimal.ZERO) <= 0) {
            throw new VoucherHasNoValueException(voucherNumber);
        }

        BigDecimal amount = voucher.getCurrentAmount();
        transactionPayment.setVoucherId(voucher.getVoucherId());
        transactionPayment.setGivenAmount(amount);
        transactionPayment.setChangeAmount(calculateTotalPriceMinusPreviousPayments().subtract(amount).abs());

        return voucher;
    }

    public void clearTransactionPayments() {
        transaction.clearTransactionPayments();
    }

    public Observable<Transaction> getOriginalTransactionAsObservable() {

        // The repository read runs on the io scheduler and the result is delivered on the Android
        // main thread; the method below does the same read synchronously on the caller's thread.
        return Observable.fromCallable(() -> TransactionRepository.getById(transaction.getOriginalTransactionId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Transaction getOriginalTransaction() {
        return TransactionRepository.getById(transaction.getOriginalTransactionId());
    }

    /**
     * Requires at least one payment; the first one gets the new type, a voucher id from a newly
     * constructed Voucher for VOUCHER or null otherwise, and then becomes the only payment.
     */
    public void updatePaymentType(PaymentType paymentType) {
        TransactionPayment transactionPayment = transaction.getTransactionPayments().getAllPayments().get(0);
        transactionPayment.setPaymentType(paymentType);
        if (paymentType == PaymentType.VOUCHER) {
            transactionPayment.setVoucherId(new Voucher().getVoucherId());
        } else {
            transactionPayment.setVoucherId(null);
        }
        transaction.clearTransactionPayments();
        transaction.addTransactionPayment(transactionPayment);
    }

    public void setBuyer(Buyer buyer) {
        transaction.setBuyer(buyer);
    }

    /**
     * Must be called before any method that touches the selected basket, since the singleton never
     * sets this field itself.
     */
    public void setBasketRepository(BasketRepository basketRepository) {
        this.basketRepository = basketRepository;
    }
}
