/*
 * Keeps a ReportViewState for the last closed cash period and replaces it with a rebuilt copy on
 * every change. The constructor builds the first state from the period, store and config. Cash
 * counts, manual transactions and debounced note edits each derive a new state from the current
 * one. All reads and writes of viewState lock this instance, so the debounce thread and callers
 * see whole states.
 */
package com.melreria.melreria.cashperiod.report;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.di.CashPeriodScope;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@CashPeriodScope
public class ReportViewModel {

    private final PublishSubject<String> noteSubject = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final CashPeriod currentPeriod;
    private final Store store;
    private boolean skip;
    private ReportViewState viewState;

    @Inject
    public ReportViewModel(@Named("Last closed") CashPeriod currentPeriod,
                           Store store) {
        this.currentPeriod = currentPeriod;
        this.store = store;
        this.viewState = getInitialState();

        // Notes typed in quick succession collapse into one update, emitted 200 ms after the last
        // keystroke. The update arrives on the debounce scheduler, hence the explicit lock on the
        // same monitor as the synchronized methods.
        disposables.add(noteSubject.debounce(200, TimeUnit.MILLISECONDS).subscribe(note -> {
            synchronized (this) {
                viewState = viewState.newBuilder().note(note).build();
            }
        }, Throwable::printStackTrace));
    }

    public ReportViewModel(ApplicationState applicationState) {
        this(CashPeriodRepository.getLast(applicationState), applicationState.getStore());
    }

    public synchronized ReportViewState reportState() {
        return viewState;
    }

    public synchronized void updateWithNewCashReport(CashCountReport cashCountReport) {

        // After skipClicked, new cash counts leave the state unchanged.
        if (skip)
            return;

        viewState = viewState
                .newBuilder()
                .currentCash(cashCountReport.getCashSum())
                .cashCountReport(cashCountReport)
                .build();
    }

    public synchronized void updateAfterManualTransaction(BigDecimal amount) {
        final ReportViewState.Builder builder = viewState
                .newBuilder()
                .expectedCashAmount(calculatedExpectedAmount());

        final BigDecimal currentAmount = viewState.getCurrentCash();
        // Current cash is only adjusted once a count exists. For example, a counted 100.00 plus a
        // manual -20.00 becomes 80.00.
        if (currentAmount != null) {
            builder.currentCash(currentAmount.add(amount));
        }

        viewState = builder.build();
    }

    public void updateNote(String note) {
        noteSubject.onNext(note);
    }

    public void skipClicked(Object ignore) {
        skip = true;
    }

    private ReportViewState getInitialState() {

        final String cashRegisterName = ConfigRepository.getInstance().getString("cashRegisterName");

        final String openDate = DateUtils.getInstance().formatMillis("EEE, dd.MM.yyyy", currentPeriod.getPeriodFromIncl());
        final String openTime = DateUtils.getInstance().formatMillis("HH:mm", currentPeriod.getPeriodFromIncl());

        return new ReportViewState.Builder(currentPeriod)
                .expectedCashAmount(calculatedExpectedAmount())
                .cashRegister(cashRegisterName)
                .store(store.getStoreName())
                .openDate(openDate)
                .openTime(openTime)
                .build();
    }

    private BigDecimal calculatedExpectedAmount() {
        final Map<PaymentType, BigDecimal> turnover = TransactionCalcUtils
                .calcTransactionSumGrossByPaymentType(TransactionRepository.getByCashPeriodId(currentPeriod.getId()));
        // Expected cash is the opening amount plus cash turnover re-read from the repository. For
        // example, 150.00 + 320.50 = 470.50.
        return currentPeriod.getOpeningAmountGross().add(turnover.get(PaymentType.CASH));
    }
}
