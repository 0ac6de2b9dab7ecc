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

/**
 * Shows one stored transaction, picked by the TRANSACTION_ID extra, and lets the cashier select
 * items to return or cancel it. Most work is passed on to the injected presenter.
 */
public class TransactionDetailActivity extends AppCompatActivity implements PrintTaskListener, ShoppingCartModifier, DialogInterface.OnDismissListener {
    /**
     * Prefixed with the class name so the key does not clash with other extras.
     */
    public static final String TRANSACTION_ID = (TransactionDetailActivity.class.getName() + ".TransactionId");
    private RennetroActionBar actionBar;
    public ActivityResultLauncher<Intent> cancelLauncher;
    private TransactionDetailComponent component;
    private final CartViewHolder cartViewHolder = new CartViewHolder();
    private final HeaderViewHolder header = new HeaderViewHolder();
    private RelativeLayout pdfHolderLayout;
    @Inject
    protected TransactionDetailPresenter presenter;
    private final PositionsListViewHolder positionsList = new PositionsListViewHolder();
    private ActivityResultLauncher<Intent> returnLauncher;
    public RxActivityForResult rxCancelationActivityForResult;
    private SavingTransactionDialog savingTransactionDialog = null;
    private final ToolbarViewHolder toolbar = new ToolbarViewHolder(this);
    private Toast toast;
    private final TransactionTotalViewHolder transactionTotal = new TransactionTotalViewHolder();

    /**
     * Application state is restored before the login check, so a process recreated from a saved
     * bundle can still find its logged-in user.
     */
    protected void onCreate(Bundle bundle) {
        ActivityExtensionsKt.restoreApplicationStateData(this, bundle);
        ApplicationState applicationState = (ApplicationState) getApplication();
        // With no user, super.onCreate gets null so no saved state is restored. Login is then
        // opened and this activity closes.
        if (applicationState.getLoggedInUser() == null) {
            super.onCreate((Bundle) null);
            applicationState.goToActivityLogin();
            finish();
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_transaction_detail);
        // The id is required. Starting this activity without it crashes here.
        if (!getIntent().hasExtra(TRANSACTION_ID)) {
            throw new IllegalStateException("No transaction ID on TransactionDetailActivity");
        }
        // Launchers must be registered before the activity starts. The next line also needs
        // cancelLauncher to be already set.
        registerForActivityResults();
        this.rxCancelationActivityForResult = new RxActivityForResult(this.cancelLauncher, IntermediateStatusActivity.intentForCancelIntermediateStatus(this));
        TransactionDetailComponent component2 = component();
        // component() returns null after redirecting to login, so the activity stops here without
        // injecting.
        if (component2 == null) {
            finish();
            return;
        }
        component2.inject(this);
        // Needs the injected presenter, so it must come after inject.
        bindViewHolders();
        // Back button in the action bar skips the checkbox handling of onBackPressed()
        this.actionBar.setOnBackButtonClickedAction(new View.OnClickListener() {
            public final void onClick(View view) {
                TransactionDetailActivity.super.onBackPressed();
            }
        });
    }

    private void registerForActivityResults() {
        // A result of -1 (RESULT_OK) means the return checkout finished: selection mode ends, OK
        // is reported to the caller and the activity closes. Any other result only hides the
        // loading dialog.
        this.returnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public void onActivityResult(ActivityResult activityResult) {
                if (activityResult.getResultCode() != -1) {
                    TransactionDetailActivity.this.showLoadingIndicator(false);
                    return;
                }
                TransactionDetailActivity.this.showLoadingIndicator(false);
                TransactionDetailActivity.this.showCheckBoxes(false, false);
                TransactionDetailActivity.this.setResult(-1);
                TransactionDetailActivity.this.sanitizedFinish();
            }
        });
        // Only a -1 result is forwarded to the Rx wrapper. Any other result just hides the loading
        // dialog, and the wrapper receives nothing.
        this.cancelLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public void onActivityResult(ActivityResult activityResult) {
                if (activityResult.getResultCode() != -1) {
                    TransactionDetailActivity.this.showLoadingIndicator(false);
                    return;
                }
                TransactionDetailActivity.this.rxCancelationActivityForResult.onActivityResult(activityResult.getResultCode(), activityResult.getData());
            }
        });
    }

    /**
     * true creates and shows a new dialog. false dismisses the current one, and does nothing if
     * none is showing.
     */
    public void showLoadingIndicator(Boolean bool) {
        if (bool) {
            showLoadingIndicator(false);
            this.savingTransactionDialog = new SavingTransactionDialog(this);
            this.savingTransactionDialog.show();
            return;
        }
        SavingTransactionDialog savingTransactionDialog2 = this.savingTransactionDialog;
        if (savingTransactionDialog2 != null) {
            savingTransactionDialog2.dismiss();
            this.savingTransactionDialog = null;
        }
    }

    /**
     * Built lazily once and cached until sanitize clears it. Returns null when no user is logged
     * in, after login has been started.
     */
    public TransactionDetailComponent component() {
        if (this.component == null) {
            ApplicationState applicationState = (ApplicationState) getApplication();
            User resolveCashierOrRedirect = resolveCashierOrRedirect(applicationState);
            if (resolveCashierOrRedirect == null) {
                return null;
            }
            // The tenant config value must parse as a long, or NumberFormatException is thrown
            // here.
            Long valueOf = Long.valueOf(Long.parseLong(ConfigRepository.getInstance().getString("tenant")));
            OkHttpClient okHttpClient = HttpServiceClient.getInstance().getOkHttpClient(this);
            // The same tenant id is given to both the module and the TransactionToFile writer.
            this.component = DaggerTransactionDetailComponent.builder().transactionDetailModule(new TransactionDetailModule(this, resolveCashierOrRedirect, getIntent().getStringExtra(TRANSACTION_ID), new InvoiceRepository(), valueOf.longValue(), new InvoiceEngine(okHttpClient, this), ExceptionReporter.INSTANCE, new TransactionToFile(getExternalCacheDir(), valueOf.longValue(), applicationState.getCurrentCashPeriod(), ExceptionReporter.INSTANCE))).printerModule(new PrinterModule((ApplicationState) getApplicationContext())).build();
        }
        return this.component;
    }

    /**
     * Returns the logged-in user, or starts login and returns null. Callers must stop on null.
     */
    static User resolveCashierOrRedirect(ApplicationState applicationState) {
        User loggedInUser = applicationState.getLoggedInUser();
        if (loggedInUser != null) {
            return loggedInUser;
        }
        applicationState.goToActivityLogin();
        return null;
    }

    /**
     * Saved after super into the same bundle that onCreate restores from.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ActivityExtensionsKt.saveApplicationStateData(this, bundle);
    }

    /**
     * While checkboxes are showing, back only leaves selection mode. Otherwise it destroys the
     * presenter and leaves.
     */
    public void onBackPressed() {
        if (this.positionsList.areCheckboxesShowing()) {
            showCheckBoxes(false, false);
            return;
        }
        sanitize();
        super.onBackPressed();
    }

    /**
     * Invoice status is refreshed on an IO thread every time the activity starts.
     */
    protected void onStart() {
        super.onStart();
        LocaThread.ioThread(() -> {
            this.presenter.updateInvoiceStatus();
            return null;
        });
    }

    /**
     * The ShoppingCartModifier methods below pass straight through to the presenter.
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

    public void adjustBasketEntryQuantity(String str, BigDecimal bigDecimal, BigDecimal bigDecimal2) {
        this.presenter.adjustBasketEntryQuantity(str, bigDecimal, bigDecimal2);
    }

    public void setShoppingCartNote(String str) {
        this.presenter.setShoppingCartNote(str);
    }

    public void setShoppingCartEntryNote(String str, String str2) {
        this.presenter.setShoppingCartEntryNote(str, str2);
    }

    public void setShoppingCartDiscount(BigDecimal bigDecimal, BigDecimal bigDecimal2) {
        this.presenter.setShoppingCartDiscount(bigDecimal, bigDecimal2);
    }

    /**
     * Print results need no handling here.
     */
    public void onPrintFinished(PrintResult printResult) {
    }

    public void initForTransaction(Transaction transaction) {
        // Looks up the transaction this one refers to by its original id. The header receives
        // both.
        Transaction byId = TransactionRepository.getById(transaction.getOriginalTransactionId());
        this.header.fill(this, transaction, byId);
        this.transactionTotal.fill(transaction);
        this.toolbar.fill();
        ArrayList<TransactionDetailEntryItem> arrayList = new ArrayList<>();
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            Product byId2 = ProductRepository.getById(transactionItem.getProductId());
            // A product no longer in the repository counts as not adaptive-priced, with an order
            // quantity of one.
            boolean z = byId2 != null && byId2.isAdaptivePrice();
            transactionItem.setOrderQuantity(byId2 == null ? BigDecimal.ONE : byId2.getOrderQuantity());
            arrayList.add(new TransactionDetailEntryItem(transactionItem, z));
        }
        this.positionsList.setItems(arrayList);
        // showCheckout is handed over as the action that starts return checkout.
        this.cartViewHolder.initForTransaction(this, transaction, this.presenter, this::showCheckout, this.presenter.isInvoice());
    }

    public void setFabStrategy(FabStrategy fabStrategy) {
        this.header.setFabStrategy(fabStrategy);
    }

    /**
     * While checkboxes are shown the fab is hidden. Leaving selection mode also calls
     * presenter.clearAll.
     */
    public void showCheckBoxes(boolean z, boolean z2) {
        this.positionsList.showCheckboxes(z, z2);
        this.header.showFab(!z);
        this.cartViewHolder.showCartActions(z);
        if (!z) {
            this.presenter.clearAll();
        }
    }

    public void notifyReturnedItemsDataSetChanged(Map<String, TransactionDetailEntryItem> map) {
        this.positionsList.updateReturnedItems(map);
        this.cartViewHolder.updateReturnedItems(map);
    }

    public void notifyPriceChanged(Transaction transaction) {
        this.cartViewHolder.updatePrice(this, transaction);
    }

    public void notifyQuantityChanged(String str, BigDecimal bigDecimal) {
        this.cartViewHolder.updateReturnQuantity(str, bigDecimal);
    }

    public void notifyChangeInventoryChanged(String str, BigDecimal bigDecimal) {
        this.cartViewHolder.updateChangeInventoryQuantity(str, bigDecimal);
    }

    public void notifyNoteChanged(String str) {
        this.cartViewHolder.updateReturnTransactionNote(str);
    }

    public void showPrintLayout(boolean z) {
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.pdfHolderLayout.setVisibility(z ? 0 : 8);
    }

    public void cancelTransaction(String str, String str2, RefundTransactionInformation refundTransactionInformation) {
        this.presenter.cancelTransaction(str, str2, refundTransactionInformation);
    }

    /**
     * Views are bound before setUp and presenter.init, which receive this activity and the pages
     * holder.
     */
    private void bindViewHolders() {
        this.actionBar = (RennetroActionBar) findViewById(R.id.TransactionDetailActionBar);
        this.pdfHolderLayout = (RelativeLayout) findViewById(R.id.TransactionDetailCustomerInvoicePreviewRelativeLayout);
        this.header.bindViews(this);
        this.transactionTotal.bindViews(this);
        this.toolbar.bindViews(this);
        this.positionsList.bindViews(this);
        this.cartViewHolder.bindViews(this);
        this.positionsList.setUp(this, this.presenter);
        this.cartViewHolder.setUp(this, this.presenter);
        CustomerInvoicePagesHolder customerInvoicePagesHolder = (CustomerInvoicePagesHolder) findViewById(R.id.TransactionDetailCustomerInvoicePagesHolder);
        this.presenter.init(customerInvoicePagesHolder);
    }

    /**
     * Return checkout opens only if the built return has at least one item. The transaction is
     * handed over through the shared TransactionModel, not through the intent.
     */
    private void showCheckout() {
        Transaction buildReturnTransaction = this.presenter.buildReturnTransaction();
        if (buildReturnTransaction.getTransactionItemsById().size() > 0) {
            TransactionModel.getInstance().setTransaction(buildReturnTransaction);
            this.returnLauncher.launch(new Intent(this, ReturnCheckoutActivity.class));
        }
    }

    protected void showError(String str) {
        // Duration 1 is Toast.LENGTH_LONG. The toast is kept so onPause can cancel it.
        this.toast = Toast.makeText(this, str, 1);
        this.toast.show();
    }

    protected void onPause() {
        super.onPause();
        hideError();
    }

    private void hideError() {
        Toast toast2 = this.toast;
        if (toast2 != null) {
            toast2.cancel();
        }
    }

    private void sanitizedFinish() {
        sanitize();
        finish();
    }

    /**
     * Runs from back, after a successful return and from onDestroy, so it can run twice for one
     * activity and presenter.destroy may be called twice. presenter is null when onCreate returned
     * before injection.
     */
    private void sanitize() {
        this.component = null;
        TransactionDetailPresenter transactionDetailPresenter = this.presenter;
        if (transactionDetailPresenter != null) {
            transactionDetailPresenter.destroy();
        }
    }

    protected void onDestroy() {
        showLoadingIndicator(false);
        sanitize();
        super.onDestroy();
    }

    /**
     * When a dialog closes, the second display goes back to showing the cart.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        SecondDisplayManager.showCart(this);
    }
}
