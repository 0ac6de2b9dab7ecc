/*
 * Drives the screen for one stored transaction: it loads the original by id, renders it, picks a
 * floating-button strategy, and lets the user build a return by selecting items and adjusting
 * their quantities. The selection lives in three maps keyed by transaction item id: the chosen
 * entries, the quantity to return and the quantity for inventory change. Each change to the
 * selection rebuilds a cash return transaction from those maps with
 * TransactionUtils.getReverseTransaction and passes it to the activity so the price can be shown.
 * Cancelling a sale or a return is handed to reactive workflows, whose subscriptions are kept in
 * one CompositeDisposable until destroy() disposes it.
 */
package com.melreria.melreria.transaction.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.TransactionInformation;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.TransactionWorkflowsKt;
import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.detail.callbacks.OnEntryCheckedChanged;
import com.melreria.melreria.transaction.detail.strategy.DefaultFabStrategy;
import com.melreria.melreria.transaction.detail.strategy.InvoiceFabStrategy;
import com.melreria.melreria.transaction.detail.strategy.ZvtFabStrategy;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.RefundTransactionInformation;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherRepository;

import de.rennetro.zvtintegration.Zvt;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements the cart interfaces so the shared cart UI edits the return selection instead of a
 * basket. The adding, customer and discount operations do nothing here.
 */
public class TransactionDetailPresenter implements OnEntryCheckedChanged, ShoppingCartModifier,
        TransactionDetailEntryCartAdapter.OnCartAction {

    /**
     * Held weakly so the presenter does not keep the activity alive. Methods that check for null
     * skip all view updates once it is gone.
     */
    private final WeakReference<TransactionDetailActivity> activity;

    /**
     * Selected entries keyed by transaction item id. The linked map keeps the order of selection,
     * and that order reaches the view through the maps passed to it.
     */
    private final HashMap<String, TransactionDetailEntryItem> returnedItems = new LinkedHashMap<>();

    /**
     * Quantity to return for each selected id. This is the quantity map used for every rebuilt
     * return transaction.
     */
    private final HashMap<String, BigDecimal> returnItemsQuantityById = new LinkedHashMap<>();
    /**
     * Inventory-change quantity for each id. Selection code sets it together with the return
     * quantity. updateChangeInventory can also overwrite it, or add a key on its own.
     */
    private final Map<String, BigDecimal> changeInventoryItemsById = new LinkedHashMap<>();

    /**
     * Loaded once in the constructor. Every already-returned lookup, cancel check and rebuilt
     * return is measured against this transaction.
     */
    private final Transaction originalTransaction;

    private final User user;

    private final InvoiceModel invoiceModel;

    /**
     * Fixed at construction. When true, clearAll does nothing, each quantity request is replaced
     * by the original quantity, and the checkboxes are shown in invoice mode.
     */
    private final boolean isInvoice;

    /**
     * Collects the cancellation workflow subscriptions until destroy().
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    private final Logger logger;

    private final TransactionToFile transactionToFile;
    /**
     * Read in init to choose the ZVT strategy, and passed to the return-cancel workflow.
     */
    private final ZvtConfigRepository configRepository =
            new ZvtConfigRepository(ConfigRepository.getInstance());

    /**
     * Filled by field injection in the constructor, but only when the application context is
     * ApplicationState. Otherwise this field and the two below stay null.
     */
    @Inject
    Zvt zvt;

    @Inject
    ZvtConnectivityHelper zvtConnectivityHelper;

    @Inject
    BasketRepository basketRepository;

    /**
     * Copied onto every rebuilt return transaction. It is null until setShoppingCartNote is
     * called.
     */
    private String note;


    public TransactionDetailPresenter(TransactionDetailActivity activity,
                                       InvoiceModel invoiceModel,
                                       User user,
                                       String transactionId,
                                       Logger logger,
                                       TransactionToFile transactionToFile) {
        this.activity = new WeakReference<>(activity);
        // Must be loaded before isInvoice is computed a few lines below, because that check is
        // made on this transaction.
        this.originalTransaction = TransactionRepository.getById(transactionId);
        this.invoiceModel = invoiceModel;
        this.user = user;
        this.isInvoice = invoiceModel.isTransactionInvoice(originalTransaction);
        this.logger = logger;
        this.transactionToFile = transactionToFile;

        // Injection runs inside the constructor, so the injected fields are ready as soon as
        // construction returns.
        if (this.activity.get().getApplicationContext() instanceof ApplicationState) {
            ApplicationState myApp = (ApplicationState) this.activity.get().getApplicationContext();

            myApp.shoppingCartComponent().inject(this);
        }
    }


    /**
     * Returns false to reject a check, when the activity is gone or the item may not be returned.
     * Returns true when the new checkbox state is accepted, including unchecks and repeats that
     * change nothing.
     */
    @Override
    public boolean onCheckedChanged(final TransactionDetailEntryItem item, final boolean isChecked) {
        if (isChecked) {
            if (activity.get() == null || !canItemBeReturned(item, activity.get())) {
                return false;
            }
        }

        TransactionDetailEntryItem existingItem = returnedItems.get(item.getTransactionItem().getId());

        // Checking an entry that is already selected, or unchecking one that is not, leaves the
        // state as it is. The early return skips the view update and the rebuild.
        if ((isChecked && existingItem != null) || (!isChecked && existingItem == null)) {
            return true;
        }

        if (isChecked) {
            returnedItems.put(item.getTransactionItem().getId(), item);

            BigDecimal quantity;

            // Adaptive-price items start at what is left to return: for example, 5 bought with 2
            // already returned gives 3. Other items start at one order quantity, or at 1 when none
            // is set.
            if (item.isAdaptivePrice()) {
                BigDecimal alreadyReturnedQuantity =
                        TransactionUtils
                                .getAlreadyReturnedQuantity(originalTransaction, item.getTransactionItem());

                quantity = item.getTransactionItem().getQuantity();

                if (alreadyReturnedQuantity != null) {
                    quantity = quantity.subtract(alreadyReturnedQuantity);
                }

            } else {
                if (item.getTransactionItem().getOrderQuantity() != null) {
                    quantity = item.getTransactionItem().getOrderQuantity();
                } else {
                    quantity = BigDecimal.ONE;
                }
            }

            returnItemsQuantityById.put(item.getTransactionItem().getId(), quantity);
            // Both maps start with the same value. The inventory value can later differ through
            // updateChangeInventory.
            changeInventoryItemsById.put(item.getTransactionItem().getId(), quantity);

        } else {
            returnedItems.remove(item.getTransactionItem().getId());
            returnItemsQuantityById.remove(item.getTransactionItem().getId());
            changeInventoryItemsById.remove(item.getTransactionItem().getId());
        }

        // The view gets a read-only wrapper, so it cannot change the selection through this map.
        activity.get().notifyReturnedItemsDataSetChanged(Collections.unmodifiableMap(returnedItems));

        // The return is rebuilt from the current maps on every change, so the price shown follows
        // the selection.
        Transaction builtTransaction = createReturnTransaction(activity.get(),
                originalTransaction,
                returnItemsQuantityById,
                changeInventoryItemsById,
                user,
                new TimestampProviderImpl());

        activity.get().notifyPriceChanged(builtTransaction);

        return true;
    }


    @Override
    public void clearAll() {
        // An invoice keeps its selection, so clearing, and clearBasket through it, is ignored.
        if (isInvoice) {
            return;
        }

        returnedItems.clear();
        returnItemsQuantityById.clear();
        changeInventoryItemsById.clear();

        activity.get().notifyReturnedItemsDataSetChanged(Collections.unmodifiableMap(returnedItems));

        Transaction builtTransaction = createReturnTransaction(activity.get(),
                originalTransaction,
                returnItemsQuantityById,
                changeInventoryItemsById,
                user,
                new TimestampProviderImpl());

        activity.get().notifyPriceChanged(builtTransaction);
    }


    @Override
    public void checkAll(List<TransactionDetailEntryItem> items) {
        // Each item is put in at its full original quantity, and the view is told the quantity and
        // inventory value for each item. The return is rebuilt once, after the loop.
        for (TransactionDetailEntryItem item : items) {
            returnedItems.put(item.getTransactionItem().getId(), item);
            returnItemsQuantityById.put(item.getTransactionItem().getId(), item.getTransactionItem().getQuantity());
            changeInventoryItemsById.put(item.getTransactionItem().getId(), item.getTransactionItem().getQuantity());

            activity.get().notifyQuantityChanged(item.getTransactionItem().getId(), item.getTransactionItem().getQuantity());
            activity.get().notifyChangeInventoryChanged(item.getTransactionItem().getId(), item.getTransactionItem().getQuantity());
        }

        activity.get().notifyReturnedItemsDataSetChanged(Collections.unmodifiableMap(returnedItems));

        Transaction builtTransaction = createReturnTransaction(activity.get(),
                originalTransaction,
                returnItemsQuantityById,
                changeInventoryItemsById,
                user,
                new TimestampProviderImpl());

        activity.get().notifyPriceChanged(builtTransaction);
    }


    @Override
    public void clearBasket() {
        // Emptying the basket clears the return selection, with the same exception for invoices.
        clearAll();
    }


    @Override
    public void addShoppingCartEntry(TransactionItem transactionItem) {
        // Unused (no adding items available)
    }


    /**
     * minQuantity is a lower threshold: a result below it removes the entry, and a result at or
     * above it is stored. Null or negative quantities and ids that are
     * not selected are ignored. With a threshold of zero, a quantity of zero keeps the entry
     * selected with nothing to return.
     */
    @Override
    public void adjustBasketEntryQuantity(final String shoppingCartEntryId,
                                           BigDecimal quantity,
                                           BigDecimal minQuantity) {
        if (quantity == null || quantity.compareTo(BigDecimal.ZERO) < 0) {
            return;
        }

        if (!returnedItems.containsKey(shoppingCartEntryId)) {
            return;
        }

        TransactionDetailEntryItem item = returnedItems.get(shoppingCartEntryId);

        // Invoices are always returned in full, so any request is replaced by the original
        // quantity. Other items are capped at what is left to return, e.g. asking for 7 of 5 with
        // 1 already returned stores 4.
        BigDecimal remainingQuantity = item.getTransactionItem().getQuantity();
        BigDecimal alreadyReturnedQuantity =
                TransactionUtils.getAlreadyReturnedQuantity(originalTransaction, item.getTransactionItem());

        if (!isInvoice && alreadyReturnedQuantity != null) {
            remainingQuantity = remainingQuantity.subtract(alreadyReturnedQuantity);
        }

        if (isInvoice || quantity.compareTo(remainingQuantity) > 0) {
            quantity = remainingQuantity;
        }

        // Example from the minus button: an item with order quantity 2 at quantity 2 asks for 0
        // with threshold 2, and 0 < 2, so the entry is removed.
        if (quantity.compareTo(minQuantity) < 0) {
            removeItemByIdAndNotifyView(shoppingCartEntryId);

            return;
        }


        // Both maps take the capped value. This overwrites any separate inventory value set
        // earlier through updateChangeInventory.
        returnItemsQuantityById.put(shoppingCartEntryId, quantity);
        changeInventoryItemsById.put(shoppingCartEntryId, quantity);

        TransactionDetailActivity activity = this.activity.get();

        // If the activity is gone the maps still change, but no preview is built and nothing is
        // shown.
        if (activity != null) {
            Transaction builtTransaction = createReturnTransaction(activity,
                    originalTransaction,
                    returnItemsQuantityById,
                    changeInventoryItemsById,
                    user,
                    new TimestampProviderImpl());

            activity.notifyPriceChanged(builtTransaction);

            activity.notifyQuantityChanged(shoppingCartEntryId, quantity);
            activity.notifyChangeInventoryChanged(shoppingCartEntryId, quantity);
        }
    }


    @Override
    public void addVariant(Product product, Variant variant) {
        // Unused (no adding items available)
    }


    /**
     * Drops the id from all three maps. If the activity is alive, it rebuilds the price and
     * refreshes the list. Used both when a quantity falls below its threshold and when minus is
     * pressed on an adaptive-price item.
     */
    private void removeItemByIdAndNotifyView(String shoppingCartEntryId) {
        returnItemsQuantityById.remove(shoppingCartEntryId);
        returnedItems.remove(shoppingCartEntryId);
        changeInventoryItemsById.remove(shoppingCartEntryId);

        final TransactionDetailActivity activity = this.activity.get();

        if (activity != null) {
            Transaction builtTransaction = createReturnTransaction(activity,
                    originalTransaction,
                    returnItemsQuantityById,
                    changeInventoryItemsById,
                    user,
                    new TimestampProviderImpl());

            activity.notifyPriceChanged(builtTransaction);
            activity.notifyReturnedItemsDataSetChanged(returnedItems);
        }
    }


    @Override
    public void setShoppingCartNote(String note) {
        // Stored so that later rebuilds carry the note. This call only tells the view; it does not
        // rebuild the price.
        this.note = note;

        activity.get().notifyNoteChanged(note);
    }


    @Override
    public void setShoppingCartCustomer(Transaction transaction) {
        // Unused (no customer adding available)
    }


    @Override
    public void setShoppingCartDiscount(BigDecimal percentageDiscount, BigDecimal absoluteDiscount) {
        // Unused (no discounts on returns)
    }


    @Override
    public void setShoppingCartEntryNote(final String entryId, final String note) {
        // Notes can only be set on selected entries; unknown ids are ignored.
        final TransactionDetailEntryItem item = returnedItems.get(entryId);

        if (item != null) {
            // Written onto the transaction item that the selected entry holds.
            item.getTransactionItem().setItemNote(note);

            activity.get().notifyReturnedItemsDataSetChanged(returnedItems);
            // no price update needed for note change
        }
    }


    @Override
    public void onCartEntryMinusClicked(final String entryId) {
        final TransactionDetailEntryItem item = returnedItems.get(entryId);

        if (item != null) {
            BigDecimal quantity = returnItemsQuantityById.get(item.getTransactionItem().getId());

            if (quantity != null) {
                // Adaptive-price items have no step size, so minus removes them outright instead
                // of lowering the quantity.
                if (item.isAdaptivePrice()) {
                    removeItemByIdAndNotifyView(entryId);
                } else {
                    // With an order quantity, both the step and the removal threshold are that
                    // quantity. For example, 6 with step 2 asks for 4 and stays selected, while 2
                    // asks for 0, which is below 2, so the entry is removed.
                    if (item.getTransactionItem().getOrderQuantity() != null) {
                        BigDecimal decrement = item.getTransactionItem().getOrderQuantity();
                        adjustBasketEntryQuantity(item.getTransactionItem().getId(),
                                quantity.subtract(decrement),
                                decrement);
                    } else {
                        // Single units step down by 1 with threshold zero. Going from 1 to 0 keeps
                        // the entry selected with nothing to return, and a further press asks for
                        // -1, which is ignored as negative.
                        adjustBasketEntryQuantity(item.getTransactionItem().getId(),
                                quantity.subtract(BigDecimal.ONE),
                                BigDecimal.ZERO);

                        BigDecimal changeInventoryQuantity =
                                changeInventoryItemsById.get(item.getTransactionItem().getId());

                        if (changeInventoryQuantity != null) {
                            quantity.subtract(changeInventoryQuantity).compareTo(BigDecimal.ZERO);
                        }
                    }
                }
            }
        }
    }


    /**
     * Plus adds one order quantity, or one unit when there is none. It is refused while the
     * original has any cancel transaction. It is also refused when the current selection already
     * fills what is left to return, unless the selection equals the full quantity. For example,
     * with quantity 5, 2 already returned and 3 selected, 5 − 2 = 3 ≤ 3 and 3 ≠ 5, so the toast is
     * shown. With 5 selected the request goes through and adjustBasketEntryQuantity caps it at the
     * 3 that are left.
     */
    @Override
    public void onCartEntryPlusClicked(final String entryId) {
        Context context = activity.get();

        final TransactionDetailEntryItem item = returnedItems.get(entryId);

        if (item != null) {
            BigDecimal quantity = item.getTransactionItem().getQuantity();
            BigDecimal returnedQuantity = returnItemsQuantityById.get(item.getTransactionItem().getId());

            if (returnedQuantity != null) {
                BigDecimal alreadyReturnedQuantity =
                        TransactionUtils.getAlreadyReturnedQuantity(originalTransaction, item.getTransactionItem());

                if (!TransactionRepository.getCancelTransactions(originalTransaction.getTransactionId()).isEmpty()) {
                    Toast.makeText(context,
                            R.string.TransactionItemListAdapter_TransactionAlreadyCanceled,
                            Toast.LENGTH_LONG).show();

                } else if (alreadyReturnedQuantity != null &&
                        quantity.subtract(alreadyReturnedQuantity).compareTo(returnedQuantity) <= 0 &&
                        item.getTransactionItem().getQuantity().compareTo(returnedQuantity) != 0) {

                    String messageTemplate = context.getString(R.string.TransactionItemListAdapter_TransactionNoToggle);

                    Toast.makeText(context,
                            String.format(messageTemplate, item.getTransactionItem().getItemName(),
                                    alreadyReturnedQuantity.toBigInteger()),
                            Toast.LENGTH_LONG).show();

                } else {
                    // items without an order quantity are returned one by one
                    BigDecimal increment = item.getTransactionItem().getOrderQuantity() != null
                            ? item.getTransactionItem().getOrderQuantity()
                            : BigDecimal.ONE;
                    // The threshold of zero means a plus press never removes the entry. The cap in
                    // adjustBasketEntryQuantity still applies.
                    adjustBasketEntryQuantity(item.getTransactionItem().getId(),
                            returnedQuantity.add(increment),
                            BigDecimal.ZERO);
                }
            }
        }
    }


    /**
     * Resets the selection, marks the result as cancelled, renders the transaction with checkboxes
     * hidden, and sets up the printable report and the floating-button strategy. Does nothing when
     * the activity is gone.
     */
    public void init(CustomerInvoicePagesHolder holder) {
        if (activity.get() != null) {
            // The argument is the presenter's own map, so the clear inside leaves the selection
            // empty.
            initReturnedItems(returnedItems);
            // Set first, so leaving the screen before anything sets another result reports
            // cancelled to the caller.
            activity.get().setResult(Activity.RESULT_CANCELED);
            activity.get().initForTransaction(originalTransaction);
            activity.get().showCheckBoxes(false, false);
            // The print layout is shown only for users with CRM rights.
            activity.get().showPrintLayout(RightsRepository.getInstance().hasCrmRights());

            // Tax totals of the original, grouped per tax group, handed to the print holder with
            // the invoice.
            final Map<BigDecimal, TaxReport> reports =
                    TransactionCalcUtils.calculateTaxPerTaxGroup(originalTransaction);

            final Invoice invoice = invoiceModel.getInvoiceFromTransaction(originalTransaction);

            // The original transaction is passed for both transaction parameters.
            holder.setUpTransactionReport(invoice,
                    originalTransaction,
                    originalTransaction,
                    reports);

            final TransactionDetailActivity activity = this.activity.get();

            // Strategy priority: an existing invoice wins, then a ZVT connection, and otherwise
            // the default strategy is used.
            if (invoice != null) {
                activity.setFabStrategy(
                        new InvoiceFabStrategy(activity, invoiceModel, originalTransaction, holder));
            } else if (configRepository.isZvtConnected()) {
                activity.setFabStrategy(
                        new ZvtFabStrategy(activity, originalTransaction, holder));
            } else {
                activity.setFabStrategy(
                        new DefaultFabStrategy(activity, originalTransaction, holder));
            }
        }
    }


    /**
     * Overrides only the inventory quantity for one id. The return quantity and the price preview
     * stay as they are, and the id does not have to be selected.
     */
    public void updateChangeInventory(String transactionItemId, BigDecimal changeInventory) {
        changeInventoryItemsById.put(transactionItemId, changeInventory);

        TransactionDetailActivity activity = this.activity.get();

        if (activity != null) {
            activity.notifyChangeInventoryChanged(transactionItemId, changeInventory);
        }
    }


    /**
     * Reloads the transaction by id. Returns go to the workflow that also handles the refund
     * payment; every other type goes to the sale-cancel workflow.
     */
    public void cancelTransaction(String transactionId,
                           String note,
                           RefundTransactionInformation refundTransactionInformation) {
        Transaction transaction = TransactionRepository.getById(transactionId);

        if (transaction.isTransactionTypeReturn()) {
            cancelReturnAndPay(transaction, note, refundTransactionInformation);
        } else {
            cancelTransaction(transaction, note, refundTransactionInformation);
        }
    }


    /**
     * Shows the loading indicator, then starts the workflow with the injected ZVT objects, a new
     * payment config repository and the basket repository. A TransactionInformation object gives
     * the workflow the captured activity, user, note and refund data. The subscription is added to
     * the composite so destroy() stops it.
     */
    private void cancelReturnAndPay(final Transaction transaction,
                                    final String note,
                                    final RefundTransactionInformation refundInformation) {
        // Captured as a strong local, so the callbacks below hold this activity for as long as the
        // workflow keeps them.
        TransactionDetailActivity activity = this.activity.get();

        activity.showLoadingIndicator(true);

        disposable.add(TransactionWorkflowsKt.cancelReturnTransactionAndPayWorkflow(
                zvt,
                zvtConnectivityHelper,
                new FlatpayConfigRepository(ConfigRepository.getInstance()),
                configRepository,
                basketRepository,
                new TransactionInformation() {
                    @Override
                    public Activity parentActivity() {
                        return activity;
                    }

                    @Override
                    public Context context() {
                        return activity;
                    }

                    @Override
                    public User user() {
                        return user;
                    }

                    @Override
                    public Transaction transaction() {
                        return transaction;
                    }

                    @Override
                    public RefundTransactionInformation refundInformation() {
                        return refundInformation;
                    }

                    @Override
                    public String note() {
                        return note;
                    }

                    @Override
                    public TimestampProvider timestampProvider() {
                        // A new timestamp provider is returned on each request.
                        return new TimestampProviderImpl();
                    }

                    @Override
                    public TransactionToFile transactionToFile() {
                        return transactionToFile;
                    }

                    @Override
                    public String cancellationFailedMessage() {
                        // In this workflow, asking for the failure message also hides the loading
                        // indicator.
                        activity.showLoadingIndicator(false);
                        return activity.getString(R.string.ReceiptHistoryCancelationFailed, "");
                    }

                    @Override
                    public void cancellationActivity(RxActivityForResult rxCancelationActivityForResult) {
                        // Stores the workflow's activity-for-result helper on the current
                        // activity, so the result can be routed back to the workflow.
                        TransactionDetailPresenter.this
                                .activity
                                .get()
                                .rxCancelationActivityForResult = rxCancelationActivityForResult;
                    }

                    @Override
                    public void error(Throwable error) {
                        // Errors in this workflow are reported to the logger before the user sees
                        // the generic failure text.
                        logger.report(error);
                        activity.showLoadingIndicator(false);
                        activity.showError(activity.getString(R.string.ReceiptHistoryCancelationFailed, ""));
                    }

                    @Override
                    public ActivityResultLauncher<Intent> cancellationResultLauncher() {
                        // The launcher registered on the activity, which the workflow uses to
                        // start the cancellation screen.
                        return activity.cancelLauncher;
                    }
                }));
    }


    /**
     * Same shape as cancelReturnAndPay but with no payment dependencies. Here errors are not
     * logged, and asking for the failure message leaves the indicator as it is.
     */
    private void cancelTransaction(Transaction transaction, String note, RefundTransactionInformation refundTransactionInformation) {
        TransactionDetailActivity activity = this.activity.get();

        activity.showLoadingIndicator(true);

        disposable.add(TransactionWorkflowsKt.cancelSaleTransactionWorkflow(
                new TransactionInformation() {
                    @Override
                    public Activity parentActivity() {
                        return activity;
                    }

                    @Override
                    public Context context() {
                        return activity;
                    }

                    @Override
                    public User user() {
                        return user;
                    }

                    @Override
                    public Transaction transaction() {
                        return transaction;
                    }

                    @Override
                    public RefundTransactionInformation refundInformation() {
                        return refundTransactionInformation;
                    }

                    @Override
                    public String note() {
                        return note;
                    }

                    @Override
                    public TimestampProvider timestampProvider() {
                        return new TimestampProviderImpl();
                    }

                    @Override
                    public TransactionToFile transactionToFile() {
                        return transactionToFile;
                    }

                    @Override
                    public String cancellationFailedMessage() {
                        return activity.getString(R.string.ReceiptHistoryCancelationFailed, "");
                    }

                    @Override
                    public void cancellationActivity(RxActivityForResult rxCancelationActivityForResult) {
                        TransactionDetailPresenter.this
                                .activity
                                .get()
                                .rxCancelationActivityForResult = rxCancelationActivityForResult;
                    }

                    @Override
                    public void error(Throwable error) {
                        activity.showLoadingIndicator(false);
                        activity.showError(activity.getString(R.string.ReceiptHistoryCancelationFailed, ""));
                    }

                    @Override
                    public ActivityResultLauncher<Intent> cancellationResultLauncher() {
                        return activity.cancelLauncher;
                    }
                }));

    }


    /**
     * Builds a return from the current selection for callers in this package, using a fresh
     * timestamp provider.
     */
    Transaction buildReturnTransaction() {
         return createReturnTransaction(activity.get(),
                originalTransaction,
                returnItemsQuantityById,
                changeInventoryItemsById,
                user,
                new TimestampProviderImpl());
    }


    /**
     * Updates invoice status and payment for the original through the invoice model.
     */
    void updateInvoiceStatus() {
        this.invoiceModel.updateInvoiceStatusAndPayment(originalTransaction);
    }


    /**
     * Shows the checkboxes, and passes the invoice flag so the view can show them in invoice mode.
     */
    public void showCheckBoxes() {
        TransactionDetailActivity activity = this.activity.get();

        if (activity != null) {
            activity.showCheckBoxes(true, isInvoice);
        }
    }


    private void initReturnedItems(Map<String, TransactionDetailEntryItem> returnedItems) {
        TransactionDetailActivity activity = this.activity.get();
        if (activity != null) {
            this.returnedItems.clear();
            this.returnedItems.putAll(returnedItems);
        }
    }


    /**
     * Always builds a RETURN paid in cash, with an empty list and null for the last two arguments.
     * The presenter's current note is then set on the result.
     */
    private Transaction createReturnTransaction(Context context,
                                                Transaction origTransaction,
                                                Map<String, BigDecimal> quantityMap,
                                                Map<String, BigDecimal> changeInventoryMap,
                                                User user,
                                                TimestampProvider timestampProvider) {

        Transaction transaction = TransactionUtils.getReverseTransaction(
                context,
                origTransaction,
                quantityMap,
                changeInventoryMap,
                TransactionType.RETURN,
                PaymentType.CASH,
                user,
                timestampProvider,
                Collections.emptyList(),
                null);

        transaction.setNote(note);
        return transaction;
    }


    /**
     * Checks run in a fixed order, and the first failure shows its own error and returns false.
     * The order is: negative single gross deposit, voucher redemption, any cancel of the original,
     * a linked voucher with a non-zero used amount, and nothing left to return.
     */
    private boolean canItemBeReturned(final TransactionDetailEntryItem item, Context context) {
        if (item.getTransactionItem().hasDeposit() &&
                item.getTransactionItem().getSingleGrossDeposit().compareTo(BigDecimal.ZERO) < 0) {

            activity.get().showError(
                    activity.get().getString(R.string.TransactionItemListAdapter_DepositReturnsMayNotBeReturned));

            return false;
        }

        if (item.getTransactionItem().isVoucherRedemption()) {
            activity.get().showError(
                    activity.get().getString(R.string.TransactionRepositoryVoucherRedemptionReturnNotAllowed));

            return false;
        }

        BigDecimal quantity = item.getTransactionItem().getQuantity();

        BigDecimal alreadyReturnedQuantity =
                TransactionUtils.getAlreadyReturnedQuantity(originalTransaction, item.getTransactionItem());

        Map<String, Transaction> allAssociatedCancelTransactions =
                TransactionRepository.getCancelTransactions(originalTransaction.getTransactionId());

        Voucher voucher = null;
        // Looks up the voucher change recorded for this item, if there is one, to find the voucher
        // linked to it.
        VoucherChange vc = VoucherChangeRepository.getVoucherChangeByTransactionItemId(null,
                item.getTransactionItem().getId());

        if (vc != null) {
            voucher = VoucherRepository.getVoucherByVoucherId(vc.getVoucherId());
        }

        if (!allAssociatedCancelTransactions.isEmpty()) {
            activity.get().showError(
                    activity.get().getString(R.string.TransactionItemListAdapter_TransactionAlreadyCanceled));

            return false;
        } else if (voucher != null && voucher.getUsedAmount() != null && voucher.getUsedAmount().compareTo(BigDecimal.ZERO) != 0) {
            activity.get().showError(
                    activity.get().getString(R.string.TransactionRepositoryVoucherAlreadyUsedNotReturnable));

            return false;
        } else if (alreadyReturnedQuantity != null && quantity.subtract(alreadyReturnedQuantity).compareTo(BigDecimal.ZERO) <= 0) {
            String messageTemplate = context.getString(R.string.TransactionItemListAdapter_TransactionNoToggle);

            activity.get().showError(
                    String.format(messageTemplate, item.getTransactionItem().getItemName(),
                            alreadyReturnedQuantity.toBigInteger()));

            return false;
        }

        return true;
    }


    public boolean isInvoice() {
        return this.isInvoice;
    }


    /**
     * Disposes every cancellation subscription, which stops any workflow still running. Call this
     * when the screen is torn down.
     */
    public void destroy() {
        this.disposable.dispose();
    }
}
