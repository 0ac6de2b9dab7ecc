/*
 * A grid of up to four quick-amount buttons derived from a requested amount. setRequestedValue
 * rounds the amount, asks SmartPaymentUtils.calc for suggestions, keeps the first four, and
 * installs a new adapter on every call. The click listener is stored on the component and handed
 * to each new adapter, and clicking a cell reports that cell's amount to the listener.
 */
package com.melreria.melreria.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.SmartPaymentUtils;
import com.melreria.melreria.commons.utils.LocaLocale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class QuickPadComponent extends GridView {

    private List<BigDecimal> values = new ArrayList<>(4);
    private QuickPadComponentListener changedListener;

    private QuickpadAdapter adapter;

    public QuickPadComponent(Context context) {
        super(context);
        initializeViews(context);
    }

    public QuickPadComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public QuickPadComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    public QuickPadComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    /**
     * Inflates the quick-pad layout directly into this GridView, and each constructor runs this
     * after the superclass constructor.
     */
    private void initializeViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cash_quick_pad_component, this);
    }

    public void setOnValueChangedListener(QuickPadComponentListener listener) {

        this.changedListener = listener;
        // An adapter exists only after setRequestedValue, so a listener set before then is stored
        // here and passed in when the adapter is built.
        if(adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    public void setRequestedValue(BigDecimal value) {

        // compareTo below 1 covers zero and negatives, so null, 0 and -5.00 all become zero.
        if(value == null || value.compareTo(BigDecimal.ZERO) < 1) {
            value = BigDecimal.ZERO;
        }

        // Two decimals, rounded half up: 12.345 becomes 12.35.
        value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
        List<BigDecimal> entries;
        // Only positive amounts reach calc, so a zero request leaves the grid with no entries.
        if (value != null && value.compareTo(BigDecimal.ZERO) > 0) {
            entries = new ArrayList<>(SmartPaymentUtils.calc(value));
        } else {
            entries = new ArrayList<>();
        }

        if (entries.size() > 4) {
            entries = entries.subList(0,4);
        }

        // A fresh adapter carrying the current listener replaces the previous one on every call.
        adapter = new QuickpadAdapter(getContext(), R.id.btnQuickPad, entries, changedListener);
        setAdapter(adapter);
    }

    public interface QuickPadComponentListener {
        void onClick(BigDecimal value);
    }

    private class QuickpadAdapter extends ArrayAdapter<BigDecimal> {

        private QuickPadComponentListener clickListener;

        public QuickpadAdapter(Context context, int resource, List<BigDecimal> amounts, QuickPadComponentListener listener) {
            super(context, resource, amounts);
            this.clickListener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused, and new ones are inflated without a parent.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.quickpad_entry, null);
            }

            TextView view = convertView.findViewById(R.id.btnQuickPad);
            BigDecimal value = getItem(position);
            view.setText(LocaLocale.moneyAsString(value));
            // The amount is captured per binding, while clickListener is read at click time, so
            // setClickListener also affects buttons already shown.
            view.setOnClickListener(clickedView -> {
                if(clickListener != null)  {
                    clickListener.onClick(value);
                }
            });

            return convertView;
        }

        public void setClickListener(QuickPadComponentListener listener) {
            this.clickListener = listener;
        }
    }
}
