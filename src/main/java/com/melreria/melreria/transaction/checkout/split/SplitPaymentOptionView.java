/*
 * A card view for one split-payment row. Collapsed, it shows only a caption. Expanded, it shows a
 * second caption, the price, an underline border and a clear button instead. The shown amount is
 * kept as a BigDecimal with two decimals, built from a whole count of hundredths, and the two
 * layouts are switched purely by changing visibility.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class SplitPaymentOptionView extends CardView {
    /**
     * Divisor that turns a count of hundredths into a money amount.
     */
    private static final BigDecimal ONE_HUNDRED = new BigDecimal("100.00");

    @BindView(R.id.SplitPaymentOptionCaption)
    protected TextView caption;
    @BindView(R.id.SplitPaymentOptionPrice)
    protected TextView price;
    @BindView(R.id.SplitPaymentOptionExpandedCaption)
    protected TextView expandedCaption;
    @BindView(R.id.SplitPaymentOptionBorder)
    protected View border;
    @BindView(R.id.SplitPaymentOptionPriceClear)
    protected ImageView priceClear;
    @BindDimen(R.dimen.AvgUnderlineViewHeight)
    protected int avgUnderlineViewHeight;
    @BindDimen(R.dimen.MinimumUnderlineViewHeight)
    protected int minUnderlineViewHeight;

    private BigDecimal value = BigDecimal.ZERO;

    /**
     * Only this constructor calls init. The two attribute constructors below inflate nothing, so
     * the bound fields stay null there.
     */
    public SplitPaymentOptionView(Context context) {
        super(context);
        init(context);
    }

    public SplitPaymentOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitPaymentOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_split_payment_option, this);
        ButterKnife.bind(this);
        setElevation(getResources().getDimension(R.dimen.Elevation));
        // The price shows zero before any amount arrives.
        price.setText(LocaLocale.moneyAsString(value));
    }

    public void expand() {
        caption.setVisibility(GONE);
        expandedCaption.setVisibility(VISIBLE);
        price.setVisibility(VISIBLE);
        border.setVisibility(VISIBLE);
        priceClear.setVisibility(VISIBLE);
    }

    /**
     * Besides collapsing the row, this resets the stored value to zero, so getPrice then returns
     * zero.
     */
    public void clearPrice() {
        value = BigDecimal.ZERO;
        price.setText(LocaLocale.moneyAsString(value));
        caption.setVisibility(VISIBLE);
        expandedCaption.setVisibility(GONE);
        price.setVisibility(GONE);
        border.setVisibility(GONE);
        priceClear.setVisibility(GONE);
    }

    public void setCaption(@StringRes int resId) {
        caption.setText(resId);
        expandedCaption.setText(resId);
    }

    public void onValueChanged(BigInteger value) {
        // For example, 1250 becomes 12.50. Any whole number divided by 100 fits in two decimals,
        // so FLOOR never changes the result.
        this.value = new BigDecimal(value).divide(ONE_HUNDRED, 2, RoundingMode.FLOOR);
        price.setText(LocaLocale.moneyAsString(this.value));
    }

    public BigDecimal getPrice() {
        return value;
    }
}
