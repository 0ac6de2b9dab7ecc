/*
 * Drives the close-register flow through an integer step from 0 upward: X report, counting,
 * deposit delivery, register close, then finish. actionButtonClickObservable takes each
 * action-button event and returns a one-item Observable of the view state to show. It advances
 * step only on events that move the flow forward. When cannabis selling is permitted, the
 * constructor starts at step 3 and bypassCashRecyclerCheck returns true.
 */
package com.melreria.melreria.cashperiod.close_register;

import com.melreria.melreria.cashperiod.di.CashPeriodScope;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.util.IllicitProductPermission;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

@CashPeriodScope
public class CloseRegisterViewModel {

    private final ReportViewModel reportViewModel;

    @Inject
    public CloseRegisterViewModel(ReportViewModel reportViewModel) {
        this.reportViewModel = reportViewModel;

        // if selling cannabis is allowed, skip the report and counting steps
        if(IllicitProductPermission.get().canSellCannabis()) {
            step=STEP_HANDLE_DEPOSIT_SHOW_CLOSE;
        }
    }

    public boolean bypassCashRecyclerCheck() {
        return IllicitProductPermission.get().canSellCannabis();
    }

    /**
     * Emits every CloseRegisterStep constant in declaration order and collects them into a single
     * list.
     */
    Single<List<CloseRegisterStep>> getSteps() {
        return Observable.fromArray(CloseRegisterStep.values()).toList();
    }

    // resets the flow to the counting step
    public void reloadedStep1() {
        // Step 1 means the next click shows the counting view again, and the flow resumes from
        // there.
        step = STEP_SHOW_COUNTING;
    }

    /**
     * The step values are consecutive so that step++ moves to the next stage. Keep them contiguous
     * and in order.
     */
    private final int STEP_SHOW_X_REPORT                    = 0;  // initial call will change to step 1 anyway
    private final int STEP_SHOW_COUNTING                    = 1;
    private final int STEP_HANDLE_COUNTING_SHOW_DEPOSIT     = 2;
    private final int STEP_HANDLE_DEPOSIT_SHOW_CLOSE        = 3;

    private int step = STEP_SHOW_X_REPORT;


    /**
     * In stages 2 and 3, SHOW_SKIP_DIALOG and SHOW_NEXT_DIALOG redisplay the current stage with
     * its skip or next flag set, and CANCEL redisplays it with both flags cleared. None of these
     * three events changes step.
     */
    Observable<CloseRegisterViewState> actionButtonClickObservable(ActionButtonEvent actionButtonEvent) {
        switch (step) {
            // Stages 0 and 1 ignore the event, and any click advances. For example, on a fresh
            // instance NEXT yields xReport and step becomes 1; NEXT again yields cashCounting and
            // step becomes 2.
            case STEP_SHOW_X_REPORT:
                step++;
                return Observable.just(CloseRegisterViewState.Companion.xReport(false));
            case STEP_SHOW_COUNTING:
                step++;
                return Observable.just(CloseRegisterViewState.Companion.cashCounting(false, false));
            case STEP_HANDLE_COUNTING_SHOW_DEPOSIT:
                if(actionButtonEvent == ActionButtonEvent.SHOW_SKIP_DIALOG) {
                    return Observable.just(CloseRegisterViewState.Companion.cashCounting(true, false));
                }
                if(actionButtonEvent == ActionButtonEvent.CANCEL) {
                    return Observable.just(CloseRegisterViewState.Companion.cashCounting(false, false));
                }
                if(actionButtonEvent == ActionButtonEvent.SHOW_NEXT_DIALOG) {
                    return Observable.just(CloseRegisterViewState.Companion.cashCounting(false, true));
                }
                // NEXT or SKIP leaves the counting stage, but only SKIP calls
                // reportViewModel.skipClicked(null).
                step++;    // next step
                if(actionButtonEvent == ActionButtonEvent.SKIP) {
                    reportViewModel.skipClicked(null);
                }
                return Observable.just(CloseRegisterViewState.Companion.depositDelivery(false, false));
            case STEP_HANDLE_DEPOSIT_SHOW_CLOSE:
                if(actionButtonEvent == ActionButtonEvent.SHOW_SKIP_DIALOG) {
                    return Observable.just(CloseRegisterViewState.Companion.depositDelivery(true, false));
                }
                if(actionButtonEvent == ActionButtonEvent.CANCEL) {
                    return Observable.just(CloseRegisterViewState.Companion.depositDelivery(false, false));
                }
                if(actionButtonEvent == ActionButtonEvent.SHOW_NEXT_DIALOG) {
                    return Observable.just(CloseRegisterViewState.Companion.depositDelivery(false, true));
                }
                // Only SKIP advances to the close stage. NEXT keeps step at 3 and returns
                // doSpecialTransaction, so the deposit stage repeats until SKIP arrives.
                if(actionButtonEvent == ActionButtonEvent.SKIP) {
                    step++;    // next step
                    return Observable.just(CloseRegisterViewState.Companion.registerClose(false, false));
                }
                return Observable.just(CloseRegisterViewState.Companion.doSpecialTransaction(false));
            // Step 4 and beyond: step no longer changes. Any event other than SHOW_SKIP_DIALOG or
            // CANCEL, including SHOW_NEXT_DIALOG, yields finish.
            default:
                if(actionButtonEvent == ActionButtonEvent.SHOW_SKIP_DIALOG) {
                    return Observable.just(CloseRegisterViewState.Companion.registerClose(true, false));
                }
                if(actionButtonEvent == ActionButtonEvent.CANCEL) {
                    return Observable.just(CloseRegisterViewState.Companion.registerClose(false, false));
                }
                // closing
                return Observable.just(CloseRegisterViewState.Companion.finish(false));
        }
    }

    /**
     * True when step is 1, the value right after the first click has shown the X report and before
     * counting is shown.
     */
    boolean isCurrentStepXReport() {
        return step == STEP_SHOW_COUNTING;
    }

    enum ActionButtonEvent {
        NEXT,
        CANCEL,
        SHOW_SKIP_DIALOG,
        SHOW_NEXT_DIALOG,
        SKIP
    }
}
