/*
 * Floating action button that opens into a column of transaction actions and passes each chosen
 * action to a FabStrategy. Every constructor inflates and binds the layout. setFabStrategy then
 * swaps in a strategy and hides the entries that strategy does not support. A click on the main
 * button opens or closes the menu, and a click on an entry calls the matching strategy method and
 * then closes the menu. Receipt printing also dims and disables the main button and shows a
 * spinner until the strategy reports success or error.
 */
package com.melreria.melreria.view_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.detail.strategy.BaseFabStrategy;
import com.melreria.melreria.transaction.detail.strategy.FabStrategy;
import com.melreria.melreria.transaction.detail.strategy.FabSubMenuEntryView;
import com.melreria.melreria.util.SimpleSuccessErrorListener;

public class TransactionDetailFabMenu extends LinearLayout {

    @BindView(R.id.TransactionDetailFab)
    protected FloatingActionButton fab;

    @BindView(R.id.TransactionDetailFabReturns)
    protected FabSubMenuEntryView returns;

    @BindView(R.id.TransactionDetailFabPrintA4)
    protected FabSubMenuEntryView printA4;

    @BindView(R.id.TransactionDetailFabReceiptPrint)
    protected FabSubMenuEntryView receiptPrint;

    @BindView(R.id.TransactionDetailFabCancel)
    protected FabSubMenuEntryView cancel;

    @BindView(R.id.TransactionDetailFabSendEmail)
    protected FabSubMenuEntryView sendEmail;

    @BindView(R.id.TransactionDetailFabQrCode)
    protected FabSubMenuEntryView qrCode;

    @BindView(R.id.SuccessPrintBonProgressBar)
    protected ProgressBar progressBar;

    @BindView(R.id.TransactionDetailFabEmailA4Invoice)
    protected FabSubMenuEntryView sendInvoicePdfEmail;

    /**
     * Starts false, so the first click on the main button opens the menu.
     */
    private boolean isOpen;

    /**
     * Entry visibility is never recomputed for this default, so the entries keep their layout
     * visibility until setFabStrategy is called.
     */
    private FabStrategy fabStrategy = new BaseFabStrategy();

    public TransactionDetailFabMenu(@NonNull Context context) {
        super(context);

        init();
    }

    public TransactionDetailFabMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TransactionDetailFabMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Every constructor calls this, so the bound views exist before any other method uses them.
     * Binding has to follow inflate because the ids belong to the inflated layout.
     */
    private void init() {
        inflate(getContext(), R.layout.view_transaction_detail_fab_menu, this);
        ButterKnife.bind(this);
    }

    public void setFabStrategy(@NonNull FabStrategy strategy) {
        fabStrategy = strategy;
        // Visibility is recomputed only here, so if a strategy's can answers change later,
        // setFabStrategy has to be called again.
        invalidateFabStrategy(strategy);
    }

    @OnClick(R.id.TransactionDetailFab)
    protected void onFabClicked() {
        if (!isOpen) openFab();
        else closeFab();
    }

    /**
     * While loading, the main button is disabled and drawn at alpha 100 of 255, with the progress
     * bar shown. false restores alpha 255 and makes the bar INVISIBLE, so it keeps its layout
     * space.
     */
    private void showLoading(Boolean shouldShow) {
        fab.setEnabled(!shouldShow);
        fab.setImageAlpha(shouldShow ? 100 : 255);
        progressBar.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
    }

    @SuppressWarnings("ConstantConditions")
    @OnClick({R.id.TransactionDetailFabReturns, R.id.TransactionDetailFabPrintA4, R.id.TransactionDetailFabReceiptPrint,
            R.id.TransactionDetailFabQrCode, R.id.TransactionDetailFabCancel, R.id.TransactionDetailFabSendEmail,
            R.id.TransactionDetailFabEmailA4Invoice})
    protected void onFabItemClicked(View view) {
        switch (view.getId()) {
            case R.id.TransactionDetailFabReturns:
                fabStrategy.returnSelectedPositions();
                break;
            case R.id.TransactionDetailFabPrintA4:
                fabStrategy.printA4();
                break;
            case R.id.TransactionDetailFabReceiptPrint:
                // Loading starts before the call and both callbacks end it, so the main button
                // stays disabled until the listener is called with either outcome.
                showLoading(true);
                fabStrategy.printReceipt(true, new SimpleSuccessErrorListener() {
                    @Override
                    public void success() {
                        showLoading(false);
                    }

                    @Override
                    public void error() {
                        showLoading(false);
                    }
                });
                break;
            case R.id.TransactionDetailFabQrCode:
                fabStrategy.showQrCode(true);
                break;
            case R.id.TransactionDetailFabCancel:
                fabStrategy.cancelTransaction();
                break;
            case R.id.TransactionDetailFabSendEmail:
                fabStrategy.sendEmail(true);
                break;
            case R.id.TransactionDetailFabEmailA4Invoice:
                fabStrategy.sendA4InvoiceViaEmail();
                break;
        }

        // Runs after every entry, receipt printing included, so the menu closes while printing is
        // still in progress. An id that matches no case still closes the menu.
        closeFab();
    }

    private void openFab() {
        isOpen = true;

        // The delay values rise by 50 from returns at 0 to cancel at 300, so the entries appear
        // one after another down the list.
        returns.show(true, 0);
        printA4.show(true, 50);
        sendInvoicePdfEmail.show(true, 100);
        receiptPrint.show(true, 150);
        qrCode.show(true, 200);
        sendEmail.show(true, 250);
        cancel.show(true, 300);
    }

    private void closeFab() {
        isOpen = false;

        // The delays are the reverse of openFab, with cancel at 0 and returns at 300, so the
        // entries hide in the opposite order from how they appeared.
        returns.show(false, 300);
        printA4.show(false, 250);
        sendInvoicePdfEmail.show(false, 200);
        receiptPrint.show(false, 150);
        qrCode.show(false, 100);
        sendEmail.show(false, 50);
        cancel.show(false, 0);
    }

    /**
     * An unsupported entry becomes GONE rather than INVISIBLE, so it takes no space in the
     * LinearLayout and the remaining entries close up.
     */
    private void invalidateFabStrategy(@NonNull FabStrategy fabStrategy) {
        returns.setVisibility(fabStrategy.canReturn() ? VISIBLE : GONE);
        printA4.setVisibility(fabStrategy.canPrintA4() ? VISIBLE : GONE);
        receiptPrint.setVisibility(fabStrategy.canPrintReceipt() ? VISIBLE : GONE);
        cancel.setVisibility(fabStrategy.canCancel() ? VISIBLE : GONE);
        sendEmail.setVisibility(fabStrategy.canSendEmail() ? VISIBLE : GONE);
        qrCode.setVisibility(fabStrategy.canViewQrCode() ? VISIBLE : GONE);
        sendInvoicePdfEmail.setVisibility(fabStrategy.canSendA4InvoiceViaEmail() ? VISIBLE : GONE);
    }
}
