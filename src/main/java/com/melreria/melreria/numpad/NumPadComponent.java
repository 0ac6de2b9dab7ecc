/*
 * Integer-entry keypad view. It inflates a grid layout, wires the first view in each grid cell to
 * one click handler and sizes each cell as a fraction of the screen. Digit presses shift the
 * BigInteger value left by one decimal place, delete shifts it right, and each change is reported
 * to an optional listener. The WithoutUpdate setters change the value silently. Subclasses can
 * reuse the protected digit constants, value field and input methods.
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

import java.math.BigInteger;

public class NumPadComponent extends GridLayout
{
    /**
     * Receives the whole current value after every change, not the key that was pressed.
     */
    public interface OnCashValueChangedListener
    {
        void onCashValueChanged(BigInteger value);
    }

    protected static final BigInteger TWO = BigInteger.valueOf(2);
    protected static final BigInteger THREE = BigInteger.valueOf(3);
    protected static final BigInteger FOUR = BigInteger.valueOf(4);
    protected static final BigInteger FIVE = BigInteger.valueOf(5);
    protected static final BigInteger SIX = BigInteger.valueOf(6);
    protected static final BigInteger SEVEN = BigInteger.valueOf(7);
    protected static final BigInteger EIGHT = BigInteger.valueOf(8);
    protected static final BigInteger NINE = BigInteger.valueOf(9);

    protected BigInteger value = BigInteger.ZERO;
    protected OnCashValueChangedListener changedListener;

    public NumPadComponent(Context context)
    {
        super(context);
        initializeViews(context);
    }

    public NumPadComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeViews(context);
    }

    public NumPadComponent(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    public NumPadComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    /**
     * Walks the ContextWrapper chain, since a view's context may wrap its Activity. Returns null
     * when no Activity is reached, for example with an application context.
     */
    protected static Activity scanForActivity(Context cont)
    {
        if (cont == null)
        {
            return null;
        } else if (cont instanceof Activity)
        {
            return (Activity)cont;
        } else if (cont instanceof ContextWrapper)
        {
            return scanForActivity(((ContextWrapper)cont).getBaseContext());
        } else
        {
            return null;
        }
    }

    protected void initializeViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.numpad_00_grey, this);
    }

    public void setOnValueChangedListener(OnCashValueChangedListener onVCL)
    {
        changedListener = onVCL;
    }

    protected void input(BigInteger val)
    {
        // Appends a digit: with value 12 and input 3, 12 × 10 + 3 = 123.
        value = value.multiply(BigInteger.TEN);
        value = value.add(val);
        valueChanged();
    }

    protected void back()
    {
        // BigInteger division truncates toward zero, so 123 becomes 12 and 0 stays 0.
        value = value.divide(BigInteger.TEN);
        valueChanged();
    }

    protected void valueChanged()
    {
        if (changedListener != null)
        {
            changedListener.onCashValueChanged(value);
        }
    }

    private OnClickListener numPadClicked = ev ->
    {
        switch (ev.getId())
        {
            case R.id.btnCashNumpad0:
                input(BigInteger.ZERO);
                break;
            // Two separate inputs, so 5 becomes 500 and the listener fires twice, first with 50.
            case R.id.btnCashNumpad00:
                input(BigInteger.ZERO);
                input(BigInteger.ZERO);
                break;
            case R.id.btnCashNumpad1:
                input(BigInteger.ONE);
                break;
            case R.id.btnCashNumpad2:
                input(TWO);
                break;
            case R.id.btnCashNumpad3:
                input(THREE);
                break;
            case R.id.btnCashNumpad4:
                input(FOUR);
                break;
            case R.id.btnCashNumpad5:
                input(FIVE);
                break;
            case R.id.btnCashNumpad6:
                input(SIX);
                break;
            case R.id.btnCashNumpad7:
                input(SEVEN);
                break;
            case R.id.btnCashNumpad8:
                input(EIGHT);
                break;
            case R.id.btnCashNumpad9:
                input(NINE);
                break;
            case R.id.btnCashNumpadDel:
                back();
                break;
        }
    };

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        DisplayMetrics dm = new DisplayMetrics();
        Activity ac = scanForActivity(getContext());
        // Without an Activity there are no display metrics, and the method returns before any
        // click listener is attached.
        if (ac == null)
            return;

        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a width scale of 0.25 on a 1080-pixel-wide display gives 270-pixel buttons.
        int btnWidth = (int)(dm.widthPixels * getWidthScale());
        int btnHeight = (int)(dm.heightPixels * getHeightScale());
        GridLayout grid = findViewById(R.id.gridLayout);
        for (int i = 0; i < grid.getChildCount(); ++i)
        {
            // Each grid cell must be a RelativeLayout whose first child is the button; any other
            // view type throws ClassCastException here.
            final RelativeLayout child = (RelativeLayout)grid.getChildAt(i);
            child.getChildAt(0).setOnClickListener(numPadClicked);
            // Posting runs the resize later on the UI thread, once the cell is attached, rather
            // than during inflation.
            child.post(() -> updateLayoutParams(child, btnWidth, btnHeight));
        }
    }

    protected void updateLayoutParams(View view, int width, int height)
    {
        // The cast holds because each cell's parent is a GridLayout.
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams)view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void clearValueWithoutUpdate()
    {
        value = BigInteger.ZERO;
    }

    /**
     * Stores the reference exactly as given, without abs() or a listener call.
     */
    public void setValueWithoutUpdate(BigInteger Value)
    {
        value = Value;
    }

    public BigInteger getValue()
    {
        return value;
    }

    public void setValue(BigInteger val)
    {

        if (val != null)
        {
            // abs() keeps the value non-negative, so -25 is stored as 25, and null resets to zero.
            // The listener fires in both cases.
            value = val.abs();
        } else
        {
            value = BigInteger.ZERO;
        }
        valueChanged();
    }

    protected float getWidthScale()
    {
        TypedValue outValue = new TypedValue();
        // resolveRefs set to true follows resource references. getFloat() then reads the resolved
        // entry as a plain float, so the resource must be declared as a float.
        getResources().getValue(R.dimen.NumPad_WidthScale, outValue, true);
        return outValue.getFloat();
    }

    protected float getHeightScale()
    {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.NumPad_HeightScale, outValue, true);
        return outValue.getFloat();
    }
}
