/*
 * Shows the X report screen for the current cash period: counted, expected and difference amounts,
 * plus store, register, opening date and opening time. The injected ReportViewModel is read on
 * every resume and its state is written into TextViews bound by ButterKnife. A
 * FragmentPeriodReport child fragment is placed in a container of the layout. Binding happens in
 * onViewCreated and is released in onDestroyView, so the view fields are only valid between those
 * two calls.
 */
package com.melreria.melreria.cashperiod.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;

import dagger.android.support.DaggerFragment;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class XReportFragment extends DaggerFragment {

    public static final String TAG = "XReportFragment";

    public static XReportFragment getInstance() {
        return new XReportFragment();
    }

    @Inject
    protected ReportViewModel viewModel;

    private CompositeDisposable disposables = new CompositeDisposable();

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Unbinder is kept so that onDestroyView can clear the view fields. Binding must
        // happen before onResume reads them in updateForState.
        unbinder = ButterKnife.bind(this, view);

        // After the fragment is recreated, the child fragment manager restores the existing child.
        // Without this check a second FragmentPeriodReport would be added on top of it.
        if (getChildFragmentManager().findFragmentById(R.id.XReportReportContent) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.XReportReportContent, FragmentPeriodReport.newInstance())
                    .commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null prevents a second unbind on the same binding, which would
        // throw IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The state is fetched synchronously each time the screen resumes, so returning to the
        // fragment shows fresh values without a subscription.
        updateForState(viewModel.reportState());
    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
    }

    private void updateForState(ReportViewState state) {
        // A null counted amount is shown as "-", while the difference line still shows a value
        // because getCashDifference falls back to zero.
        currentAmount.setText((state.getCurrentCash() != null ? LocaLocale.moneyAsString(state.getCurrentCash()) : "-"));
        calculatedAmount.setText(LocaLocale.moneyAsString(state.getExpectedCashAmount()));
        difference.setText(LocaLocale.moneyAsString(state.getCashDifference()));

        // These string resources are format strings that take the raw value as their argument. The
        // date is shown without a template.
        store.setText(getString(R.string.XReportStore, state.getStore()));
        cashRegister.setText(getString(R.string.XReportCashRegister, state.getCashRegister()));
        date.setText(state.getOpenDate());
        time.setText(getString(R.string.XReportOpenTime, state.getOpenTime()));
    }

    @BindView(R.id.XReportCurrentAmount)
    protected TextView currentAmount;

    @BindView(R.id.XReportCalculatedAmount)
    protected TextView calculatedAmount;

    @BindView(R.id.XReportDifference)
    protected TextView difference;

    @BindView(R.id.XReportDate)
    protected TextView date;

    @BindView(R.id.XReportTime)
    protected TextView time;

    @BindView(R.id.XReportStore)
    protected TextView store;

    @BindView(R.id.XReportCashRegister)
    protected TextView cashRegister;
}
