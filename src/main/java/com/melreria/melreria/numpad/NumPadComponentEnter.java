/*
 * A numeric keypad view that inflates the grey layout with an enter key, attaches one shared click
 * handler to every button in its grid, and sizes each grid cell from the screen's pixel dimensions
 * once inflation finishes. Digit keys pass a BigInteger to the inherited input method, delete
 * calls back, and enter notifies an optional OnEnterClickedListener.
 */
package com.melreria.melreria.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.melreria.melreria.R;

import java.math.BigInteger;

public class NumPadComponentEnter extends NumPadComponent {

    protected OnEnterClickedListener enterClickedListener;

    /**
     * All grid buttons share this handler, which dispatches on the view id; ids that are not
     * listed fall to default and do nothing.
     */
    private View.OnClickListener numpadEnterClicked = view -> {

        switch (view.getId()) {
            case R.id.btnCashNumpad0:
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
            // Enter adds no digit; it only forwards to the registered listener through
            // nextCashField.
            case R.id.btnCashNumpadEnter:
                nextCashField();
                break;
            default:
                break;
        }
    };

    public NumPadComponentEnter(Context context) {
        super(context);
    }

    public NumPadComponentEnter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumPadComponentEnter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the enter variant of the keypad with this view as root, so its grid becomes a child
     * of this component.
     */
    @Override
    protected void initializeViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.numpad_enter_grey, this);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // The display metrics are read once before the loop, so every cell gets the same scaled
        // size; for example, a 1080-pixel-wide screen with a width scale of 0.25 gives 270.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        scanForActivity(getContext())
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * getWidthScale());
        int height =(int) (displayMetrics.heightPixels * getHeightScale());
        GridLayout gridLayout = this.findViewById(R.id.gridLayout);
        // Each grid child is cast to RelativeLayout and its first child is treated as the button,
        // so any other kind of child throws ClassCastException.
        for(int i = 0; i < gridLayout.getChildCount(); i++) {

            RelativeLayout relativeLayout = (RelativeLayout)gridLayout.getChildAt(i);
            View button = relativeLayout.getChildAt(0);
            button.setOnClickListener(numpadEnterClicked);

            // Posting defers the resize to the UI thread's queue, so it runs after onFinishInflate
            // has returned rather than during inflation.
            relativeLayout.post(() -> updateLayoutParams(relativeLayout, width, height));
        }
    }

    public void setEnterClickedListener(OnEnterClickedListener enterListener) {
        this.enterClickedListener = enterListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void nextCashField() {
        if(enterClickedListener != null) {
            enterClickedListener.onEnterClicked();
        }
    }

    public interface OnEnterClickedListener {

        void onEnterClicked();
    }
}
