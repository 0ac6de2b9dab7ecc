/*
 * Confirms one completed part of a split payment. The factory methods pack the payment, and
 * optionally voucher amounts as strings, into the fragment arguments. onCreate injects the printer
 * from the application component. onViewCreated then fills the caption and amounts according to
 * the payment type, updates the second display for card payments and shows a message on the
 * printer's display. The next-payment button reports the payment back to the host activity, which
 * onAttach captures as the listener.
 */
package com.melreria.melreria.transaction.confirmation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;

import javax.inject.Inject;

public class FragmentConfirmationSplitPayment extends Fragment {
    /**
     * Argument keys are built from ActivityConfirmation's fully qualified class name plus a
     * suffix.
     */
    public static final String PARAM_SELECTED_TRANSACTION_PAYMENT = ActivityConfirmation.class.getName() + ".SelectedTransactionPayment";
    public static final String PARAM_VOUCHER_AMOUNT = ActivityConfirmation.class.getName() + ".VoucherAmount";
    public static final String PARAM_RESIDUAL_VOUCHER_AMOUNT = ActivityConfirmation.class.getName() + ".ResidualVoucherAmount";

    private static final String TAG = "ConfirmationSplitPay";

    @BindView(R.id.SPSuccessCaption) protected TextView caption;
    @BindView(R.id.SPSuccessSum) protected TextView price;
    @BindView(R.id.SPSuccessGivenAmount) protected TextView given;
    @BindView(R.id.SPSuccessGivenAmountCaption) protected TextView tvGivenCaption;
    @BindView(R.id.SPSuccessGiveBack) protected TextView giveBack;
    @BindView(R.id.SPSuccessGiveBackCaption) protected TextView tvConfGiveBackCaption;
    @BindView(R.id.SPSuccessNextPayment) protected Button nextPayment;

    private Unbinder unbinder;

    @Inject RennetroPrintService printer;

    private OnTransactionPaymentCompleted listener;

    /**
     * With this factory the voucher keys are absent. getString then returns null, and a voucher
     * payment falls back to its amount as given and zero as residual.
     */
    public static FragmentConfirmationSplitPayment getInstance(TransactionPayment transactionPayment) {
        FragmentConfirmationSplitPayment fragment = new FragmentConfirmationSplitPayment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(PARAM_SELECTED_TRANSACTION_PAYMENT, transactionPayment);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The amounts travel as strings and are parsed with new BigDecimal when the view is built, so
     * they must be plain decimal text such as "20.00".
     */
    public static FragmentConfirmationSplitPayment getInstance(TransactionPayment transactionPayment, String voucherAmount, String residualVoucherAmount) {
        FragmentConfirmationSplitPayment fragment = new FragmentConfirmationSplitPayment();
        Bundle bundle = new Bundle(3);
        bundle.putSerializable(PARAM_SELECTED_TRANSACTION_PAYMENT, transactionPayment);
        bundle.putString(PARAM_VOUCHER_AMOUNT, voucherAmount);
        bundle.putString(PARAM_RESIDUAL_VOUCHER_AMOUNT, residualVoucherAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application context to be ApplicationState. Injection must finish
        // here, before onViewCreated uses the printer.
        ApplicationState appState = (ApplicationState) getActivity().getApplicationContext();
        appState.applicationComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_split_payment_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before any annotated view is touched. The returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        TransactionPayment transactionPayment = (TransactionPayment) bundle.getSerializable(PARAM_SELECTED_TRANSACTION_PAYMENT);
        String voucherAmount = bundle.getString(PARAM_VOUCHER_AMOUNT);
        String residualVoucherAmount = bundle.getString(PARAM_RESIDUAL_VOUCHER_AMOUNT);

        // With a null payment no text is set, no printer message is shown, and the button does
        // nothing.
        if (transactionPayment != null) {
            // Only EC and credit cards get a caption and a second-display update here. Other types
            // keep the layout's caption unless the voucher branch below replaces it.
            if (transactionPayment.getPaymentType().equals(PaymentType.EC_CARD)) {
                this.caption.setText(getString(R.string.ConfirmationSplitPaymentCaptionCard, getString(PaymentType.EC_CARD.getDisplayNameId())));
                SecondDisplayManager.showECCardPaymentProcessed(requireContext());
            } else if (transactionPayment.getPaymentType().equals(PaymentType.CREDIT_CARD)) {
                this.caption.setText(getString(R.string.ConfirmationSplitPaymentCaptionCard, getString(PaymentType.CREDIT_CARD.getDisplayNameId())));
                SecondDisplayManager.showCCCardPaymentProcessed(requireContext());
            }
            // These defaults apply to every type: given amount, sum, and zero change. The voucher
            // branch then overwrites them.
            this.given.setText(LocaLocale.moneyAsString(transactionPayment.getGivenAmount()));
            this.price.setText(LocaLocale.moneyAsString(transactionPayment.getAmount()));
            this.giveBack.setText(LocaLocale.moneyAsString(BigDecimal.ZERO));
            // Example: amount 15.00 with voucher "20.00" and residual "5.00" shows sum 15.00,
            // given 20.00 and giveBack 5.00. The captions are relabelled as voucher amount and
            // residual amount. Without the strings, given shows 15.00 and the residual shows 0.
            if (transactionPayment.getPaymentType().equals(PaymentType.VOUCHER)) {
                this.caption.setText(getString(R.string.ConfirmationSplitPaymentCaptionCard, getString(PaymentType.VOUCHER.getDisplayNameId())));
                this.price.setText(LocaLocale.moneyAsString(transactionPayment.getAmount()));
                if (voucherAmount != null) {
                    this.given.setText(LocaLocale.moneyAsString(new BigDecimal(voucherAmount)));
                } else {
                    this.given.setText(LocaLocale.moneyAsString(transactionPayment.getAmount()));
                }
                if (residualVoucherAmount != null) {
                    this.giveBack.setText(LocaLocale.moneyAsString(new BigDecimal(residualVoucherAmount)));
                } else {
                    this.giveBack.setText(LocaLocale.moneyAsString(BigDecimal.ZERO));
                }
                this.tvGivenCaption.setText(getString(R.string.TransactionConfirmationVoucherAmount));
                this.tvConfGiveBackCaption.setText(getString(R.string.TransactionConfirmationVoucherResidualAmount));
            }

            // Shown for every non-null payment, after the on-screen fields are filled.
            printer.showMessage(getString(R.string.DisplayConfirmationSplitPayment));
        }

        // The click hands the same payment that was displayed to the host activity.
        this.nextPayment.setOnClickListener(nextPaymentView -> {
            if (transactionPayment != null) {
                listener.onPaymentTypeCompleted(transactionPayment);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super. The bound view fields must not be used once this runs.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity has to implement the callback interface. Otherwise only an error is
        // logged and listener is not assigned.
        if (context instanceof OnTransactionPaymentCompleted) {
            listener = (OnTransactionPaymentCompleted) context;
        } else {
            Log.e(TAG, String.valueOf(context.getClass()) + " does not implement OnTransactionPaymentCompleted.");
        }
    }

    /**
     * Implemented by the host activity and called with the confirmed payment when the user moves
     * on to the next payment.
     */
    public interface OnTransactionPaymentCompleted{
        public void onPaymentTypeCompleted(TransactionPayment transactionPayment);
    }
}
