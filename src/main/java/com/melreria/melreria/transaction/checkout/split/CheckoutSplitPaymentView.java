/*
 * Shows a split-payment screen, a numpad plus a list of payment options, and keeps it in step with
 * a SplitPaymentPlanningViewModel. User edits arrive from the adapter through the listener
 * callbacks and are forwarded to that view model. While the view is attached, it subscribes to the
 * view model's added, removed and over-limit payment streams and applies them to the adapter. When
 * checkout is finished and the total is paid, the collected payments are added to the shared
 * CheckoutViewModel and the caller's listener is told the outcome.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.FinishedCheckoutListener;
import com.melreria.melreria.transaction.checkout.PaymentProcessorView;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.view_components.SpaceItemDecorator;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

import javax.inject.Inject;

public class CheckoutSplitPaymentView extends UIView implements SplitPaymentOptionAdapter.SplitPaymentOptionChangeListener, LifecycleObserver, PaymentProcessorView {

    @Inject
    SplitPaymentPlanningViewModel spViewModel;

    @BindView(R.id.SplitPaymentNumpad)
    protected NumPadComponent numpad;
    @BindView(R.id.SplitPaymentOptions)
    protected RecyclerView options;

    private SplitPaymentOptionAdapter adapter;
    /**
     * Shared CheckoutViewModel singleton that receives the final payments and is told when split
     * planning ends.
     */
    private CheckoutViewModel viewModel;

    public CheckoutSplitPaymentView(Context context) {
        super(context);
        viewModel = CheckoutViewModel.getInstance();

        ((ApplicationState) context.getApplicationContext())
                .applicationComponent()
                .inject(this);
    }

    @Override
    public void setPayment(TransactionPayment payment) {
        // Payments are set on the individual option rows, not on this container, so this always
        // throws.
        throw new UnsupportedOperationException("setPayment is not supported on this view, try on it's children");
    }

    @Override
    public BigDecimal getTransactionAmount() {
        return spViewModel.getTotalAmountFromPayments();
    }

    @Override
    public boolean paymentGivenAmountSufficient() {
        return spViewModel.paymentGivenAmountSufficient();
    }

    @Override
    public int layout() {
        return R.layout.checkout_split_payment_layout;
    }

    @Override
    public void setupView() {
        ButterKnife.bind(this);
        // The adapter gets the numpad and this view as its change listener, so numpad edits come
        // back through onValueChanged and the other callbacks.
        adapter = new SplitPaymentOptionAdapter(numpad, this);

        options.setAdapter(adapter);
        options.setLayoutManager(new LinearLayoutManager(getContext()));
        options.addItemDecoration(new SpaceItemDecorator(getResources().getDimensionPixelSize(R.dimen._8)));

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // After every insertion the list jumps to its last row, so a newly added payment
                // option comes into view.
                options.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so removeVoucherIds runs on resume only while the view
        // is on screen.
        getActivity().getLifecycle().addObserver(this);
        // Subscriptions are made before init is called; each is held in disposables so detaching
        // stops them.
        this.disposables.addAll(
                spViewModel.transactionPaymentObservable().subscribe(adapter::addOrUpdateTransactionPayment),
                spViewModel.removeTransactionPaymentObservable().subscribe(adapter::removeTransactionPayment),
                spViewModel.transactionPaymentOverLimitObservable().subscribe(this::onLimitExceeded)
        );

        spViewModel.init();

        SecondDisplayManager.showGenericPaymentProcessing(
                getContext(),
                getContext().getResources().getString(R.string.payment_split)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the lifecycle and clears subscriptions; clear rather than dispose lets
        // a later attach add new ones.
        getActivity().getLifecycle().removeObserver(this);
        super.onDetachedFromWindow();
        disposables.clear();
    }

    @Override
    public void onValueChanged(String optionId, BigDecimal amount) {
        spViewModel.onPaymentValueChanged(optionId, amount);
    }

    @Override
    public void onNewVoucherTransactionPaymentAdded() {
        spViewModel.onNewVoucherTransactionPaymentAdded();
    }

    @Override
    public void onClearTransactionPayment(String optionId) {
        spViewModel.onClearTransactionPayment(optionId);
    }

    @Override
    public void onOptionExpanded(String optionId) {
        spViewModel.optionExpanded(optionId);
    }

    /**
     * Warns that the amount is too high and resets that payment in the adapter.
     */
    private void onLimitExceeded(TransactionPayment transactionPayment) {
        Toast.makeText(getContext(), getContext().getString(R.string.CheckoutSplitPaymentOverpaidToast), Toast.LENGTH_LONG).show();
        adapter.resetTransactionPayment(transactionPayment);
    }

    @Override
    public void finishCheckout(FinishedCheckoutListener finishedCheckoutListener) {
        // Does nothing, and calls neither listener method, unless the total price is covered.
        if (spViewModel.totalPricePaid()) {
            // If getPayments fails, a toast shows the message and the stream ends empty, so
            // neither listener method runs. The listener's error path is reached only by failures
            // after that point, such as while adding payments or finishing.
            this.disposables.add(spViewModel.getPayments(getContext())
                    .doOnError(this::onError)
                    .onErrorResumeNext(Observable.empty())
                    .doOnNext(transactionPayments -> viewModel.addTransactionPayments(transactionPayments))
                    .subscribe(paymentList -> {
                        finishCheckout(viewModel);
                        finishedCheckoutListener.successfullyFinished();
                    }, throwable -> {
                        throwable.printStackTrace();
                        finishedCheckoutListener.errorNotFinished();
                    }));
        }
    }

    @Override
    public boolean hasValidPayments() {
        if (spViewModel.hasInvalidCardTransactions()) {
            // The toast text is formatted with the currency symbol of the device's default locale.
            Toast.makeText(getContext(), getContext().getString(R.string.CannotPayWithCardAmountsUnderOneEuro, Currency.getInstance(Locale.getDefault()).getSymbol()), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void finishCheckout(CheckoutViewModel viewModel) {
        viewModel.splitPaymentPlanningFinished();
    }

    private void onError(Throwable e) {
        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void removeVoucherIds() {
        // Runs on each resume while attached: voucher ids are dropped first, then the view model
        // is told the screen is visible.
        spViewModel.removeVoucherIds();
        spViewModel.visible();
    }

    @Override
    public boolean allowTransactionsWithNoValue() {
        // The split screen does not accept payments without a value.
        return false;
    }
}
