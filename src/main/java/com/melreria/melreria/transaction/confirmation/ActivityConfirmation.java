/*
 * Shows the result screen after a checkout transaction has been saved. It loads the transaction by
 * the id in the intent extras, picks a caption from the transaction type and its single payment,
 * and fills in the totals and the change breakdown. It also wires the floating menu for receipt
 * print, email, invoice PDF, QR code, A4 print and cancellation, and prints or opens the cash
 * drawer automatically according to settings. Print outcomes come back through the printer state
 * observable into printFinished. The flags alreadyPrinted, alreadyOpenedCashDrawer and copy
 * survive recreation through the saved instance state, so a rotated screen neither prints again
 * nor reopens the drawer.
 */
package com.melreria.melreria.transaction.confirmation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.melreria.epsonprinter.api.PrinterType;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsEventProperty;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.PrinterConfig;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.eventbus_event.NetworkState;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.PrinterState;
import com.melreria.melreria.printer.ui.PrinterErrorViewHolder;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.sumup.NoCardRefundAcknowledgementDialog;
import com.melreria.melreria.sumup.NoCardRefundDialogType;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.TransactionInformation;
import com.melreria.melreria.transaction.TransactionWorkflowsKt;
import com.melreria.melreria.transaction.VoucherReimbursementInfoDialog;
import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.history.CancelTransactionDialog;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.RefundTransactionInformation;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayments;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.util.TransactionMonitor;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherChangeType;
import com.melreria.melreria.voucher.VoucherRepository;

import de.rennetro.zvtintegration.Zvt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As a DialogInterface.OnDismissListener, onDismiss brings back the floating menu and resends the
 * payment-complete screen to the second display. The email, invoice PDF and QR code actions hide
 * that menu before they show their dialogs, and a dismissal reported to this listener shows it
 * again.
 */
public class ActivityConfirmation extends AppCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * Intent extra keys. The transaction id is looked up through TransactionRepository.getById.
     * DISABLE_BON_OPTIONS hides the cancel button. The invoice status is read as a Serializable
     * InvoiceStatus, and the amount left to pay is shown exactly as the caller formatted it.
     */
    public static final String PARAM_TRANSACTION_ID = ActivityConfirmation.class.getName() + ".TransactionId";
    public static final String DISABLE_BON_OPTIONS = ActivityConfirmation.class.getName() + ".DisableBonOptions";
    public static final String PARAM_INVOICE_STATUS = "PARAM_INVOICE_STATUS";
    public static final String PARAM_INVOICE_AMOUNT_LEFT_TO_PAY = "PARAM_INVOICE_AMOUNT_LEFT_TO_PAY";

    /**
     * SAVED_STATE_PRINTED serves both as an intent extra and as a saved-state key. onCreate reads
     * the extra first and lets the saved state overwrite it when the activity is recreated.
     */
    public static final String SAVED_STATE_PRINTED = "printed";
    public static final String SAVED_STATE_CASH_DRAWER_OPENED = "cashDrawerOpened";
    private static final String SAVED_STATE_COPY = "copy";

    /**
     * Injected fields stay null until cardPaymentComponent().inject(this) runs in onCreate, so
     * nothing may use them before that call.
     */
    @Inject
    LogglyLogger logglyLogger;

    @Inject
    Logger logger;

    @Inject
    RennetroPrintService printer;

    @Inject
    ConfigRepository configRepository;

    @Inject
    SumUpConfigRepository sumUpConfigRepository;

    @Inject
    Zvt zvt;

    @Inject
    ZvtConnectivityHelper zvtConnectivityHelper;

    @Inject
    TransactionToFile transactionToFile;

    @Inject
    InvoiceModel invoiceModel;

    @Inject
    BasketRepository basketRepository;

    /**
     * Assigned by a cancel workflow through the cancellationActivity callback of
     * TransactionInformation. The result callback of cancellationResultLauncher forwards each
     * activity result to it.
     */
    private RxActivityForResult rxActivityForResult;
    /**
     * Registered in onCreate, because an activity must register for results before it is started.
     * The launcher is passed to the cancel workflows through TransactionInformation.
     */
    private ActivityResultLauncher<Intent> cancellationResultLauncher;

    /**
     * Holds the printer state subscription and every cancel workflow started here. sanitize clears
     * it on finish and in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Views bound by bindViews right after setContentView; every method below assumes they are
     * non-null.
     */
    private TextView caption;
    private TextView receiptTotalPrice;
    private TextView givenAmount;
    private TextView giveBackCaption;
    private TextView giveBack;
    private TextView errorText;
    private ImageView errorIcon;
    private SuccessCheckoutFabMenu fabMenu;
    private ProgressBar pbPrinter;

    private TextView invoiceAmount;
    private ImageView invoiceIcon;
    private TextView invoiceText;
    private AppCompatButton successNewTransaction;
    private LinearLayout giveBackBreakdown;

    /**
     * Non-null only while the saving dialog shown by showSavingTransactionDialog(true) is on
     * screen.
     */
    private SavingTransactionDialog savingTransactionDialog;
    /**
     * Wraps errorText and errorIcon. Its printFinished result decides whether the print button
     * label goes back to the first-print text.
     */
    private PrinterErrorViewHolder printerErrorViewHolder;

    /**
     * Looked up only in setUpCustomerInvoice, which runs only when the transaction was found.
     * printCustomerReport reads its invoice views.
     */
    private CustomerInvoicePagesHolder customerInvoicePagesHolder;
    private RelativeLayout customerInvoicePreviewRelativeLayout;

    /**
     * Stays null when the id in the extras matches no stored transaction. The amounts, the
     * customer invoice and auto-print are then skipped, but the menu actions are still wired.
     */
    private Transaction transaction = null;
    /**
     * True once a receipt has been printed for this screen, whether set from the intent extra,
     * from saved state or by an automatic print. When true, autoPrintIfNecessary skips printing.
     */
    private boolean alreadyPrinted = false;
    /**
     * Once true, shouldOpenCashDrawer always returns false, so the drawer opens at most once per
     * screen, also across recreation.
     */
    private boolean alreadyOpenedCashDrawer = false;
    /**
     * Set after a successful print and passed to printTransaction, so any later print of this
     * transaction is requested as a copy.
     */
    private boolean copy = false;
    /**
     * Updated by the sticky NetworkState subscriber. It is false until the first event arrives,
     * and while false the email, invoice PDF and QR code actions only show a toast.
     */
    private boolean isConnected = false;

    /**
     * Builds the screen in a fixed order. Views are bound before the error holder wraps them, the
     * result launcher is registered before start, and injection happens before the logger and
     * printer are used. The printer subscription is made before auto-print runs.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // Restores the application state data that onSaveInstanceState stored through
        // saveApplicationStateData. It runs ahead of super.onCreate so that data is in place
        // before any framework restoration.
        ActivityExtensionsKt.restoreApplicationStateData(this, bundle);
        super.onCreate(bundle);

        setContentView(R.layout.activity_checkout_success);
        bindViews();
        registerForActivityResults();
        // Fills the @Inject fields. logglyLogger is needed just below when the transaction is
        // missing, and printer is needed for the subscription and auto-print.
        ActivityExtensionsKt.getApplicationState(this).cardPaymentComponent().inject(this);

        // Needs errorText and errorIcon, which bindViews has just set.
        printerErrorViewHolder = new PrinterErrorViewHolder(errorText, errorIcon);

        Bundle extras = getIntent().getExtras();

        // The button leads back to checkout when the screen was reached from closing the register,
        // and to a new order otherwise.
        if (extras != null && extras.getBoolean("fromCloseRegister")) {
            successNewTransaction.setText(R.string.goToCheckout);
        } else {
            successNewTransaction.setText(R.string.TransactionConfirmationNewOrder);
        }

        String transactionId = extras.getString(PARAM_TRANSACTION_ID);
        transaction = TransactionRepository.getById(transactionId);

        TransactionPayment transactionPayment = null;

        // When the id matches nothing, the screen still works with a generic caption, and the
        // failure is written to the remote log with the id.
        if (transaction == null) {
            caption.setText(R.string.OrderConfirmationGeneric);
            logglyLogger.write(this, LogTag.TransactionConfirmFailed, "transaction with id: '" + transactionId + "' cannot be found", null);
        } else {
            // Email and invoice PDF need CRM rights; QR code needs QR code rights.
            fabMenu.sendEmailEnabled(RightsRepository.getInstance().hasCrmRights());
            fabMenu.setSendInvoicePdfEnabled(RightsRepository.getInstance().hasCrmRights());
            fabMenu.qrCodeEnabled(RightsRepository.getInstance().hasQrCodeRights());
            // Cancelling is blocked for invoice down payments and for transactions with a deposit
            // return. Otherwise it needs the RETURN_ITEM_WRITE role, and it is also blocked while
            // canSellCannabis is true.
            if (transaction.getTransactionType() == TransactionType.INVOICE_DOWN_PAYMENT) {
                fabMenu.cancelSaleEnabled(false);
            } else if (transaction.containsDepositReturn()) {
                fabMenu.cancelSaleEnabled(false);
            } else {
                fabMenu.cancelSaleEnabled(SecurityService.getInstance().userHasRole(SecurityRoleName.RETURN_ITEM_WRITE) && !IllicitProductPermission.get().canSellCannabis());
            }

            if (transaction.getTransactionType().equals(TransactionType.RETURN)) {
                caption.setText(R.string.OrderConfirmationReturnCaption);
                fabMenu.setCancelButtonText(R.string.TransactionConfirmationCancelReturnTransaction);
            } else {
                // A payment-specific caption is chosen only for a SELL with exactly one payment. A
                // split payment, for example cash plus EC card, leaves transactionPayment null and
                // falls through to the generic caption.
                if (transaction.getTransactionPayments() != null && transaction.getTransactionPayments().getAllPayments().size() == 1) {
                    transactionPayment = transaction.getTransactionPayments().getAllPayments().get(0);
                }

                if (transactionPayment != null && transactionPayment.getPaymentType() != null && transaction.getTransactionType().equals(TransactionType.SELL)) {
                    switch (transactionPayment.getPaymentType()) {
                        // Only the cash branch renames the cancel button for a sell; the other
                        // payment types keep the menu's default text.
                        case CASH:
                            caption.setText(R.string.TransactionConfirmationCash);
                            fabMenu.setCancelButtonText(R.string.TransactionConfirmationCancelSellTransaction);
                            break;
                        case CREDIT_CARD:
                            caption.setText(getString(R.string.PaymentCCConfirmationCaption, getString(PaymentType.CREDIT_CARD.getDisplayNameId())));
                            break;
                        case EC_CARD:
                            caption.setText(getString(R.string.PaymentCCConfirmationCaption, getString(PaymentType.EC_CARD.getDisplayNameId())));
                            break;
                        // For vouchers, the given and change labels are renamed to the voucher
                        // amount and its residual amount. The numbers themselves still come from
                        // showAmountsWithPossibleBreakdown.
                        case VOUCHER:
                            caption.setText(
                                getString(R.string.PaymentVoucherConfirmationCaption, getString(PaymentType.VOUCHER.getDisplayNameId()))
                            );
                            givenAmount.setText(getString(R.string.TransactionConfirmationVoucherAmount));
                            giveBackCaption.setText(getString(R.string.TransactionConfirmationVoucherResidualAmount));
                            break;
                        case INVOICE:
                            caption.setText(getString(R.string.pbi_invoice_created_successfully));
                            break;
                        default:
                            caption.setText(R.string.OrderConfirmationGeneric);
                            break;
                    }
                } else {
                    caption.setText(R.string.OrderConfirmationGeneric);
                }
            }
        }

        // Leaves the screen with RESULT_OK, the same way as the back button.
        findViewById(R.id.SuccessNewTransaction).setOnClickListener(v -> backToProductScreen());

        if(transaction != null){
            showAmountsWithPossibleBreakdown();
            setUpCustomerInvoice(transaction);
        }

        // Hides the menu and shows the progress bar until printFinished reverses both. A manual
        // print never takes the delayed SumUp path, because autoPrint is false.
        fabMenu.setPrintReceiptAction(view -> {
            fabMenu.setVisibility(View.GONE);
            pbPrinter.setVisibility(View.VISIBLE);
            printAndOpenCashDrawerIfNecessary(false);
        });

        // alreadyPrinted goes to the dialog so it knows a paper receipt already exists; the
        // buyer's e-mail address is passed along as well.
        fabMenu.setSendEmailAction(view -> {
            if (!isConnected) {
                Toast.makeText(this, getString(R.string.email_receipt_dialog_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            fabMenu.setVisibility(View.GONE);
            EmailReceiptDialog.createDialog(
                transaction.getTransactionId(),
                ConfigRepository.getInstance().getString("tenant"),
                alreadyPrinted,
                transaction.getBuyerEmail()
            ).show(getSupportFragmentManager(), ActivityConfirmation.class.getName());
        });

        fabMenu.setSendInvoicePdfAction(view -> {
            if (!isConnected) {
                Toast.makeText(this, getString(R.string.email_receipt_dialog_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            fabMenu.setVisibility(View.GONE);
            EmailInvoiceDialog.createDialog(
                transaction.getTransactionId(),
                ConfigRepository.getInstance().getString("tenant"),
                transaction.getBuyerEmail()
            ).show(getSupportFragmentManager(), ActivityConfirmation.class.getName());
        });

        // Same connectivity guard as email, with a QR-code-specific message.
        fabMenu.setQrCodeAction(view -> {
            if (!isConnected) {
                Toast.makeText(this, getString(R.string.qrcode_receipt_dialog_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            fabMenu.setVisibility(View.GONE);
            QrCodeReceiptDialog.createDialog(
                transaction.getTransactionId(),
                ConfigRepository.getInstance().getString("tenant"),
                alreadyPrinted
            ).show(getSupportFragmentManager(), ActivityConfirmation.class.getName());
        });

        fabMenu.setCancelAction(view -> cancelTransaction());

        // Only the cancel button is hidden. Print and send options stay available.
        if (extras.getBoolean(DISABLE_BON_OPTIONS)) {
            fabMenu.hideCancelButton();
        }

        // The extra gives the starting value. The saved state below takes precedence on
        // recreation, so a screen rotated after an automatic print does not print again.
        alreadyPrinted = extras.getBoolean(SAVED_STATE_PRINTED, false);

        if (bundle != null) {
            alreadyPrinted = bundle.getBoolean(SAVED_STATE_PRINTED, false);
            alreadyOpenedCashDrawer = bundle.getBoolean(SAVED_STATE_CASH_DRAWER_OPENED, false);
            copy = bundle.getBoolean(SAVED_STATE_COPY, false);
        }

        // Every printer state is delivered on the main thread to printFinished. It is subscribed
        // before autoPrintIfNecessary so the state produced by the automatic print reaches the UI.
        disposables.add(printer.printerStateObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::printFinished));

        if (transaction != null) {
            autoPrintIfNecessary(transaction);
        }

        // Both values may be absent. A null status leaves the invoice views untouched.
        setUpViewsForInvoice((InvoiceStatus) extras.getSerializable(PARAM_INVOICE_STATUS), extras.getString(PARAM_INVOICE_AMOUNT_LEFT_TO_PAY));

        // Logged even when the transaction was not found; the event then carries no payment type
        // property.
        logSaleCompleted(transaction);
    }

    /**
     * Each cancellation result is forwarded to the RxActivityForResult that the running workflow
     * handed over through cancellationActivity.
     */
    private void registerForActivityResults() {
        cancellationResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> rxActivityForResult.onActivityResult(result.getResultCode(), result.getData())
        );
    }

    private void bindViews() {
        caption = findViewById(R.id.SuccessCaption);
        givenAmount = findViewById(R.id.SuccessReceiptGivenAmount);
        receiptTotalPrice = findViewById(R.id.SuccessReceiptTotalPrice);
        giveBackCaption = findViewById(R.id.SuccessReceiptGiveBackCaption);
        giveBack = findViewById(R.id.SuccessReceiptGiveBack);
        errorIcon = findViewById(R.id.SuccessReceiptErrorIcon);
        errorText = findViewById(R.id.SuccessReceiptErrorText);
        fabMenu = findViewById(R.id.SuccessFabMenu);
        pbPrinter = findViewById(R.id.SuccessPrintBonProgressBar);

        invoiceAmount = findViewById(R.id.SuccessReceiptInvoiceAmount);
        invoiceIcon = findViewById(R.id.SuccessReceiptInvoiceIcon);
        invoiceText = findViewById(R.id.SuccessReceiptInvoiceText);
        successNewTransaction = findViewById(R.id.SuccessNewTransaction);
        giveBackBreakdown = findViewById(R.id.giveBackBreakdown);
    }

    /**
     * Called when a dialog reports dismissal to this listener. It restores the menu and shows the
     * payment-complete screen on the second display again, identified by the transaction id and
     * the tenant.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        fabMenu.setVisibility(View.VISIBLE);
        SecondDisplayManager.showPaymentComplete(
            this,
            transaction.getTransactionId(),
            ConfigRepository.getInstance().getString("tenant")
        );
    }

    /**
     * EventBus registration is paired with onPause, so the sticky NetworkState is delivered again
     * on every resume. Registering the same subscriber twice without unregistering would throw in
     * EventBus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (transaction != null) {
            SecondDisplayManager.showPaymentComplete(
                this,
                transaction.getTransactionId(),
                ConfigRepository.getInstance().getString("tenant")
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * true creates and shows a new saving dialog. false dismisses the current one and forgets it.
     * false with no dialog open does nothing.
     */
    public void showSavingTransactionDialog(Boolean show) {
        if (!show && savingTransactionDialog != null) {
            savingTransactionDialog.dismiss();
            savingTransactionDialog = null;
            return;
        }

        if (show) {
            savingTransactionDialog = new SavingTransactionDialog(this);
            savingTransactionDialog.show();
        }
    }

    /**
     * The payment type property uses the transaction's own analytics naming from
     * getAmplitudePaymentType.
     */
    private void logSaleCompleted(final Transaction transaction) {
        Map<String, String> propertyMap = new HashMap<>();
        if (transaction != null) {
            propertyMap.put(AnalyticsEventProperty.PaymentType.name(), transaction.getAmplitudePaymentType());
        }

        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.SaleCompleted, propertyMap);
    }

    @Override
    public void onBackPressed() {
        backToProductScreen();
    }

    /**
     * Sticky, so the last posted NetworkState arrives as soon as onResume registers; delivered on
     * the main thread.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void networkStateChange(final NetworkState state) {
        isConnected = state.getConnected();
    }

    /**
     * Entry point for a cancellation once the reason and refund details are known. It reloads the
     * transaction by id and does nothing for an unknown id. A return goes to the cancel-and-pay
     * workflow, and anything else goes to the sale cancel workflow.
     */
    public void cancelTransaction(String transactionId, String cancelReason, RefundTransactionInformation refundTransactionInformation) {
        final Transaction transactionToCancel = TransactionRepository.getById(transactionId);

        if (transactionToCancel != null) {
            if (transactionToCancel.isTransactionTypeReturn()) {
                cancelReturnAndPay(transactionToCancel, cancelReason, refundTransactionInformation);
            } else {
                cancelTransaction(transactionToCancel, cancelReason, refundTransactionInformation);
            }
        }
    }

    /**
     * Shows the saving dialog and adapts this activity to TransactionInformation. It then starts
     * the return cancellation workflow with the ZVT terminal, its connectivity helper, Flatpay and
     * ZVT configuration wrapped around configRepository, and the basket repository. Its disposable
     * is kept so sanitize can stop it.
     */
    private void cancelReturnAndPay(final Transaction transactionToCancel, String cancelReason, RefundTransactionInformation refundTransactionInformation) {
        showSavingTransactionDialog(true);

        // Values are read when the workflow asks for them. user() fetches the logged-in user at
        // call time, and each timestampProvider() call returns a fresh TimestampProviderImpl.
        TransactionInformation transactionInformation = new TransactionInformation() {
            @Override
            public ActivityResultLauncher<Intent> cancellationResultLauncher() {
                return cancellationResultLauncher;
            }

            @Override
            public RefundTransactionInformation refundInformation() {
                return refundTransactionInformation;
            }

            @Override
            public Transaction transaction() {
                return transactionToCancel;
            }

            @Override
            public Activity parentActivity() {
                return ActivityConfirmation.this;
            }

            @Override
            public Context context() {
                return ActivityConfirmation.this;
            }

            @Override
            public String note() {
                return cancelReason;
            }

            @Override
            public User user() {
                return getLoggedInUser();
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
                // Formats the failure string with an empty detail, for the workflow to use where
                // no throwable message applies.
                return getString(R.string.ReceiptHistoryCancelationFailed, "");
            }

            // Hides the saving dialog, reports a TransactionException (an absent message becomes
            // an empty string) and shows the failure with the throwable's message in a long toast.
            @Override
            public void error(Throwable throwable) {
                showSavingTransactionDialog(false);
                logger.report(new TransactionException(throwable.getMessage() != null ? throwable.getMessage() : "", throwable));
                Toast.makeText(ActivityConfirmation.this, getString(R.string.ReceiptHistoryCancelationFailed, throwable.getMessage()), Toast.LENGTH_LONG).show();
            }

            // Keeps the workflow's RxActivityForResult so the launcher registered in onCreate can
            // forward results to it.
            @Override
            public void cancellationActivity(RxActivityForResult rxActivityForResult) {
                ActivityConfirmation.this.rxActivityForResult = rxActivityForResult;
            }
        };

        disposables.add(TransactionWorkflowsKt.cancelReturnTransactionAndPayWorkflow(
                zvt,
                zvtConnectivityHelper,
                new FlatpayConfigRepository(configRepository),
                new ZvtConfigRepository(configRepository),
                basketRepository,
                transactionInformation
        ));
    }

    /**
     * Same adapter as cancelReturnAndPay, but the sale cancel workflow needs only the
     * TransactionInformation and no payment terminals or configuration.
     */
    private void cancelTransaction(final Transaction transactionToCancel, String cancelReason, RefundTransactionInformation refundTransactionInformation) {
        showSavingTransactionDialog(true);


        TransactionInformation transactionInformation = new TransactionInformation() {
            @Override
            public ActivityResultLauncher<Intent> cancellationResultLauncher() {
                return cancellationResultLauncher;
            }

            @Override
            public RefundTransactionInformation refundInformation() {
                return refundTransactionInformation;
            }

            @Override
            public Transaction transaction() {
                return transactionToCancel;
            }

            @Override
            public Activity parentActivity() {
                return ActivityConfirmation.this;
            }

            @Override
            public Context context() {
                return ActivityConfirmation.this;
            }

            @Override
            public String note() {
                return cancelReason;
            }

            @Override
            public User user() {
                return getLoggedInUser();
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
                return getString(R.string.ReceiptHistoryCancelationFailed, "");
            }

            @Override
            public void error(Throwable throwable) {
                showSavingTransactionDialog(false);
                logger.report(new TransactionException(throwable.getMessage() != null ? throwable.getMessage() : "", throwable));
                Toast.makeText(ActivityConfirmation.this, getString(R.string.ReceiptHistoryCancelationFailed, throwable.getMessage()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancellationActivity(RxActivityForResult rxActivityForResult) {
                ActivityConfirmation.this.rxActivityForResult = rxActivityForResult;
            }
        };

        disposables.add(TransactionWorkflowsKt.cancelSaleTransactionWorkflow(transactionInformation));
    }

    // Named apart from Context.getUser(), which the full framework class exposes.
    private User getLoggedInUser() {
        final ApplicationState appState = ActivityExtensionsKt.getApplicationState(this);
        return appState.getLoggedInUser();
    }

    /**
     * Collects the ids of vouchers touched by any change type in this transaction. It returns true
     * if at least one of those vouchers still has a positive current amount. For example, a
     * voucher left at 12.50 makes it true, while vouchers all at 0 keep it false. A true result
     * forces auto-print, so the remaining balance ends up on paper.
     */
    private boolean voucherPrintNecessary(Transaction transaction) {
        Set<String> voucherIds = new HashSet<>();

        if (transaction != null) {
            for (Collection<VoucherChange> voucherChanges : VoucherChangeRepository.getVoucherChangesByTransaction(
                    Collections.singletonList(transaction),
                    EnumSet.allOf(VoucherChangeType.class)
            ).values()) {
                if (voucherChanges != null) {
                    for (VoucherChange voucherChange : voucherChanges) {
                        if (voucherChange != null && voucherChange.getVoucherId() != null) {
                            voucherIds.add(voucherChange.getVoucherId());
                        }
                    }
                }
            }
        }

        boolean voucherPrintNecessary = false;

        for (Voucher voucher : VoucherRepository.getVouchersById(voucherIds).values()) {
            // Vouchers that are null, or have no current amount, never set the flag; |= keeps any
            // earlier true.
            voucherPrintNecessary |= voucher != null && voucher.getCurrentAmount() != null && voucher.getCurrentAmount().compareTo(BigDecimal.ZERO) > 0;
        }

        return voucherPrintNecessary;
    }

    /**
     * Cancelling is offered only for a transaction made on this cash register; for others the
     * button does nothing. When the transaction needs a no-card-refund notice, that dialog comes
     * first and opens the cancel dialog as its follow-up action.
     */
    private void cancelTransaction() {
        if (transaction != null && transaction.getCashRegisterId().equals(((ApplicationState) getApplicationContext()).getCashRegisterId())) {
            NoCardRefundDialogType cardRefundDialogTypeToShow = NoCardRefundAcknowledgementDialog.cardRefundDialogTypeToShow(transaction);
            if (cardRefundDialogTypeToShow != null) {
                NoCardRefundAcknowledgementDialog
                    .createNoCardRefundAcknowledgementDialog(
                            cardRefundDialogTypeToShow,
                            this::showCancelTransactionDialog
                    )
                    .show(
                            getSupportFragmentManager(),
                            ActivityConfirmation.class.getName() + ".NoCardRefundAcknowledgementDialog"
                    );
            } else {
                showCancelTransactionDialog();
            }
        }
    }

    /**
     * Passes the transaction's getId() as the dialog argument. The public
     * cancelTransaction(String, ...) looks it up again by that value through
     * TransactionRepository.getById.
     */
    private void showCancelTransactionDialog() {
        CancelTransactionDialog dialogCancel = new CancelTransactionDialog();
        Bundle workingExtras = new Bundle();
        workingExtras.putString(CancelTransactionDialog.PARAM_TRANSACTION_ID, transaction.getId());
        dialogCancel.setArguments(workingExtras);
        dialogCancel.show(getSupportFragmentManager(), ActivityConfirmation.class.getName());
    }

    /**
     * Runs for every printer state. It always restores the menu, hides the progress bar and offers
     * print-again. A successful print marks later prints as copies. When the error holder's
     * printFinished returns true, the label goes back to the first-print text.
     */
    private void printFinished(PrinterState printerState) {
        fabMenu.setVisibility(View.VISIBLE);
        pbPrinter.setVisibility(View.GONE);
        fabMenu.setPrintReceiptButtonText(R.string.TransactionConfirmationPrintBonAgain);

        if (printerState.isSuccess()) {
            copy = true;
        }

        if (printerErrorViewHolder.printFinished(printerState)) {
            fabMenu.setPrintReceiptButtonText(R.string.TransactionConfirmationPrintBon);
        }
    }

    /**
     * PAID shows the fully-paid text with the icon. Any other status shows the remaining-balance
     * text with the amount string as given. A null status changes nothing.
     */
    private void setUpViewsForInvoice(InvoiceStatus invoiceStatus, String amountLeftToPay) {
        if (invoiceStatus != null) {
            invoiceText.setVisibility(View.VISIBLE);

            if (invoiceStatus != InvoiceStatus.PAID) {
                invoiceText.setText(R.string.ConfirmationInvoiceRemainingBalance);
                invoiceAmount.setText(amountLeftToPay);
                invoiceAmount.setVisibility(View.VISIBLE);
                invoiceIcon.setVisibility(View.GONE);
            } else {
                invoiceText.setText(R.string.ConfirmationInvoiceFullyPaid);
                invoiceAmount.setVisibility(View.GONE);
                invoiceIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With CRM rights, builds the A4 customer invoice pages from the per-tax-group report, the
     * invoice derived from the transaction and the transaction named by getOriginalTransactionId.
     * It then wires the A4 action to show the preview and print. Without CRM rights the A4 button
     * is hidden.
     */
    private void setUpCustomerInvoice(Transaction transaction) {
        customerInvoicePagesHolder = findViewById(R.id.CustomerInvoicePagesHolder);
        customerInvoicePreviewRelativeLayout = findViewById(R.id.CustomerInvoicePreviewRelativeLayout);

        if(RightsRepository.getInstance().hasCrmRights()) {
            Map<BigDecimal, TaxReport> taxReport = TransactionCalcUtils.calculateTaxPerTaxGroup(transaction);
            Transaction transactionToShow = TransactionRepository.getById(transaction.getOriginalTransactionId());
            final Invoice invoice = invoiceModel.getInvoiceFromTransaction(transaction);
            customerInvoicePagesHolder.setUpTransactionReport(invoice, transaction, transactionToShow, taxReport);
            fabMenu.setPrintA4Action(view -> {
                customerInvoicePreviewRelativeLayout.setVisibility(View.VISIBLE);
                printCustomerReport();
            });
        } else {
            fabMenu.hidePrintA4Button();
        }
    }

    /**
     * Generates the customer PDF from the prepared invoice page views, prints it, then toggles the
     * menu.
     */
    private void printCustomerReport() {
        if (transaction == null){
            return;
        }

        ActivityExtensionsKt.getApplicationState(this).getCustomerPdfGenerator(
            transaction,
            customerInvoicePagesHolder.getInvoiceViews(),
            this
        ).print();
        fabMenu.toggleVisibility();
    }

    /**
     * Sums every payment's amount, given amount and change into the three displayed totals. Only
     * change amounts above zero count toward change and the per-type map. Example: one cash
     * payment of 17.50 with 20.00 given and 2.50 change shows 17.50, 20.00 and 2.50, and adds a
     * cash row of 2.50 to the breakdown.
     */
    private void showAmountsWithPossibleBreakdown() {
        BigDecimal receiptTotalMoney = BigDecimal.ZERO;
        BigDecimal givenTotalMoney = BigDecimal.ZERO;
        BigDecimal giveBackTotalMoney = BigDecimal.ZERO;
        BigDecimal voucherGiveBackTotalMoney = BigDecimal.ZERO;
        Map<PaymentType, BigDecimal> paymentTypeAmounts = new HashMap<>();

        for (TransactionPayment transactionPayment : transaction.getTransactionPayments().getAllPayments()) {
            if (transactionPayment != null) {
                if (transactionPayment.getAmount() != null) {
                    receiptTotalMoney = receiptTotalMoney.add(transactionPayment.getAmount());
                }

                if (transactionPayment.getGivenAmount() != null) {
                    givenTotalMoney = givenTotalMoney.add(transactionPayment.getGivenAmount());
                }

                if (BigDecimalExtensionsKt.greaterThanZero(transactionPayment.getChangeAmount())) {
                    PaymentType paymentType = transactionPayment.getPaymentType();

                    // A voucher payment counts the absolute payment amount as change rather than
                    // its change amount. Without a voucher id it goes to the voucher total instead
                    // of the per-type map.
                    if (paymentType == PaymentType.VOUCHER) {
                        BigDecimal voucherChange = transactionPayment.getAmount().abs();
                        giveBackTotalMoney = giveBackTotalMoney.add(voucherChange);

                        if (transactionPayment.getVoucherId() == null) {
                            voucherGiveBackTotalMoney = voucherGiveBackTotalMoney.add(voucherChange);
                        } else {
                            paymentTypeAmounts.put(paymentType, voucherChange.add(paymentTypeAmounts.getOrDefault(paymentType, BigDecimal.ZERO)));
                        }
                    } else {
                        // The displayed total uses the absolute change, while the per-type map
                        // adds the signed change; each type accumulates across several payments of
                        // that type.
                        giveBackTotalMoney = giveBackTotalMoney.add(transactionPayment.getChangeAmount().abs());
                        paymentTypeAmounts.put(paymentType, transactionPayment.getChangeAmount().add(paymentTypeAmounts.getOrDefault(paymentType, BigDecimal.ZERO)));
                    }
                }
            }
        }

        // Multi-purpose voucher redemption items are counted separately for regular and external
        // redemptions. They feed the reimbursement row on cancellations and the note on sales.
        int regularRedemptionItems = 0;
        int externalRedemptionItems = 0;

        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            if (transactionItem.getItemType().equals(TransactionItemType.MPV_REDEMPTION)) {
                regularRedemptionItems++;
            } else if (transactionItem.getItemType().equals(TransactionItemType.MPV_EXTERNAL_REDEMPTION)) {
                externalRedemptionItems++;
            }
        }

        // The breakdown rows appear when there is change or the transaction is a cancel or return.
        // Rows are added only for cash, EC card and credit card, always in that order, and only
        // for types present in the map.
        if (!BigDecimalExtensionsKt.equalToZero(giveBackTotalMoney) || transaction.isTransactionTypeCancelOrReturn()) {
            if (paymentTypeAmounts.containsKey(PaymentType.CASH)) {
                PaymentTypeChangeView cashPaymentAmountContainer = new PaymentTypeChangeView(this);
                cashPaymentAmountContainer.setInfo(PaymentType.CASH.getDisplayNameId(), paymentTypeAmounts.get(PaymentType.CASH));
                giveBackBreakdown.addView(cashPaymentAmountContainer);
            }

            if (paymentTypeAmounts.containsKey(PaymentType.EC_CARD)) {
                PaymentTypeChangeView ecCardPaymentAmountContainer = new PaymentTypeChangeView(this);
                ecCardPaymentAmountContainer.setInfo(PaymentType.EC_CARD.getDisplayNameId(), paymentTypeAmounts.get(PaymentType.EC_CARD));
                giveBackBreakdown.addView(ecCardPaymentAmountContainer);
            }

            if (paymentTypeAmounts.containsKey(PaymentType.CREDIT_CARD)) {
                PaymentTypeChangeView creditCardPaymentAmountContainer = new PaymentTypeChangeView(this);
                creditCardPaymentAmountContainer.setInfo(PaymentType.CREDIT_CARD.getDisplayNameId(), paymentTypeAmounts.get(PaymentType.CREDIT_CARD));
                giveBackBreakdown.addView(creditCardPaymentAmountContainer);
            }

            // For a cancellation with redemption items, a voucher row opens a dialog stating how
            // many regular and external redemptions are involved; the counts are copied into
            // finals for the lambda.
            if (transaction.isTransactionTypeCancel() && regularRedemptionItems + externalRedemptionItems > 0) {
                VoucherTypeChangeView vouchersPaymentAmountContainer = new VoucherTypeChangeView(this);
                final int regularRedemptionCount = regularRedemptionItems;
                final int externalRedemptionCount = externalRedemptionItems;
                vouchersPaymentAmountContainer.setInfo(PaymentType.VOUCHER.getDisplayNameId(), (view) -> {
                    new VoucherReimbursementInfoDialog(ActivityConfirmation.this, regularRedemptionCount, externalRedemptionCount).show();
                });
                giveBackBreakdown.addView(vouchersPaymentAmountContainer);
            }
        }

        // A sale with redemption items gets a divider and a note. The divider is 1dp high, rounded
        // up with ceil so it is at least one pixel on low-density screens (0.75 becomes 1), and
        // has 15dp above and below.
        if (transaction.getTransactionType() == TransactionType.SELL && regularRedemptionItems + externalRedemptionItems > 0) {
            View line = new View(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                (int) Math.ceil((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics())))
            );
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = layoutParams.topMargin;
            line.setLayoutParams(layoutParams);
            line.setBackgroundColor(Color.parseColor("#DAE2E5"));

            giveBackBreakdown.addView(line);

            TextView textView = new TextView(this);
            textView.setText(getString(R.string.redemption_may_change_total));
            textView.setTypeface(ResourcesCompat.getFont(this, R.font.opensans_family_regular));

            giveBackBreakdown.addView(textView);
        }

        receiptTotalPrice.setText(LocaLocale.moneyAsString(receiptTotalMoney));
        givenAmount.setText(LocaLocale.moneyAsString(givenTotalMoney));
        giveBack.setText(LocaLocale.moneyAsString(giveBackTotalMoney));
        // The breakdown container is made visible even when nothing was added to it.
        giveBackBreakdown.setVisibility(View.VISIBLE);
    }

    /**
     * Prints the receipt and lets the print also open the drawer when shouldOpenCashDrawer allows
     * it. Automatic prints on a SEIKO_RP_F10 with any SumUp card payment are posted to a Handler
     * on the current looper and run 5000 ms later; every other case prints immediately. A null
     * transaction does nothing.
     */
    private void printAndOpenCashDrawerIfNecessary(boolean autoPrint) {
        if (transaction == null) {
            return;
        }
        // Must be evaluated before the flag below is set, because shouldOpenCashDrawer returns
        // false once alreadyOpenedCashDrawer is true.
        final boolean shouldOpenCashDrawer = shouldOpenCashDrawer(transaction);
        // Set even when the drawer will not open, so no later print or auto-print path on this
        // screen opens it.
        alreadyOpenedCashDrawer = true;

        if (autoPrint) {
            PrinterConfig printerConfig = ((ApplicationState) getApplicationContext()).getPrinterConfig();
            if (printerConfig.getType() != null) {
                if (printerConfig.getType() == PrinterType.SEIKO_RP_F10) {
                    boolean sumUpTransaction = false;
                    for (TransactionPayment payment : transaction.getTransactionPayments().getAllCardPayments()) {
                        if (payment.getPaymentProvider() == PaymentProvider.SUM_UP) {
                            sumUpTransaction = true;
                            break;
                        }
                    }

                    if (sumUpTransaction) {
                        // The lambda reads the copy field when it runs, 5 seconds later, not at
                        // posting time.
                        new Handler().postDelayed(
                            () -> printer.printTransaction(
                                transaction,
                                copy,
                                shouldOpenCashDrawer
                            ),
                            5000
                        );
                        return;
                    }
                }
            }
        }

        printer.printTransaction(
            transaction,
            copy,
            shouldOpenCashDrawer
        );
    }

    /**
     * True only when the drawer has not been opened yet and the transaction has payments that
     * include cash, or that include a card payment while the card-drawer setting is on.
     */
    private boolean shouldOpenCashDrawer(Transaction transaction) {
        TransactionPayments transactionPayments = null;
        if (transaction != null) {
            transactionPayments = transaction.getTransactionPayments();
        }

        return !alreadyOpenedCashDrawer &&
            transaction != null &&
            transactionPayments != null &&
            (transactionPayments.contains(PaymentType.CASH) || shouldCashDrawerOpenForCardPayment(transactionPayments));
    }

    /**
     * The setting is parsed with Boolean.parseBoolean, so only "true" in any letter case enables
     * it; a missing or other value keeps the drawer closed for card payments.
     */
    private boolean shouldCashDrawerOpenForCardPayment(TransactionPayments transactionPayments) {
        String cashDrawerSetting = configRepository.getString("Settings.OpenCashDrawerForCardPayment");
        return transactionPayments.hasCardPayment()
            && cashDrawerSetting != null
            && Boolean.parseBoolean(cashDrawerSetting);
    }

    /**
     * Shared by the new-transaction button and the back button. It acknowledges the confirmation
     * to the transaction monitor, logs the event, puts the greeting on the printer display,
     * returns RESULT_OK and finishes after clearing subscriptions.
     */
    private void backToProductScreen() {
        TransactionMonitor.transactionConfirmationAcknowledged();
        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.StartNewTransaction);
        printer.showMessage(getString(R.string.DisplayGreetings));
        setResult(Activity.RESULT_OK);
        sanitizedFinish();
    }

    /**
     * Auto-print applies when the AutoPrint setting is on or a touched voucher still has a
     * balance. On first display it either prints (the drawer is handled by the print) or, without
     * auto-print, records the no-auto-print timing and opens the drawer if needed. Once already
     * printed, for example after a rotation, only a drawer that is still unopened is handled.
     */
    private void autoPrintIfNecessary(Transaction transaction) {
        boolean autoPrint = ConfigRepository.getInstance().getBoolean("Settings.AutoPrint") || voucherPrintNecessary(transaction);
        if (!alreadyPrinted) {
            if (autoPrint) {
                printAndOpenCashDrawerIfNecessary(true);
                alreadyPrinted = true;
            } else {
                LocalLogger.stopRecordingTime("RECEIPT", "No Auto Print");

                if (shouldOpenCashDrawer(transaction)) {
                    printer.openCashDrawer();
                    alreadyOpenedCashDrawer = true;
                }
            }
        } else if (shouldOpenCashDrawer(transaction)) {
            printer.openCashDrawer();
            alreadyOpenedCashDrawer = true;
        }

        // Runs in every case, so the printer display always switches to this message after the
        // confirmation screen is set up.
        printer.showMessage(getString(R.string.DisplayAdoption));
    }

    /**
     * The three flags are written before super and the application state data after it; onCreate
     * reads them back in the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean(SAVED_STATE_PRINTED, alreadyPrinted);
        bundle.putBoolean(SAVED_STATE_COPY, copy);
        bundle.putBoolean(SAVED_STATE_CASH_DRAWER_OPENED, alreadyOpenedCashDrawer);

        super.onSaveInstanceState(bundle);
        ActivityExtensionsKt.saveApplicationStateData(this, bundle);
    }

    /**
     * Clears subscriptions before finishing, so no printer state or workflow callback reaches a
     * closing activity.
     */
    private void sanitizedFinish() {
        sanitize();
        finish();
    }

    /**
     * CompositeDisposable.clear disposes every held subscription but keeps the container usable,
     * so calling it again from onDestroy after sanitizedFinish does no harm.
     */
    private void sanitize() {
        disposables.clear();
    }

    /**
     * Also clears subscriptions when the system destroys the activity without going through
     * sanitizedFinish.
     */
    @Override
    protected void onDestroy() {
        sanitize();
        super.onDestroy();
    }
}
