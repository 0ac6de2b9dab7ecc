/*
 * Runs the multi-step closing of a cash period. The view model supplies the step list and, for
 * each Next, Skip, Cancel or confirm action, a new view state. nextStep applies that state to the
 * progress bar, the buttons, the confirmation dialogs and the fragment in the content area. Before
 * the steps, onStart may run a float discrepancy check on the cash recycler, and onResume brings
 * the check's dialog and the X report in line with the outcome. Special transactions in the
 * deposit step lead either to a confirmation screen or to a down payment checkout fragment. The
 * final dialog calls closeCashPeriod, which awaits card reconciliation, optionally exports TSE
 * data, closes the period and logs the user out.
 */
package com.melreria.melreria.cashperiod.close_register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.DialogWarningClock;
import com.melreria.melreria.MelreRiaConnectivity;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatCheckingDiscrepancyDialog;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatDiscrepancyCheck;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.cashperiod.TextCloseRegisterDialog;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;
import com.melreria.melreria.cashperiod.close_cash_period.CloseRegisterInteractor;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.report.CashCountReport;
import com.melreria.melreria.cashperiod.report.FinalReportFragment;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.cashperiod.report.ReportViewState;
import com.melreria.melreria.cashperiod.report.XReportFragment;
import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.commons.activityresult.RxActivityForResult;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.di.DaggerBaseActivity;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.logging.Severity;
import com.melreria.melreria.payment.card.CardPaymentUtilsKt;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.transaction.SavingTransactionDialog;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOperationFailedException;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.manual.DownPaymentTransactionCompleted;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.manual.Result;
import com.melreria.melreria.transaction.manual.SpecialTransactionCompleted;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.Success;
import com.melreria.melreria.transaction.manual.invoice.InvoiceCheckoutErrorViewState;
import com.melreria.melreria.transaction.manual.invoice.InvoiceCheckoutViewState;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewState;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;
import com.melreria.melreria.tse.dialog.TseBlockCashClosingDialog;
import com.melreria.melreria.tse.dialog.TseExportDialog;
import com.melreria.melreria.tse.dialog.listener.DialogTseExportAndUploadListener;
import com.melreria.melreria.tse.tse_service.TseService;
import com.melreria.melreria.view_components.RennetroActionBar;
import com.melreria.melreria.view_components.progress_step_view.ProgressStepsView;
import com.melreria.melreria.view_components.progress_step_view.StringResource;

import dagger.android.AndroidInjection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Implements CloseCashPeriodListener so the final CloseRegisterDialog can hand back the counted
 * amount and cash count report through closeCashPeriod. Several fields keep the current fragment
 * and dialog instances so that later view states and result callbacks can reach them.
 */
public class CloseRegisterActivity extends DaggerBaseActivity implements CloseRegisterDialog.CloseCashPeriodListener {

    private static final int RECONCILIATION_REQUEST_CODE = 1002;
    /**
     * Holds the step-list and button subscriptions and the special-transaction subscriptions.
     * sanitize disposes it rather than clearing it, and RxJava then disposes anything added
     * afterwards at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Intent extra key, set to true when the confirmation screen is opened after a special
     * transaction from this screen.
     */
    public static final String FROM_CLOSE_REGISTER = "fromCloseRegister";
    private RennetroActionBar actionBar;
    private ProgressStepsView progressView;
    private Button next;
    private TextView skip;
    /**
     * Non-null only while a dialog opened by showLoadingIndicator(true) is up; hiding resets it to
     * null.
     */
    private SavingTransactionDialog savingTransactionDialog = null;
    /**
     * Set by showStep when the deposit step's fragment is attached, and set to null when the
     * REGISTER_CLOSE step is built. While it is null, special transactions are not started and
     * activity results do not clear the form.
     */
    private SpecialTransactionsFragment specialTransactionsFragment;
    /**
     * Each show call replaces these references, so the hide methods only ever dismiss the most
     * recently shown skip or next dialog.
     */
    private TextCloseRegisterDialog skipTextCloseRegisterDialog;
    private TextCloseRegisterDialog nextTextCloseRegisterDialog;
    private CashRecyclerFloatCheckingDiscrepancyDialog  cashRecyclerFloatCheckingDiscrepancyDialog;
    private CashRecyclerFloatDiscrepancyCheck cashRecyclerFloatDiscrepancyCheck;
    /**
     * Moves from notChecked to checking in onStart, then to checked or discrepancyFound from the
     * check's callbacks, and onResume acts on it. It is not written in onSaveInstanceState, so a
     * recreated activity starts again at notChecked.
     */
    private CashRecyclerFloatCheckState cashRecyclerFloatCheckState = CashRecyclerFloatCheckState.notChecked;
    /**
     * Set when the counting step is shown. It is read for the zero-count warning and set to null
     * once the DEPOSIT_DELIVERY state has pushed the count into the report.
     */
    private CashCountingFragment cashCountingFragment;
    /**
     * Lets card reconciliation be awaited as an observable. reconciliationLauncher forwards every
     * result to it, so it must exist before any reconciliation result can arrive.
     */
    private RxActivityForResult rxActivityForResult;
    private ActivityResultLauncher<Intent> manualTransactionLauncher;
    private ActivityResultLauncher<Intent> downPaymentLauncher;
    private ActivityResultLauncher<Intent> reconciliationLauncher;

    @Inject
    protected Logger logger;
    @Inject
    protected LogOutInteractor logOutInteractor;
    @Inject
    protected CloseRegisterViewModel viewModel;
    @Inject
    protected CloseRegisterInteractor closeRegister;
    @Inject
    protected ReportViewModel reportViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the restored application state data is already in place
        // when the base class and any restored fragments are created.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_register);
        bindViews();

        // Built once per activity instance from the shared cash recycler service, a new logger and
        // the application state; onStart uses it.
        cashRecyclerFloatDiscrepancyCheck = new CashRecyclerFloatDiscrepancyCheck(
                CashRecyclerService.getInstance(),
                new LogglyLogger(),
                ActivityExtensionsKt.getApplicationState(this)
        );

        actionBar.setTitle(getString(R.string.hdr_close_register));
        // Logout is not offered on this screen. The logout shown here happens only after a
        // successful close in closeRegister.
        actionBar.disableLogout();

        disposables.clear();
        // Each emitted step list is mapped to its display-name resources and added to the progress
        // view; errors go to the logger.
        disposables.add(viewModel.getSteps().subscribe(newSteps -> {
            List<StringResource> stepNames = newSteps.stream()
                    .map(step -> new StringResource(step.getDisplayNameId()))
                    .collect(Collectors.toList());
            progressView.addSteps(stepNames);
        }, logger::report));

        // Next and Skip clicks become SHOW_NEXT_DIALOG and SHOW_SKIP_DIALOG events.
        // startWith(SKIP) sends one SKIP event on subscription, so a first state is rendered
        // before any click. flatMap lets every event's observable deliver states to nextStep
        // without cancelling earlier ones.
        disposables.add(Observable.merge(
                RxView.clicks(next).map(clickEvent -> CloseRegisterViewModel.ActionButtonEvent.SHOW_NEXT_DIALOG),
                RxView.clicks(skip).map(clickEvent -> CloseRegisterViewModel.ActionButtonEvent.SHOW_SKIP_DIALOG)
                )
                .startWith(CloseRegisterViewModel.ActionButtonEvent.SKIP)
                .flatMap(actionEvent -> viewModel.actionButtonClickObservable(actionEvent))
                .subscribe(this::nextStep));
        // The Activity Result API requires launchers to be registered before the activity starts.
        // rxActivityForResult needs reconciliationLauncher, so it is created only after
        // registration.
        registerForActivityResults();
        rxActivityForResult = new RxActivityForResult(
                reconciliationLauncher,
                IntermediateStatusActivity.intentForReconciliationIntermediateStatus(this)
        );
        // Logged on every onCreate, including each recreation of the activity.
        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.ViewCashPeriod);
    }

    /**
     * Registers three launchers: the confirmation screen after a special transaction, the down
     * payment checkout, and the reconciliation status screen.
     */
    private void registerForActivityResults() {
        manualTransactionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A non-OK result leaves the form untouched. On OK the special transaction form is
                // cleared, and the view model's state for a SKIP event is requested and rendered
                // through nextStep. This subscription ends itself on completion or error.
                if (result.getResultCode() == RESULT_OK) {
                    if (specialTransactionsFragment != null) {
                        specialTransactionsFragment.clear();
                        viewModel.actionButtonClickObservable(CloseRegisterViewModel.ActionButtonEvent.SKIP).subscribe(new DisposableObserver<CloseRegisterViewState>() {
                            @Override
                            public void onNext(@NonNull CloseRegisterViewState state) {
                                nextStep(state);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                dispose();
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }
                        });
                    }
                }
            }
        );
        
        downPaymentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // After a successful down payment checkout, the form is cleared and the checkout
                // fragment is popped, which also shows Next and Skip again.
                if (result.getResultCode() == RESULT_OK) {
                    if (specialTransactionsFragment != null) {
                        specialTransactionsFragment.clear();
                        removeCheckoutFragment();
                    }
                }
            }
        );
        
        reconciliationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Every result is forwarded whatever its code, which lets the pending
                // reconciliation observable emit.
                rxActivityForResult.onActivityResult(result.getResultCode(), result.getData());
            }
        );
    }

    @Override
    protected void onStart() {
        // When the view model allows bypassing, the state goes straight to checked and no check or
        // dialog is run.
        if (viewModel.bypassCashRecyclerCheck()) {
            cashRecyclerFloatCheckState = CashRecyclerFloatCheckState.checked;
        }
        else if (cashRecyclerFloatCheckState == CashRecyclerFloatCheckState.notChecked) {
            // Only an onStart that still finds notChecked starts the check. Later onStart calls,
            // for example after returning from the correction screen, find another state and skip
            // this branch.
            cashRecyclerFloatCheckState = CashRecyclerFloatCheckState.checking;
            cashRecyclerFloatCheckingDiscrepancyDialog = new CashRecyclerFloatCheckingDiscrepancyDialog(this);
            cashRecyclerFloatCheckingDiscrepancyDialog.show();
            // The first callback receives the expected float (rounded to a multiple), the actual
            // float, their absolute difference and the required correction, and opens the manual
            // transaction screen with them. The second callback always answers false. The third
            // ends the check.
            cashRecyclerFloatDiscrepancyCheck.checkForDiscrepancy(
                    (expectedAmountRoundedToMultiple, actualFloatAmount, absoluteDifference, requiredCorrection) -> {
                        // Set before the correction screen opens, so the onResume that follows the
                        // return reloads the X report.
                        cashRecyclerFloatCheckState = CashRecyclerFloatCheckState.discrepancyFound;
                        startActivity(
                                ManualTransactionActivity.getRecyclerDiscrepancyInstance(
                                        this,
                                        actualFloatAmount,
                                        expectedAmountRoundedToMultiple,
                                        absoluteDifference,
                                        requiredCorrection
                                )
                        );
                    }, () -> false,
                    () -> {
                        // Marks the check done and dismisses the progress dialog if it exists. The
                        // callback must return a value, and null is returned.
                        cashRecyclerFloatCheckState = CashRecyclerFloatCheckState.checked;
                        if(cashRecyclerFloatCheckingDiscrepancyDialog != null) {
                            cashRecyclerFloatCheckingDiscrepancyDialog.dismiss();
                        }
                        return null;
                    }
            );
        }
        // super.onStart runs after the check has been started, or after the bypass decision.
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Syncs the progress dialog with the check state on each resume, since the dialog's
        // visibility may have changed while the activity was away.
        switch (cashRecyclerFloatCheckState){
            case notChecked:
            case checked:
                if(cashRecyclerFloatCheckingDiscrepancyDialog != null) {
                    cashRecyclerFloatCheckingDiscrepancyDialog.dismiss();
                }
                break;
            case checking:
                if(cashRecyclerFloatCheckingDiscrepancyDialog != null) {
                    // The check is still running, so its dialog is shown again.
                    cashRecyclerFloatCheckingDiscrepancyDialog.show();
                }
                break;
            case discrepancyFound:
                // After returning from the correction screen, and only if the current step is
                // still the X report, injection runs again on this activity. This reassigns its
                // injected fields. The view model is then told via reloadedStep1, and the X report
                // fragment is replaced with a new instance.
                if(viewModel.isCurrentStepXReport()) {
                    final Pair<String, Fragment> fragmentPair = fragmentFromCloseRegisterStep(CloseRegisterStep.X_REPORT);
                    AndroidInjection.inject(this);
                    viewModel.reloadedStep1();
                    getSupportFragmentManager().beginTransaction().replace(R.id.CloseRegisterContentView,
                            fragmentPair.second, fragmentPair.first)
                            .commit();
                }
                // Reset to checked in every case, so the reload happens once per discrepancy.
                cashRecyclerFloatCheckState = CashRecyclerFloatCheckState.checked;
                if(cashRecyclerFloatCheckingDiscrepancyDialog != null) {
                    cashRecyclerFloatCheckingDiscrepancyDialog.dismiss();
                }
                break;
        }
        super.onResume();
    }

    private void bindViews() {
        actionBar = findViewById(R.id.CloseRegisterActionbar);
        progressView = findViewById(R.id.CloseRegisterProgressView);
        next = findViewById(R.id.CloseRegisterNext);
        skip = findViewById(R.id.CloseRegisterSkip);
    }

    /**
     * The Boolean argument is unboxed, so null throws. Showing creates a new
     * SavingTransactionDialog. Hiding dismisses it only while the activity is not finishing or
     * destroyed, but always drops the reference.
     */
    public void showLoadingIndicator(Boolean value) {
        // True unless the activity is finishing or already destroyed; a paused activity still
        // counts as true here.
        boolean isActivityInForeground = !(isFinishing() || isDestroyed());
        if (value) {
            if (isActivityInForeground){
                savingTransactionDialog = new SavingTransactionDialog(this);
                savingTransactionDialog.show();
            }
        } else {
            if (this.savingTransactionDialog != null) {
                if (isActivityInForeground){
                    savingTransactionDialog.dismiss();
                }
                savingTransactionDialog = null;
            }
        }
    }

    /**
     * Called from onDestroy and from back navigation. After it runs, the composite stays disposed
     * for the rest of the activity's life.
     */
    private void sanitize() {
        disposables.dispose();
    }

    @Override
    protected void onDestroy() {
        sanitize();
        super.onDestroy();
    }

    /**
     * Called by CloseRegisterDialog with the counted amount and report. It first awaits card
     * reconciliation. For each emitted result it reads the current report state for the cash
     * period, note and expected cash, then starts the TSE-aware close. The result's content is not
     * inspected; its arrival is what triggers the close.
     */
    @Override
    public void closeCashPeriod(BigDecimal amount, CashCountReport report) {
        CardPaymentUtilsKt.reconciliation(rxActivityForResult)
            .subscribe(new DisposableObserver<com.melreria.melreria.commons.activityresult.ActivityResult>() {
                @Override
                public void onNext(@NonNull com.melreria.melreria.commons.activityresult.ActivityResult result) {
                    final ReportViewState currentState = reportViewModel.reportState();
                    closeRegisterWithTse(
                            currentState.getCashPeriod(),
                            amount,
                            report,
                            currentState.getNote(),
                            currentState.getExpectedCashAmount()
                    );
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // A reconciliation error shows its message as a toast and no close is started.
                    dispose();
                    Toast.makeText(
                            CloseRegisterActivity.this,
                            e.getMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                @Override
                public void onComplete() {
                    dispose();
                }
            });
    }

    /**
     * Each step's tag is its fragment's simple class name. If a fragment with that tag is already
     * attached, nothing is replaced, so repeated states for the same step keep the current
     * fragment and its input. fragmentFromCloseRegisterStep still runs first, and for
     * REGISTER_CLOSE that clears specialTransactionsFragment even when no replacement happens.
     */
    public void showStep(CloseRegisterStep step) {
        final Pair<String, Fragment> nextStep = fragmentFromCloseRegisterStep(step);
        if (getSupportFragmentManager().findFragmentByTag(nextStep.first) == null) {
            // The deposit and counting fragments are remembered so that nextStep can run special
            // transactions and read the cash count.
            if (nextStep.second instanceof SpecialTransactionsFragment) {
                specialTransactionsFragment = (SpecialTransactionsFragment) nextStep.second;
            } else if (nextStep.second instanceof CashCountingFragment) {
                cashCountingFragment = (CashCountingFragment) nextStep.second;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.CloseRegisterContentView,
                    nextStep.second, nextStep.first)
                    .commit();
        }
    }

    private void nextStep(CloseRegisterViewState state) {
        // A finished state skips all UI updates and goes straight to the clock check and close
        // dialog.
        if (state.isFinished()) {
            showDialog();
        } else {
            progressView.setCurrentStep(state.getStepNum());
            next.setVisibility(state.isShowNextButton() ? View.VISIBLE : View.GONE);
            next.setText(state.getNextButtonText());

            skip.setVisibility(state.isShowSkipButton() ? View.VISIBLE : View.GONE);

            // The skip and next dialogs are shown or dismissed on every state, so a state without
            // the flag closes any dialog left open from before.
            if (state.isShowSkipDialog()) {
                showSkipDialog(getResources().getString(state.getDialogSkipText()));
            } else {
                hideSkipDialog();
            }

            if (state.isShowNextDialog()) {
                // At the counting step, a count of zero or below (compareTo <= 0; for example 0.00
                // gives 0) uses the verify-count text instead of the normal next text. Without a
                // known counting fragment, the normal text is used.
                if(state.getStep() == CloseRegisterStep.CASH_COUNTING && cashCountingFragment != null && cashCountingFragment.currentCashCount().compareTo(BigDecimal.ZERO) <= 0) {
                    showNextDialog(getResources().getString(state.getDialogNextIfVerifyCashCountText()));
                } else {
                    showNextDialog(getResources().getString(state.getDialogNextText()));
                }
            } else {
                hideNextDialog();
            }

            // Entering DEPOSIT_DELIVERY pushes the count into the report view once. Clearing the
            // field means later states skip this, and the zero-count check no longer applies.
            if (state.getStep() == CloseRegisterStep.DEPOSIT_DELIVERY) {
                if (cashCountingFragment != null) {
                    cashCountingFragment.updateReportViewAfterCounting();
                    cashCountingFragment = null;
                }
            }

            // Either shows the step's fragment, or runs the requested special transaction under a
            // loading dialog. When a special transaction is requested but no deposit fragment is
            // known, nothing happens.
            if (!state.isDoSpecialTransaction()) {
                showStep(state.getStep());
            } else if (specialTransactionsFragment != null) {
                showLoadingIndicator(true);
                disposables.add(
                        specialTransactionsFragment.doSpecialTransaction((ApplicationState)getApplicationContext()).subscribe(
                            result -> {
                                showLoadingIndicator(false);
                                // A completed special transaction leads to the confirmation
                                // screen, a down payment leads to the checkout fragment, and any
                                // other result type is ignored after the loading dialog is hidden.
                                if (result instanceof SpecialTransactionCompleted) {
                                    this.handleSpecialTransactionCompleted(((SpecialTransactionCompleted) result).getResult());
                                } else if (result instanceof DownPaymentTransactionCompleted) {
                                    this.handleDownPaymentCompleted(((DownPaymentTransactionCompleted) result).getViewState());
                                }
                            },
                            e -> {
                                // Cash recycler failures are reported as minor with the cash
                                // recycler tag, and other errors are reported plainly. Every error
                                // is then shown as one fixed failure message by wrapping it in an
                                // Error result.
                                if (e instanceof CashRecyclerOperationFailedException) {
                                    logger.report(e, Severity.MINOR, LogTag.CashRecycler);
                                } else {
                                    logger.report(e);
                                }
                                this.handleSpecialTransactionCompleted(
                                        new com.melreria.melreria.transaction.manual.Error(
                                                getString(R.string.ManualTransactionFailureLikelyDueToCashRecycler)
                                        )
                                );
                                showLoadingIndicator(false);
                            }
                        )
                );
            }
        }
    }

    /**
     * Cancel sends CANCEL and confirm sends NEXT to the view model, and each resulting state goes
     * through nextStep. Each listener subscribes anew on every press, and the subscription
     * disposes itself on completion or error.
     */
    private void showNextDialog(String text) {
        nextTextCloseRegisterDialog = new TextCloseRegisterDialog();
        Bundle args = new Bundle();
        args.putString(TextCloseRegisterDialog.Companion.getPARAM_TEXT(), text);
        nextTextCloseRegisterDialog.setArguments(args);
        nextTextCloseRegisterDialog.show(
                getSupportFragmentManager(),
                CloseRegisterActivity.class.getName() + ".showNextDialog"
        );
        nextTextCloseRegisterDialog.setCancelButtonListener(() -> viewModel.actionButtonClickObservable(CloseRegisterViewModel.ActionButtonEvent.CANCEL).subscribe(new DisposableObserver<CloseRegisterViewState>() {
                    @Override
                    public void onNext(@NonNull CloseRegisterViewState state) {
                        nextStep(state);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                }
            )
        );
        nextTextCloseRegisterDialog.setConfirmButtonListener(() -> viewModel.actionButtonClickObservable(CloseRegisterViewModel.ActionButtonEvent.NEXT).subscribe(new DisposableObserver<CloseRegisterViewState>() {
                    @Override
                    public void onNext(@NonNull CloseRegisterViewState state) {
                        nextStep(state);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                }
            )
        );
    }

    /**
     * On Success the transaction's gross total is added to the report through
     * updateAfterManualTransaction, and the confirmation screen opens with receipt options
     * disabled and the close-register flag set. Its OK result is handled by
     * manualTransactionLauncher. Error shows its message; other Result types are ignored.
     */
    private void handleSpecialTransactionCompleted(Result result) {
        if (result instanceof Success) {
            reportViewModel.updateAfterManualTransaction(((Success) result).getTransaction().getTotalGrossPrice());
            Intent startConfirmationIntent = new Intent(this, ActivityConfirmation.class);
            startConfirmationIntent.putExtra(ActivityConfirmation.PARAM_TRANSACTION_ID, ((Success) result).getTransaction().getTransactionId());
            startConfirmationIntent.putExtra(ActivityConfirmation.DISABLE_BON_OPTIONS, true);
            startConfirmationIntent.putExtra(CloseRegisterActivity.FROM_CLOSE_REGISTER, true);
            manualTransactionLauncher.launch(startConfirmationIntent);
        } else if (result instanceof com.melreria.melreria.transaction.manual.Error) {
            Toast.makeText(this, ((com.melreria.melreria.transaction.manual.Error) result).getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An error state shows its message. A checkout state hides Next and Skip and adds the checkout
     * fragment on top with a back-stack entry. Because it is added, not replaced, the deposit
     * fragment stays underneath, and back or removeCheckoutFragment pops the checkout.
     */
    private void handleDownPaymentCompleted(InvoiceViewState viewState) {
        if (viewState instanceof InvoiceCheckoutErrorViewState) {
            Toast.makeText(this, ((InvoiceCheckoutErrorViewState) viewState).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (viewState instanceof InvoiceCheckoutViewState) {
            next.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().add(R.id.CloseRegisterContentView,
                    new DownPaymentCheckoutFragment(downPaymentLauncher),
                    "DownPaymentCheckout"
            ).addToBackStack(null).commit();
        }
    }

    private void showDialog() {
        final ReportViewState state = reportViewModel.reportState();

        // The open period's start time in milliseconds. If the device clock reads earlier (for
        // example a start of 1,000,000 and a clock of 999,000), the clock warning is shown and no
        // close dialog appears.
        long timeToCheckForWarnings = state.getCashPeriod().getPeriodFromIncl();
        if (System.currentTimeMillis() < timeToCheckForWarnings) {
            final DialogWarningClock dialog = new DialogWarningClock();
            final Bundle bundle = new Bundle();
            bundle.putLong(DialogWarningClock.PARAM_LAST_CASH_PERIOD, timeToCheckForWarnings);
            bundle.putBoolean(DialogWarningClock.PARAM_PAST, true);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialogWarningClock");
            return;
        }
        showDialog(state.getCurrentCash(), state.getExpectedCashAmount(), state.getCashCountReport());
    }

    /**
     * When the report state has no current cash, the expected cash amount is offered in the close
     * dialog instead.
     */
    private void showDialog(BigDecimal currentCash, BigDecimal expectedCash, CashCountReport cashCountReport) {
        CloseRegisterDialog.createDialog(
                currentCash == null ? expectedCash : currentCash,
                cashCountReport
        ).show(getSupportFragmentManager(), CloseRegisterActivity.class.getName() + ".onCloseRegister");
    }

    private void hideSkipDialog() {
        // Dismisses only the most recently shown skip dialog; the reference is kept.
        if (skipTextCloseRegisterDialog != null) {
            skipTextCloseRegisterDialog.dismiss();
        }
    }

    private void hideNextDialog() {
        // Dismisses only the most recently shown next dialog; the reference is kept.
        if (nextTextCloseRegisterDialog != null) {
            nextTextCloseRegisterDialog.dismiss();
        }
    }

    /**
     * Mirrors showNextDialog, but confirming sends SKIP instead of NEXT. Cancel sends CANCEL, and
     * each resulting state goes through nextStep.
     */
    private void showSkipDialog(String text) {
        skipTextCloseRegisterDialog = new TextCloseRegisterDialog();
        Bundle args = new Bundle();
        args.putString(TextCloseRegisterDialog.Companion.getPARAM_TEXT(), text);
        skipTextCloseRegisterDialog.setArguments(args);
        skipTextCloseRegisterDialog.show(
                getSupportFragmentManager(),
                CloseRegisterActivity.class.getName() + ".onSkipDialog"
        );
        skipTextCloseRegisterDialog.setCancelButtonListener(
                () -> viewModel.actionButtonClickObservable(CloseRegisterViewModel.ActionButtonEvent.CANCEL).subscribe(new DisposableObserver<CloseRegisterViewState>() {
                            @Override
                            public void onNext(@NonNull CloseRegisterViewState state) {
                                nextStep(state);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                dispose();
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }
                        }
                )
        );
        skipTextCloseRegisterDialog.setConfirmButtonListener(
                () -> viewModel.actionButtonClickObservable(CloseRegisterViewModel.ActionButtonEvent.SKIP).subscribe(new DisposableObserver<CloseRegisterViewState>() {
                            @Override
                            public void onNext(@NonNull CloseRegisterViewState state) {
                                nextStep(state);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                dispose();
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }
                        }
                )
        );
    }

    /**
     * Maps a step to a (tag, fragment) pair, and showStep uses the tag to avoid replacing a
     * fragment that is already shown. Counting always gets a new fragment. The others come from
     * their getInstance factories, and the deposit fragment also receives reportViewModel. Any
     * other step throws IllegalArgumentException.
     */
    private Pair<String, Fragment> fragmentFromCloseRegisterStep(CloseRegisterStep step) {
        switch (step) {
            case X_REPORT:
                return new Pair<>(XReportFragment.class.getSimpleName(), XReportFragment.getInstance());
            case CASH_COUNTING:
                return new Pair<>(CashCountingFragment.class.getSimpleName(), new CashCountingFragment());
            case DEPOSIT_DELIVERY:
                return new Pair<>(SpecialTransactionsFragment.class.getSimpleName(), SpecialTransactionsFragment.getInstance(true,true, reportViewModel));
            case REGISTER_CLOSE:
                // Building the final step drops the deposit fragment reference, so confirmation
                // results that arrive later no longer clear it or re-render state.
                specialTransactionsFragment = null;
                return new Pair<>(FinalReportFragment.class.getSimpleName(), FinalReportFragment.getInstance());
            default:
                throw new IllegalArgumentException("Unknown screen " + step);
        }
    }

    private void closeRegister(CashPeriod cashPeriod, BigDecimal amount, CashCountReport cashCountReport, String note, BigDecimal expectedCash) {
        // The loading dialog stays up on success because the user is logged out. On error it is
        // hidden, so the user can try again.
        showLoadingIndicator(true);
        closeRegister.closeRegister(cashPeriod, amount, cashCountReport, note, expectedCash)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<CashPeriod>() {
                    @Override
                    public void onSuccess(@NonNull CashPeriod cashPeriod) {
                        // After the period is closed, the completion is logged, the sync
                        // schedulers are set up, and the user is logged out, in that order.
                        AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.CompleteCashPeriod);
                        SyncManager.initializeSyncSchedulers();
                        logOutInteractor.logOut();
                        dispose();
                    }

                    @Override
                    public void onError(@NonNull Throwable exception) {
                        Toast.makeText(
                                CloseRegisterActivity.this,
                                exception.getMessage(),
                                Toast.LENGTH_SHORT
                        ).show();
                        showLoadingIndicator(false);
                        dispose();
                    }
                });
    }

    /**
     * There are three paths. When the TSE export is to be skipped, TSE transactions are cleared
     * and the period closes directly. When the app service is unreachable, a blocking dialog is
     * shown and nothing is cleared or closed. Otherwise TSE transactions are cleared first and the
     * export dialog opens with all close arguments; its listener is closeRegister.
     */
    private void closeRegisterWithTse(CashPeriod cashPeriod, BigDecimal amount, CashCountReport cashCountReport, String note, BigDecimal expectedCash) {
        final TseService tseService = TseService.get();
        if (tseService.shouldSkipTseExport()) {
            tseService.clearTransactions();
            closeRegister(cashPeriod, amount, cashCountReport, note, expectedCash);
        } else if (!MelreRiaConnectivity.isAppServiceReachable(this)) {
            showTseCannotClosePeriodDialog();
        } else {
            tseService.clearTransactions();
            new TseExportDialog(
                    this,
                    getTseExportListener(),
                    cashPeriod,
                    amount,
                    cashCountReport,
                    note,
                    expectedCash,
                    logger
            ).show();
        }
    }

    private void showTseCannotClosePeriodDialog() {
        final TseBlockCashClosingDialog dialog = new TseBlockCashClosingDialog();
        dialog.show(getSupportFragmentManager(), "dialogBlockCashCLosing");
    }

    @Override
    public void onBackPressed() {
        // Only the down payment checkout adds back-stack entries here. With one present, back pops
        // it and restores the buttons; otherwise subscriptions are disposed and the activity
        // leaves.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            removeCheckoutFragment();
        } else {
            sanitize();
            super.onBackPressed();
        }
    }

    /**
     * Public and also called by the down payment launcher. It shows Next and Skip again whatever
     * the last view state said about them.
     */
    public void removeCheckoutFragment() {
        getSupportFragmentManager().popBackStack();
        next.setVisibility(View.VISIBLE);
        skip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved after the framework state and paired with the restore call at the top of onCreate.
        ActivityExtensionsKt.saveApplicationStateData(this, savedInstanceState);
    }

    private DialogTseExportAndUploadListener getTseExportListener() {
        // The export dialog calls this with the same arguments it was given, and they match
        // closeRegister's parameters in order.
        return this::closeRegister;
    }
}
