/*
 * Shows the checkout total in a ribbon sized to 16% of the display height and 26% of its width.
 * Tapping the ribbon asks the shared CheckoutViewModel to toggle the views. setupView fills the
 * initial total, and setPrice replaces it later.
 */
package com.melreria.melreria.transaction.checkout.basket;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;

import java.math.BigDecimal;

public class CheckoutRibbonView extends UIView {

    @BindView(R.id.checkoutTotalAmountTextView)
    TextView checkoutTotalAmountTextView;
    private CheckoutViewModel viewModel;

    public CheckoutRibbonView(Context context) {
        super(context);
    }

    public CheckoutRibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckoutRibbonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckoutRibbonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupView() {
        this.viewModel = CheckoutViewModel.getInstance();
        // Binds through the generated CheckoutRibbonView_ViewBinding, which sets the total text
        // field and the ribbon click listener. The view is both target and source.
        ButterKnife.bind(this, this);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 1920 × 1080 display gives 16 * 1080 / 100 = 172 px of height and 26 *
        // 1920 / 100 = 499 px of width.
        int height = 16*metrics.heightPixels/100;
        int width = 26*metrics.widthPixels/100;
        // Deferred with post until the view is attached and has layout params from its
        // ConstraintLayout parent.
        this.post(() -> updateLayoutParams(height, width));
        checkoutTotalAmountTextView.setText(viewModel.getTotalPriceString());
    }

    @OnClick(R.id.ribbonView)
    public void ribbonClicked() {
        viewModel.toggleViews();
    }

    public void setPrice(BigDecimal price) {
        this.checkoutTotalAmountTextView.setText(LocaLocale.moneyAsString(price));
    }

    private void updateLayoutParams(int height, int width){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)this.getLayoutParams();
        params.height = height;
        params.width = width;
        this.setLayoutParams(params);
    }

    @Override
    public int layout() {
        return R.layout.checkout_ribbon_layout;
    }
}
