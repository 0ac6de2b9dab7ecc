/*
 * Decimal-entry keypad view that builds a BigDecimal from digit, comma and delete presses and
 * reports every change to an optional listener. The value's scale records how many decimal places
 * exist. commaTriggered marks a comma pressed with no decimal digit typed after it yet. input,
 * inputComma and back each read and update the scale and the flag together. Inflation, button
 * wiring and screen-relative sizing match the integer keypad, and the view has its own listener
 * interface that passes BigDecimal.
 */
package com.melreria.melreria.numpad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.melreria.melreria.R;

import java.math.BigDecimal;

public class NumPadComponentComma extends GridLayout {
    private static final BigDecimal TWO = new BigDecimal("2");
    private static final BigDecimal THREE = new BigDecimal("3");
    private static final BigDecimal FOUR = new BigDecimal("4");
    private static final BigDecimal FIVE = new BigDecimal("5");
    private static final BigDecimal SIX = new BigDecimal("6");
    private static final BigDecimal SEVEN = new BigDecimal("7");
    private static final BigDecimal EIGHT = new BigDecimal("8");
    private static final BigDecimal NINE = new BigDecimal("9");

    /**
     * Scale 0 means no comma yet. Scale n means n decimal places, the last of which is still a
     * pending zero right after a comma press.
     */
    private BigDecimal value = BigDecimal.ZERO;
    private OnCashValueChangedListener changedListener;
    /**
     * True only between a comma press and the next digit or delete, since input and back both
     * clear it.
     */
    private boolean commaTriggered = false;

    public NumPadComponentComma(Context context) {
        super(context);
        initializeViews(context);
    }

    public NumPadComponentComma(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public NumPadComponentComma(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    public NumPadComponentComma(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.numpad_comma_grey, this);
    }

    private void inputComma() {
        // A second comma, or a comma after decimals, does nothing because the scale is already
        // above 0.
        if (this.value.scale() == 0) {
            this.commaTriggered = true;
            // Raising the scale never rounds, so 12 becomes 12.0 without throwing.
            this.value = this.value.setScale(1, BigDecimal.ROUND_UNNECESSARY);
            this.valueChanged();
        }
    }

    public void setOnValueChangedListener(OnCashValueChangedListener onVCL) {
        this.changedListener = onVCL;
    }

    private void input(BigDecimal val) {
        // Before the comma, digits shift in from the right: 12 and 7 give 127.
        if (this.value.scale() == 0) {
            this.value = this.value.multiply(BigDecimal.TEN);
            this.value = this.value.add(val);
        } else {
            // Right after the comma, the 12.0 from inputComma already has one pending place, so
            // the first digit fills tenths. Later digits go one place past the current scale.
            int power = this.commaTriggered ? 1 : 1 + this.value.scale();
            // Example: value 12.5 and digit 3 give power 2, then 3 / 100 = 0.03 at scale 2, then
            // 12.53. A single digit over a power of ten is exact at that scale, so
            // ROUND_UNNECESSARY does not throw.
            val = val.divide(BigDecimal.TEN.pow(power), power, BigDecimal.ROUND_UNNECESSARY);
            this.value = this.value.add(val);
        }

        // Cleared after every digit so that each later digit moves one place further right.
        this.commaTriggered = false;
        this.valueChanged();
    }

    private void back() {
        // Undoing a fresh comma clears the flag and returns the value to scale 0.
        if (this.commaTriggered) {
            this.commaTriggered = false;
            // Example: 12.0 becomes 12, and no digit is lost because the pending place was still
            // zero.
            this.value = this.value.setScale(0, BigDecimal.ROUND_FLOOR);
        } else if (this.value.scale() == 0) {
            // 123 / 10 = 12.3 is exact, so divide() does not throw. ROUND_FLOOR then gives 12,
            // and 0 stays 0.
            this.value = this.value.divide(BigDecimal.TEN);
            this.value = this.value.setScale(0, BigDecimal.ROUND_FLOOR);
        } else {
            // Drops the last decimal digit, which ROUND_FLOOR does by truncation for non-negative
            // values. For example, 12.53 becomes 12.5, and 12.5 becomes 12 at scale 0, so a later
            // comma press works again.
            this.value = this.value.setScale(this.value.scale() - 1, BigDecimal.ROUND_FLOOR);
        }

        this.valueChanged();
    }

    private void valueChanged() {
        if (this.changedListener != null) {
            this.changedListener.onCashValueChanged(this.value);
        }

    }

    private OnClickListener numPadClicked = (ev) -> {
        switch (ev.getId()) {
            case R.id.btnCashNumpadComma0:
                this.input(BigDecimal.ZERO);
                break;
            case R.id.btnCashNumpadComma1:
                this.input(BigDecimal.ONE);
                break;
            case R.id.btnCashNumpadComma2:
                this.input(TWO);
                break;
            case R.id.btnCashNumpadComma3:
                this.input(THREE);
                break;
            case R.id.btnCashNumpadComma4:
                this.input(FOUR);
                break;
            case R.id.btnCashNumpadComma5:
                this.input(FIVE);
                break;
            case R.id.btnCashNumpadComma6:
                this.input(SIX);
                break;
            case R.id.btnCashNumpadComma7:
                this.input(SEVEN);
                break;
            case R.id.btnCashNumpadComma8:
                this.input(EIGHT);
                break;
            case R.id.btnCashNumpadComma9:
                this.input(NINE);
                break;
            case R.id.btnCashNumpadCommaComma:
                this.inputComma();
                break;
            case R.id.btnCashNumpadCommaDel:
                this.back();
                break;
        }

    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DisplayMetrics dm = new DisplayMetrics();
        // Without an Activity, both the sizing and the click wiring are skipped.
        Activity ac = scanForActivity(this.getContext());
        if (ac != null) {
            ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int btnWidth = (int)(dm.widthPixels * this.getWidthScale());
            int btnHeight = (int)(dm.heightPixels * this.getHeightScale());
            GridLayout grid = this.findViewById(R.id.gridLayout);

            for(int i = 0; i < grid.getChildCount(); ++i) {
                // Each cell must again be a RelativeLayout whose first child is the button.
                final RelativeLayout child = (RelativeLayout)grid.getChildAt(i);
                child.getChildAt(0).setOnClickListener(this.numPadClicked);
                child.post(() -> {
                    this.updateLayoutParams(child, btnWidth, btnHeight);
                });
            }

        }
    }

    protected float getWidthScale() {
        TypedValue outValue = new TypedValue();
        this.getResources().getValue(R.dimen.NumPad_WidthScale, outValue, true);
        return outValue.getFloat();
    }

    protected float getHeightScale() {
        TypedValue outValue = new TypedValue();
        this.getResources().getValue(R.dimen.NumPad_HeightScale, outValue, true);
        return outValue.getFloat();
    }

    private static Activity scanForActivity(Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity)cont;
        } else {
            return cont instanceof ContextWrapper ? scanForActivity(((ContextWrapper)cont).getBaseContext()) : null;
        }
    }

    private void updateLayoutParams(View view, int width, int height) {
        LayoutParams lp = (LayoutParams)view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Resets to zero without notifying the listener; commaTriggered keeps its current state.
     */
    public void clearValueWithoutUpdate() {
        this.value = BigDecimal.ZERO;
    }

    /**
     * abs() stores a non-negative value and null becomes zero. Any scale in val is kept, so later
     * digits append after its last decimal place, and commaTriggered is left as it was.
     */
    public void setValue(BigDecimal val) {
        if (val != null) {
            this.value = val.abs();
        } else {
            this.value = BigDecimal.ZERO;
        }

        this.valueChanged();
    }

    public BigDecimal getValue() {
        return this.value;
    }

    /**
     * Stores val exactly as given, sign and scale included, with no listener call.
     */
    public void setValueWithoutUpdate(BigDecimal val) {
        this.value = val;
    }

    /**
     * Receives the full BigDecimal including its scale, so a freshly typed 12.0 can be told apart
     * from 12.
     */
    public interface OnCashValueChangedListener {
        void onCashValueChanged(BigDecimal value);
    }
}
