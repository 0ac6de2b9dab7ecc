/*
 * Screen that shows one stored transaction, found by an id in its intent, and lets the user select
 * items to return it or cancel it. onCreate checks for a logged-in user, requires the
 * TRANSACTION_ID extra, registers the result launchers, builds the Dagger graph through
 * component(), injects the presenter and binds the view holders, whose setup and presenter.init
 * need that presenter. After that the presenter drives the screen through initForTransaction, the
 * notify methods and showCheckBoxes, while the ShoppingCartModifier methods forward edits back to
 * it. sanitize drops the component and destroys the presenter on back, after a finished return,
 * and in onDestroy.
 */
package com.melreria.melreria.transaction.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.printer.epson.PrintResult;
import com.melreria.melreria.printer.epson.PrintTaskListener;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity;
import com.melreria.melreria.transaction.detail.di.DaggerTransactionDetailComponent;
import com.melreria.melreria.transaction.detail.di.TransactionDetailComponent;
import com.melreria.melreria.transaction.detail.di.TransactionDetailModule;
import com.melreria.melreria.transaction.detail.strategy.FabStrategy;
import com.melreria.melreria.transaction.detail.viewholder.CartViewHolder;
import com.melreria.melreria.transaction.detail.viewholder.HeaderViewHolder;
import com.melreria.melreria.transaction.detail.viewholder.PositionsListViewHolder;
import com.melreria.melreria.transaction.detail.viewholder.ToolbarViewHolder;
import com.melreria.melreria.transaction.detail.viewholder.TransactionTotalViewHolder;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.RefundTransactionInformation;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.util.LocaThread;
import com.melreria.melreria.view_components.RennetroActionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class TransactionDetailActivity extends AppCompatActivity implements PrintTaskListener, ShoppingCartModifier, DialogInterface.OnDismissListener {
    /**
     * Intent extra key holding the transaction id as a String; onCreate throws when it is absent,
     * and component() passes the value to TransactionDetailModule.
     */
    public static final String TRANSACTION_ID = (TransactionDetailActivity.class.getName() + ".TransactionId");
    private RennetroActionBar actionBar;
    /**
     * Must be assigned before onCreate builds rxCancelationActivityForResult, which receives this
     * launcher in its constructor.
     */
    public ActivityResultLauncher<Intent> cancelLauncher;
    /**
     * Built lazily by component() and set back to null by sanitize, so a later call builds a new
     * graph.
     */
    private TransactionDetailComponent component;
    private final CartViewHolder cartViewHolder = new CartViewHolder();
    private final HeaderViewHolder header = new HeaderViewHolder();
    private RelativeLayout pdfHolderLayout;
    @Inject
    protected TransactionDetailPresenter presenter;
    private final PositionsListViewHolder positionsList = new PositionsListViewHolder();
    private ActivityResultLauncher<Intent> returnLauncher;
    public RxActivityForResult rxCancelationActivityForResult;
    /**
     * Non-null only while the saving dialog is showing; showLoadingIndicator keeps at most one at
     * a time.
     */
    private SavingTransactionDialog savingTransactionDialog = null;
    private final ToolbarViewHolder toolbar = new ToolbarViewHolder(this);
    private Toast toast;
    private final TransactionTotalViewHolder transactionTotal = new TransactionTotalViewHolder();

    protected void onCreate(Bundle savedInstanceState) {
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        ApplicationState applicationState = (ApplicationState) getApplication();
        // Without a logged-in user no component can be built, so super still runs as Android
        // requires, but with null state so nothing is restored, and the user is sent to login
        // before the activity closes.
        if (applicationState.getLoggedInUser() == null) {
            super.onCreate(null);
            applicationState.goToActivityLogin();
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        // component() hands this id to the module, so a missing extra throws here instead of
        // failing later.
        if (!getIntent().hasExtra(TRANSACTION_ID)) {
            throw new IllegalStateException("No transaction ID on TransactionDetailActivity");
        }
        // Launchers must be registered while the activity is being created; registering after it
        // has started throws IllegalStateException.
        registerForActivityResults();
        this.rxCancelationActivityForResult = new RxActivityForResult(this.cancelLauncher, IntermediateStatusActivity.intentForCancelIntermediateStatus(this));
        TransactionDetailComponent detailComponent = component();
        // component() returns null only when resolveCashierOrRedirect found no user, in which case
        // the login redirect has already been triggered.
        if (detailComponent == null) {
            finish();
            return;
        }
        // Injection must come before bindViewHolders, because setUp and presenter.init use the
        // injected presenter.
        detailComponent.inject(this);
        bindViewHolders();
        // Back button in the action bar skips the checkbox handling of onBackPressed()
        this.actionBar.setOnBackButtonClickedAction(new View.OnClickListener() {
            public final void onClick(View view) {
                TransactionDetailActivity.super.onBackPressed();
            }
        });
    }

    private void registerForActivityResults() {
        // RESULT_OK means the return checkout finished: selection mode ends, OK is reported to the
        // caller and the activity closes. Any other result only hides the loading dialog.
        this.returnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public void onActivityResult(ActivityResult activityResult) {
                if (activityResult.getResultCode() != RESULT_OK) {
                    TransactionDetailActivity.this.showLoadingIndicator(false);
                    return;
                }
                TransactionDetailActivity.this.showLoadingIndicator(false);
                TransactionDetailActivity.this.showCheckBoxes(false, false);
                TransactionDetailActivity.this.setResult(RESULT_OK);
                TransactionDetailActivity.this.sanitizedFinish();
            }
        });
        // Only a RESULT_OK result is forwarded to the Rx wrapper. Any other result just hides the
        // loading dialog, and the wrapper receives nothing.
        this.cancelLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public void onActivityResult(ActivityResult activityResult) {
                if (activityResult.getResultCode() != RESULT_OK) {
                    TransactionDetailActivity.this.showLoadingIndicator(false);
                    return;
                }
                TransactionDetailActivity.this.rxCancelationActivityForResult.onActivityResult(activityResult.getResultCode(), activityResult.getData());
            }
        });
    }

    /**
     * Passing true first calls itself with false, which dismisses any dialog already showing, so
     * repeated true calls replace the dialog instead of stacking them.
     */
    public void showLoadingIndicator(Boolean show) {
        if (show) {
            showLoadingIndicator(false);
            this.savingTransactionDialog = new SavingTransactionDialog(this);
            this.savingTransactionDialog.show();
            return;
        }
        if (this.savingTransactionDialog != null) {
            this.savingTransactionDialog.dismiss();
            this.savingTransactionDialog = null;
        }
    }

    /**
     * Returns the cached component or builds it: the tenant setting is parsed as a long and used
     * both for the module and for a TransactionToFile tied to the current cash period, and the
     * module also gets the cashier, the transaction id, a new InvoiceRepository and an
     * InvoiceEngine on the shared OkHttpClient, plus a PrinterModule. When no user is logged in it
     * returns null and caches nothing, so the next call tries again.
     */
    public TransactionDetailComponent component() {
        if (this.component == null) {
            ApplicationState applicationState = (ApplicationState) getApplication();
            User cashier = resolveCashierOrRedirect(applicationState);
            if (cashier == null) {
                return null;
            }
            // Long.parseLong throws NumberFormatException if the stored tenant value is null or
            // not a whole number.
            long tenantId = Long.parseLong(ConfigRepository.getInstance().getString("tenant"));
            OkHttpClient okHttpClient = HttpServiceClient.getInstance().getOkHttpClient(this);
            this.component = DaggerTransactionDetailComponent.builder().transactionDetailModule(new TransactionDetailModule(this, cashier, getIntent().getStringExtra(TRANSACTION_ID), new InvoiceRepository(), tenantId, new InvoiceEngine(okHttpClient, this), ExceptionReporter.INSTANCE, new TransactionToFile(getExternalCacheDir(), tenantId, applicationState.getCurrentCashPeriod(), ExceptionReporter.INSTANCE))).printerModule(new PrinterModule((ApplicationState) getApplicationContext())).build();
        }
        return this.component;
    }

    /**
     * Returns the logged-in user, or triggers the login redirect and returns null. It does not
     * finish the activity; onCreate does that when it gets null.
     */
    static User resolveCashierOrRedirect(ApplicationState applicationState) {
        User loggedInUser = applicationState.getLoggedInUser();
        if (loggedInUser != null) {
            return loggedInUser;
        }
        applicationState.goToActivityLogin();
        return null;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityExtensionsKt.saveApplicationStateData(this, outState);
    }

    /**
     * While the selection checkboxes are visible, back only leaves selection mode; otherwise the
     * presenter is torn down before the activity closes.
     */
    public void onBackPressed() {
        if (this.positionsList.areCheckboxesShowing()) {
            showCheckBoxes(false, false);
            return;
        }
        sanitize();
        super.onBackPressed();
    }

    protected void onStart() {
        super.onStart();
        // On each start the presenter refreshes the invoice status through LocaThread.ioThread;
        // the lambda returns null because that callback has to return a value.
        LocaThread.ioThread(() -> {
            this.presenter.updateInvoiceStatus();
            return null;
        });
    }

    /**
     * This method and the other ShoppingCartModifier methods below only forward to the presenter.
     */
    public void clearBasket() {
        this.presenter.clearBasket();
    }

    public void setShoppingCartCustomer(Transaction transaction) {
        this.presenter.setShoppingCartCustomer(transaction);
    }

    public void addShoppingCartEntry(TransactionItem transactionItem) {
        this.presenter.addShoppingCartEntry(transactionItem);
    }

    public void addVariant(Product product, Variant variant) {
        this.presenter.addVariant(product, variant);
    }

    public void adjustBasketEntryQuantity(String shoppingCartEntryId, BigDecimal quantity, BigDecimal minQuantity) {
        this.presenter.adjustBasketEntryQuantity(shoppingCartEntryId, quantity, minQuantity);
    }

    public void setShoppingCartNote(String note) {
        this.presenter.setShoppingCartNote(note);
    }

    public void setShoppingCartEntryNote(String entryId, String note) {
        this.presenter.setShoppingCartEntryNote(entryId, note);
    }

    public void setShoppingCartDiscount(BigDecimal percentageDiscount, BigDecimal absoluteDiscount) {
        this.presenter.setShoppingCartDiscount(percentageDiscount, absoluteDiscount);
    }

    public void onPrintFinished(PrintResult printResult) {
    }

    /**
     * Fills the header (given the transaction and the one found by its original transaction id),
     * totals and toolbar, then builds one list entry per transaction item. An item whose product
     * is not found gets order quantity 1 and is marked as not adaptive-price.
     */
    public void initForTransaction(Transaction transaction) {
        Transaction originalTransaction = TransactionRepository.getById(transaction.getOriginalTransactionId());
        this.header.fill(this, transaction, originalTransaction);
        this.transactionTotal.fill(transaction);
        this.toolbar.fill();
        ArrayList<TransactionDetailEntryItem> entryItems = new ArrayList<>();
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            Product product = ProductRepository.getById(transactionItem.getProductId());
            boolean isAdaptivePrice = product != null && product.isAdaptivePrice();
            // Sets the value on the transaction's own item object, so the cart view holder sees
            // the same order quantity when it gets this transaction below.
            transactionItem.setOrderQuantity(product == null ? BigDecimal.ONE : product.getOrderQuantity());
            entryItems.add(new TransactionDetailEntryItem(transactionItem, isAdaptivePrice));
        }
        this.positionsList.setItems(entryItems);
        // this::showCheckout becomes the action the cart uses to start the return checkout.
        this.cartViewHolder.initForTransaction(this, transaction, this.presenter, this::showCheckout, this.presenter.isInvoice());
    }

    public void setFabStrategy(FabStrategy fabStrategy) {
        this.header.setFabStrategy(fabStrategy);
    }

    /**
     * Turning selection mode on hides the header action button and shows the cart actions; turning
     * it off reverses both and calls presenter.clearAll.
     */
    public void showCheckBoxes(boolean show, boolean isInvoice) {
        this.positionsList.showCheckboxes(show, isInvoice);
        this.header.showFab(!show);
        this.cartViewHolder.showCartActions(show);
        if (!show) {
            this.presenter.clearAll();
        }
    }

    /**
     * Returned-item changes go to both the positions list and the cart, so the two views stay in
     * step.
     */
    public void notifyReturnedItemsDataSetChanged(Map<String, TransactionDetailEntryItem> returnedItems) {
        this.positionsList.updateReturnedItems(returnedItems);
        this.cartViewHolder.updateReturnedItems(returnedItems);
    }

    public void notifyPriceChanged(Transaction transaction) {
        this.cartViewHolder.updatePrice(this, transaction);
    }

    public void notifyQuantityChanged(String transactionItemId, BigDecimal quantity) {
        this.cartViewHolder.updateReturnQuantity(transactionItemId, quantity);
    }

    public void notifyChangeInventoryChanged(String transactionItemId, BigDecimal changeInventory) {
        this.cartViewHolder.updateChangeInventoryQuantity(transactionItemId, changeInventory);
    }

    public void notifyNoteChanged(String note) {
        this.cartViewHolder.updateReturnTransactionNote(note);
    }

    public void showPrintLayout(boolean show) {
        this.pdfHolderLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void cancelTransaction(String transactionId, String note, RefundTransactionInformation refundTransactionInformation) {
        this.presenter.cancelTransaction(transactionId, note, refundTransactionInformation);
    }

    private void bindViewHolders() {
        this.actionBar = findViewById(R.id.TransactionDetailActionBar);
        this.pdfHolderLayout = findViewById(R.id.TransactionDetailCustomerInvoicePreviewRelativeLayout);
        this.header.bindViews(this);
        this.transactionTotal.bindViews(this);
        this.toolbar.bindViews(this);
        this.positionsList.bindViews(this);
        this.cartViewHolder.bindViews(this);
        this.positionsList.setUp(this, this.presenter);
        this.cartViewHolder.setUp(this, this.presenter);
        CustomerInvoicePagesHolder customerInvoicePagesHolder = findViewById(R.id.TransactionDetailCustomerInvoicePagesHolder);
        this.presenter.init(customerInvoicePagesHolder);
    }

    /**
     * Builds the return transaction from the presenter and stores it in TransactionModel before
     * launching ReturnCheckoutActivity; if it has no items nothing is launched. The result arrives
     * in returnLauncher's callback.
     */
    private void showCheckout() {
        Transaction returnTransaction = this.presenter.buildReturnTransaction();
        if (returnTransaction.getTransactionItemsById().size() > 0) {
            TransactionModel.getInstance().setTransaction(returnTransaction);
            this.returnLauncher.launch(new Intent(this, ReturnCheckoutActivity.class));
        }
    }

    protected void showError(String message) {
        // The toast is kept so onPause can cancel it.
        this.toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        this.toast.show();
    }

    protected void onPause() {
        super.onPause();
        hideError();
    }

    private void hideError() {
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    /**
     * Used after a successful return; onDestroy later calls sanitize again.
     */
    private void sanitizedFinish() {
        sanitize();
        finish();
    }

    /**
     * The presenter can be null because onCreate may finish before injection, and onDestroy still
     * calls this method.
     */
    private void sanitize() {
        this.component = null;
        if (this.presenter != null) {
            this.presenter.destroy();
        }
    }

    protected void onDestroy() {
        // Dismisses any saving dialog so it does not stay attached to the window of a destroyed
        // activity.
        showLoadingIndicator(false);
        sanitize();
        super.onDestroy();
    }

    /**
     * When a dialog that reports to this listener is dismissed, SecondDisplayManager is asked to
     * show the cart.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        SecondDisplayManager.showCart(this);
    }
}
