/*
 * Decides which actions a displayed transaction offers and carries them out. The constructor
 * injects the printer, the presenter and two config repositories through the activity's component,
 * then registers the verification result launcher, so an instance must be created while the
 * activity can still register for results. Each can* check combines user roles, rights and the
 * transaction's type; the matching action prints, opens a dialog or asks the presenter to show
 * checkboxes. Cancelling runs in order: cash-register check, verification activity, an optional
 * refund acknowledgement dialog, then the cancel dialog.
 */
package com.melreria.melreria.transaction.detail.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.PrinterState;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.sumup.NoCardRefundAcknowledgementDialog;
import com.melreria.melreria.sumup.NoCardRefundDialogType;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.confirmation.EmailInvoiceDialog;
import com.melreria.melreria.transaction.confirmation.EmailReceiptDialog;
import com.melreria.melreria.transaction.confirmation.QrCodeReceiptDialog;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;
import com.melreria.melreria.transaction.history.CancelTransactionDialog;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.util.SimpleSuccessErrorListener;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherRepository;
import com.melreria.melreria.voucher.server.QueryServer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DefaultFabStrategy implements FabStrategy {

    /**
     * The activity supplies the fragment manager for every dialog, registers the result launcher
     * and gives access to the application state.
     */
    protected final TransactionDetailActivity context;
    protected final Transaction transaction;
    protected final CustomerInvoicePagesHolder customerInvoicePagesHolder;

    @Inject
    RennetroPrintService printer;
    @Inject
    TransactionDetailPresenter transactionDetailPresenter;
    @Inject
    ZvtConfigRepository configRepository;
    @Inject
    SumUpConfigRepository sumUpConfigRepository;

    /**
     * Launches the verification activity before a cancellation; its result callback is the only
     * place the cancel dialog is opened from.
     */
    ActivityResultLauncher<Intent> ageVerificationActivityResultLauncher;

    public DefaultFabStrategy(TransactionDetailActivity context, Transaction transaction, CustomerInvoicePagesHolder customerInvoicePagesHolder) {
        this.context = context;
        this.transaction = transaction;
        this.customerInvoicePagesHolder = customerInvoicePagesHolder;

        // Fills the @Inject fields; they are null until this line runs.
        context.component().inject(this);

        ageVerificationActivityResultLauncher = context.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any other result code, such as an aborted verification, ends the flow and shows
                // no dialog.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    NoCardRefundDialogType dialogType = NoCardRefundAcknowledgementDialog.cardRefundDialogTypeToShow(transaction);
                    // When a dialog type is returned, that dialog is shown first and receives
                    // showCancelTransactionDialog as its callback; otherwise the cancel dialog
                    // opens at once.
                    if (dialogType != null) {
                        NoCardRefundAcknowledgementDialog.createNoCardRefundAcknowledgementDialog(dialogType, this::showCancelTransactionDialog)
                            .show(context.getSupportFragmentManager(), DefaultFabStrategy.class.getName() + ".NoCardRefundAcknowledgementDialog");
                    } else {
                        showCancelTransactionDialog();
                    }
                }
            }
        );
    }

    @Override
    public boolean canReturn() {
        // All four conditions must hold: the return-write role, a returnable transaction type,
        // cannabis selling disabled, and no credit redemption item.
        return SecurityService.getInstance().userHasRole(SecurityRoleName.RETURN_ITEM_WRITE) &&
            TransactionType.getReturnableTransactionTypes().contains(transaction.getTransactionType()) &&
            !IllicitProductPermission.get().canSellCannabis() &&
            !transaction.containsCreditRedemptionItem();
    }

    @Override
    public void returnSelectedPositions() {
        // Only asks the presenter to show checkboxes; no return is created here.
        transactionDetailPresenter.showCheckBoxes();
    }

    @Override
    public boolean canPrintA4() {
        return RightsRepository.getInstance().hasCrmRights();
    }

    @Override
    public void printA4() {
        // Rechecks the CRM right, so a direct call without it prints nothing, matching canPrintA4.
        if (!RightsRepository.getInstance().hasCrmRights()) {
            return;
        }

        final ApplicationState applicationState = (ApplicationState) context.getApplication();
        // Passes the invoice page views held for this screen to the application's generator and
        // prints the result.
        applicationState.getCustomerPdfGenerator(
            transaction, customerInvoicePagesHolder.getInvoiceViews(), context).print();
    }

    @Override
    public boolean canPrintReceipt() {
        return TransactionType.getPrintableTransactionTypes()
            .contains(transaction.getTransactionType());
    }

    /**
     * Sends the transaction to the printer, then subscribes to the printer-state stream on the
     * main thread. The first state of any value counts as success and an error calls
     * callback.error. The observer disposes itself after one event, so the callback fires at most
     * once and completion alone reports nothing.
     */
    private void privatePrintReceipt(Boolean printAlsoRedeemedVouchers, SimpleSuccessErrorListener callback) {
        printer.printTransaction(transaction, printAlsoRedeemedVouchers, false);
        printer.printerStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<PrinterState>() {
                    @Override
                    public void onNext(PrinterState printerState) {
                        callback.success();
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                        dispose();
                    }
                });
    }

    @Override
    public void printReceipt(boolean printAlsoRedeemedVouchers, SimpleSuccessErrorListener callback) {
        // When vouchers are requested, the ids of voucher payments are collected, and voucher
        // payments with a null id are skipped. Example: two voucher payments, one with a null id,
        // give a one-element list and one server query; with no ids at all the query is skipped
        // and printing starts directly.
        if (printAlsoRedeemedVouchers) {
            List<String> redeemedVoucherIds = new ArrayList<>();
            for (TransactionPayment transactionPayment : transaction.getTransactionPayments().getAllPaymentsByType(PaymentType.VOUCHER)) {
                if (transactionPayment.getVoucherId() != null) {
                    redeemedVoucherIds.add(transactionPayment.getVoucherId());
                }
            }
            if (redeemedVoucherIds.isEmpty()) {
                privatePrintReceipt(printAlsoRedeemedVouchers, callback);
            } else {
                QueryServer queryServer = new QueryServer(context, new LogglyLogger());
                // Fetched vouchers are stored locally before printing. Both callbacks return null
                // to fit their function types. On failure nothing is printed and only
                // callback.error is reported.
                queryServer.getVouchers(redeemedVoucherIds, vouchers -> {
                    for (Voucher voucher : vouchers) {
                        VoucherRepository.updateOrInsertVoucher(voucher);
                    }
                    privatePrintReceipt(true, callback);
                    return null;
                }, throwable -> {
                    callback.error();
                    return null;
                });
            }
        } else {
            privatePrintReceipt(printAlsoRedeemedVouchers, callback);
        }
    }

    @Override
    public boolean canCancel() {
        // Any one of these disqualifies at once, before the cash period is read.
        if (!SecurityService.getInstance().userHasRole(SecurityRoleName.RETURN_ITEM_WRITE) ||
                transaction.containsDepositReturn() ||
                IllicitProductPermission.get().canSellCannabis() ||
                transaction.containsCreditRedemptionItem()) {
            return false;
        }
        // The last cash period counts as current only while its periodToIncl is null; otherwise
        // the comparison below is made against an empty string. Example: the last period is open
        // with id P, so a transaction in P passes and one from an earlier period fails.
        final CashPeriod cashPeriod = CashPeriodRepository.getLast(context);
        final String currentPeriodId = cashPeriod.getPeriodToIncl() == null ? cashPeriod.getId() : "";
        if (!TransactionType.getCancelableTransactionTypes().contains(transaction.getTransactionType())) {
            return false;
        } else if (!currentPeriodId.equals(transaction.getCashPeriodId())) {
            return false;
        }

        // Looks up the transactions derived from this one, keyed by original id; if there are
        // none, cancellation is allowed.
        final Map<String, Collection<Transaction>> derivedTransactions =
                TransactionRepository.getDerivedTransactionsByOriginalIds(Collections.singleton(transaction.getTransactionId()));
        if (derivedTransactions.values().isEmpty()) {
            return true;
        } else {
            // the transaction has derived transactions: allow cancellation of the original transaction
            // only if, across the whole chain of derived transactions, there are as many cancellations as returns
            List<TransactionType> transactionTypes = new ArrayList<>();
            // Gathers the type of every transaction in the derived tree, depth first, into one
            // list.
            for (Collection<Transaction> derivedTransactionList : derivedTransactions.values()) {
                for (Transaction derivedTransaction : derivedTransactionList) {
                    transactionTypes.add(derivedTransaction.getTransactionType());
                    listDerivedTransactionsMade(derivedTransaction.getId(), transactionTypes);
                }
            }

            // Example: one RETURN that was later cancelled by one CANCEL gives counts of 1 and 1,
            // so the original can be cancelled; a lone RETURN gives 1 and 0 and blocks it. Types
            // other than RETURN and CANCEL are counted in neither.
            final long returnCount = transactionTypes.stream().filter(t -> t.equals(TransactionType.RETURN)).count();
            final long cancelCount = transactionTypes.stream().filter(t -> t.equals(TransactionType.CANCEL)).count();
            return returnCount == cancelCount;
        }
    }

    /**
     * Recursive depth-first walk that appends each derived transaction's type to the shared list
     * and makes one repository query per visited transaction. It stops at transactions that have
     * no derived ones.
     */
    private void listDerivedTransactionsMade(String originalTransactionId, List<TransactionType> transactionTypes) {
        final Map<String, Collection<Transaction>> derivedTransactions = TransactionRepository.getDerivedTransactionsByOriginalIds(Collections.singleton(originalTransactionId));
        if (!derivedTransactions.isEmpty()) {
            for (Collection<Transaction> derivedTransactionList : derivedTransactions.values()) {
                for (Transaction derivedTransaction : derivedTransactionList) {
                    transactionTypes.add(derivedTransaction.getTransactionType());
                    listDerivedTransactionsMade(derivedTransaction.getId(), transactionTypes);
                }
            }
        }
    }

    @Override
    public void cancelTransaction() {
        // Only the cash register that recorded the transaction may cancel it; any other register
        // shows a toast and goes no further.
        if (!transaction.getCashRegisterId().equals(((ApplicationState) context.getApplicationContext()).getCashRegisterId())) {
            Toast.makeText(context, R.string.CannotCancelTransaction, Toast.LENGTH_LONG).show();
        } else {
            // The result arrives in the launcher callback registered in the constructor, which
            // continues the flow.
            ageVerificationActivityResultLauncher.launch(TransactionVerificationActivity.createIntentForReturnCancellation(context, transaction.getId()));
        }
    }

    private void showCancelTransactionDialog() {
        CancelTransactionDialog cancelTransactionDialog = new CancelTransactionDialog();
        Bundle arguments = new Bundle();

        // The id travels in the arguments bundle, so the fragment manager can recreate the dialog
        // with it.
        arguments.putString(CancelTransactionDialog.PARAM_TRANSACTION_ID, transaction.getId());
        cancelTransactionDialog.setArguments(arguments);

        cancelTransactionDialog.show(context.getSupportFragmentManager(), TransactionDetailActivity.class.getName());
    }

    @Override
    public void sendEmail(boolean isReceipt) {
        // Passes the tenant config value and the buyer's email along with isReceipt unchanged.
        final EmailReceiptDialog emailReceiptDialog = EmailReceiptDialog.createDialog(
            transaction.getTransactionId(),
            ConfigRepository.getInstance().getString("tenant"),
            isReceipt,
            transaction.getBuyerEmail()
        );

        emailReceiptDialog.show(context.getSupportFragmentManager(), TransactionDetailActivity.class.getName());
    }

    @Override
    public boolean canSendEmail() {
        // Uses the same CRM right as A4 printing and A4 emailing.
        return RightsRepository.getInstance().hasCrmRights();
    }

    @Override
    public void showQrCode(boolean isReceipt) {
        final QrCodeReceiptDialog qrCodeReceiptDialog = QrCodeReceiptDialog.createDialog(
            transaction.getTransactionId(), ConfigRepository.getInstance().getString("tenant"), isReceipt
        );

        qrCodeReceiptDialog.show(context.getSupportFragmentManager(), TransactionDetailActivity.class.getName());
    }

    @Override
    public boolean canViewQrCode() {
        // QR codes use their own right, separate from the CRM right behind the email and A4
        // actions.
        return RightsRepository.getInstance().hasQrCodeRights();
    }

    @Override
    public boolean canSendA4InvoiceViaEmail() {
        return RightsRepository.getInstance().hasCrmRights();
    }

    @Override
    public void sendA4InvoiceViaEmail() {
        // Unlike sendEmail, this passes no isReceipt flag.
        final EmailInvoiceDialog emailInvoiceDialog = EmailInvoiceDialog.createDialog(
            transaction.getTransactionId(),
            ConfigRepository.getInstance().getString("tenant"),
            transaction.getBuyerEmail()
        );

        emailInvoiceDialog.show(context.getSupportFragmentManager(), TransactionDetailActivity.class.getName());
    }
}
