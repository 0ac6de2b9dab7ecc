/*
 * Row of VAT rate buttons. setVatRates stores the list and the callback. refreshChildViews then
 * rebuilds one equally weighted child per rate, each showing the rate in effect now. A click or a
 * setDefaultSelection call runs vatSelected, which clears every highlight, marks the chosen child
 * and reports its Vat. Children are added in list order, so index j means the same rate in both.
 */
package com.melreria.melreria.transaction.manual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.melreria.R;
import com.melreria.melreria.vat.ReducedVatRateUtils;
import com.melreria.melreria.vat.TaxSchema;
import com.melreria.melreria.vat.Vat;
import com.melreria.melreria.vat.VatHelper;

import java.math.BigDecimal;
import java.util.List;

public class VatRateHolderView extends LinearLayout {

    /**
     * Clicks read this field at click time, so the list must not change between refreshes, or
     * positions stop matching children.
     */
    private List<Vat> vatRates;
    private OnVatSelected onVatSelected;

    public VatRateHolderView(Context context) {
        super(context);
    }

    public VatRateHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VatRateHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VatRateHolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setVatRates(List<Vat> vatRates, OnVatSelected onVatSelected) {
        this.vatRates = vatRates;
        this.onVatSelected = onVatSelected;
        refreshChildViews();
    }

    public void refreshChildViews() {
        // Clearing first stops repeated refreshes from stacking old buttons. A null list leaves
        // the row empty.
        removeAllViews();
        if (vatRates != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < vatRates.size(); i++) {
                final Vat vat = vatRates.get(i);
                View taxView = inflater.inflate(R.layout.radio_button_tax, null);
                // The label shows the rate resolved for the current time and the reduced-rate
                // setting, so it can differ from the stored vat.getVatRate() that
                // setDefaultSelection(BigDecimal) compares.
                BigDecimal taxRate = ReducedVatRateUtils.Companion.getTaxRate(vat.getVatRate(), System.currentTimeMillis(), TaxSchema.USE_REDUCED_RATES.getValue());
                VatHelper vatHelper = new VatHelper();
                String taxText = vatHelper.getTaxRateText(taxRate);
                TextView taxTextView = taxView.findViewById(R.id.taxTextView);
                taxTextView.setText(taxText + "%");

                // Zero width with weight 1 splits the row evenly; for example, four rates each get
                // a quarter of the width, at the fixed button height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.ButtonHeight));
                layoutParams.weight = 1f;
                taxView.setLayoutParams(layoutParams);
                int finalI = i;
                taxView.setOnClickListener(v -> {
                    vatSelected(vatRates.get(finalI), taxView);
                });

                addView(taxView);
            }
        }
    }

    private void vatSelected(Vat vat, View clickedView) {
        // Every child is reset first, so only the clicked one remains highlighted.
        for (int j = 0; j < this.getChildCount(); j++) {
            View taxViewChild = this.getChildAt(j);
            taxViewChild.findViewById(R.id.vatSelectedView).setVisibility(GONE);
            TextView taxTextViewChild = taxViewChild.findViewById(R.id.taxTextView);
            taxTextViewChild.setTextColor(ContextCompat.getColor(getContext(), R.color.textUnSelected));
        }
        clickedView.findViewById(R.id.vatSelectedView).setVisibility(VISIBLE);
        TextView taxTextViewClicked = clickedView.findViewById(R.id.taxTextView);
        taxTextViewClicked.setTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
        // The callback fires after the views update. It must already have been set through
        // setVatRates.
        onVatSelected.vatSelected(vat);
    }

    public void setDefaultSelection(Vat vat) {
        if (this.vatRates != null) {
            for (int j = 0; j < this.vatRates.size(); j++) {
                Vat vatTest = this.vatRates.get(j);
                // This match relies on Vat.equals. If several entries match, each is selected in
                // turn, and the last one stays highlighted and is reported last.
                if (vatTest.equals(vat)) {
                    vatSelected(vatTest, this.getChildAt(j));
                }
            }
        }
    }

    public void setDefaultSelection(BigDecimal _vatRate) {
        if (this.vatRates != null) {
            for (int j = 0; j < this.vatRates.size(); j++) {
                Vat vat = this.vatRates.get(j);
                // compareTo ignores scale, so 19.0 matches 19.00. The comparison uses the stored
                // rate, not the time-dependent displayed one.
                if (vat.getVatRate().compareTo(_vatRate) == 0) {
                    vatSelected(vat, this.getChildAt(j));
                }
            }
        }
    }
}
