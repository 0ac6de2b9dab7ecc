package com.melreria.melreria.cashperiod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.DialogWarningClock;
import com.melreria.melreria.R;
import com.melreria.melreria.appversion.AppVersion;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.InstallUpdateDialog;
import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.util.CashPeriodReportUtils;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.printer.PrinterState;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.ui.PrinterErrorViewHolder;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.backup.CashPeriodToFile;

import java.math.BigDecimal;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import dagger.android.AndroidInjection;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shown after the PIN login when no cash period is open. It offers the cash expected from the last
 * period as opening float and opens the new period with it; the last Z report can be reprinted
 * here. Before opening, a downloaded update is offered and the device clock is checked against the
 * last period; on success the home screen follows.
 */
public class OpenCashPeriodActivity extends AppCompatActivity {

    @BindView(R.id.reprintReceipt)
    protected Button reprintReceiptButton;
    @BindView(R.id.printerErrorMessage)
    protected TextView printerErrorMessage;
    @BindView(R.id.printerErrorIcon)
    protected ImageView printerErrorIcon;
    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @Inject
    protected RennetroPaymentTerminal paymentTerminal;
    @Inject
    protected User user;
    @Inject
    protected ApplicationState appState;
    @Inject
    protected RennetroPrintService printService;
    @Inject
    protected CashPeriodToFile cashPeriodToFile;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable printerStateDisposables = new CompositeDisposable();
    private PrinterErrorViewHolder printerErrorViewHolder;
    private Button openButton;
    private BigDecimal openingAmount = BigDecimal.ZERO;
    private CashPeriod lastCashPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come first: the fields are read as soon as the views are bound.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_cash_period);
        ButterKnife.bind(this);

        printerErrorViewHolder = new PrinterErrorViewHolder(printerErrorMessage, printerErrorIcon);
        TextView amountText = findViewById(R.id.openCashPeriodAmount);
        openButton = findViewById(R.id.openCashPeriodButton);

        lastCashPeriod = CashPeriodRepository.getLast(this);
        // The float is the cash expected at the end of the last period; the first period starts
        // with none.
        if (lastCashPeriod != null) {
            openingAmount = CashLedgerRepository.getExpectedAmount(this, null);
        }
        amountText.setText(LocaLocale.moneyAsString(openingAmount));

        // Only a closed period has a Z report to reprint.
        reprintReceiptButton.setVisibility(lastCashPeriod != null && lastCashPeriod.isClosed() ? View.VISIBLE : View.GONE);
        reprintReceiptButton.setOnClickListener(v -> reprintLastReport());
        openButton.setOnClickListener(v -> continueToOpenCashPeriod(false));
        showProgress(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        printerStateDisposables.add(printService.printerStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::printFinished));
    }

    @Override
    protected void onPause() {
        printerStateDisposables.clear();
        super.onPause();
    }

    /**
     * Goes on with opening. A downloaded update is offered first unless it was just snoozed
     * (updateSnoozed, from InstallUpdateDialog); then the clock is checked.
     */
    public void continueToOpenCashPeriod(boolean updateSnoozed) {
        if (!updateSnoozed) {
            AppVersion downloadedUpdate = AppVersionHelper.getInstance().getLatestDownloadedUpdate(this);
            if (downloadedUpdate != null) {
                InstallUpdateDialog.create(downloadedUpdate).show(getSupportFragmentManager(), "installUpdateDialog");
                return;
            }
        }

        Long lastClose = lastCashPeriod != null ? lastCashPeriod.getPeriodToIncl() : null;
        long now = System.currentTimeMillis();
        if (lastClose != null && now < lastClose) {
            // The clock is behind the last close: opening is refused, only cancel is offered.
            showClockWarning(lastClose, true);
        } else {
            openCashPeriod(openingAmount);
        }
    }

    private void showClockWarning(long lastClose, boolean past) {
        final DialogWarningClock dialog = new DialogWarningClock();
        final Bundle bundle = new Bundle();
        bundle.putString(DialogWarningClock.PARAM_EXPECTED_BALANCE, openingAmount.toPlainString());
        bundle.putLong(DialogWarningClock.PARAM_LAST_CASH_PERIOD, lastClose);
        bundle.putBoolean(DialogWarningClock.PARAM_PAST, past);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "dialogWarningClock");
    }

    /**
     * Opens the period with the given float off the main thread, backs it up, starts the upload,
     * logs in the payment terminal and goes to the home screen.
     */
    public void openCashPeriod(BigDecimal expectedBalance) {
        disposables.add(Single.fromCallable(() -> {
                    CashPeriod cashPeriod = CashPeriodRepository.openCashPeriod(this, expectedBalance, user);
                    if (cashPeriod == null) {
                        throw new IllegalStateException(getString(R.string.OpenCashPeriodError));
                    }
                    return cashPeriod;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgress(true))
                .subscribe(this::cashPeriodOpened, error -> {
                    showProgress(false);
                    Toast.makeText(this, getString(R.string.OpenCashPeriodError), Toast.LENGTH_LONG).show();
                }));
    }

    private void cashPeriodOpened(CashPeriod cashPeriod) {
        appState.reloadCashPeriod();
        appState.createCloseCashRegisterNotification();
        cashPeriodToFile.backup(cashPeriod.getId(), cashPeriod, cashPeriod.getId());
        JobIntentService.enqueueWork(this, SyncToBackendService.class, SyncManager.JOB_ID_SYNC_TO_BACKEND, new Intent());

        // A failed terminal login does not keep the cashier from the home screen.
        disposables.add(paymentTerminal.login()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::goToHome, error -> {
                    Toast.makeText(this, getString(R.string.PaymentTerminalLoginError), Toast.LENGTH_SHORT).show();
                    goToHome();
                }));
    }

    private void goToHome() {
        showProgress(false);
        startActivity(new Intent(this, ProductsActivity.class));
        finish();
    }

    /**
     * Prints the Z report of the last period again as its close printed it; the result arrives on
     * the printer state.
     */
    private void reprintLastReport() {
        if (lastCashPeriod == null) {
            return;
        }
        printService.printCashPeriodReport(CashPeriodReportUtils.createJsonLastCashPeriodReport(this));
    }

    private void printFinished(PrinterState printerState) {
        printerErrorViewHolder.printFinished(printerState);
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        openButton.setEnabled(!show);
        reprintReceiptButton.setEnabled(!show);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
