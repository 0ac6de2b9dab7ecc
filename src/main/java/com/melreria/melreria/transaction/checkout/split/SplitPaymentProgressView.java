/*
 * Shows split-payment progress as one horizontal row: each payment gets a numbered badge and a
 * label, a final step follows them, and weighted dividers sit between the steps. init binds the
 * dimension fields and lays out the row; in the layout editor it also fills in a five-step
 * preview. initForTransactionPayments builds the real steps, and activePositionChanged then
 * highlights one of them. Badges and labels go into two parallel lists as they are created, so
 * index n in each list is step n, and a step can only be highlighted after it has been built.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.util.ArrayList;
import java.util.List;

public class SplitPaymentProgressView extends LinearLayout {

    @BindDimen(R.dimen.split_payment_step_number_text_size)
    protected float stepNumberTextSize;

    @BindDimen(R.dimen.split_payment_step_text_size)
    protected float stepTextSize;

    @BindDimen(R.dimen._1)
    protected int dividerHeight;

    @BindDimen(R.dimen.split_payment_progress_padding)
    protected int padding;

    @BindDimen(R.dimen._4)
    protected int margin;

    @BindDimen(R.dimen.close_register_step_size)
    protected int stepSize;

    /**
     * Dividers are not stored, so these indices count steps, not child views. Example: with two
     * payments the third step is index 2 in both lists but child 6 of the layout.
     */
    private final List<View> numberSteps = new ArrayList<>();
    private final List<TextView> steps = new ArrayList<>();

    public SplitPaymentProgressView(Context context) {
        super(context);
        init(context);
    }

    public SplitPaymentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplitPaymentProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SplitPaymentProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Binding must come first because the padding set just below reads the bound dimension fields,
     * which hold 0 until then.
     */
    private void init(Context context) {
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(padding, padding, padding, padding);

        // isInEditMode is true only in the layout preview, which gets sample steps with the first
        // one highlighted.
        if (isInEditMode()) {
            addView(createStepNumberTextView(context, 1));
            addView(createStepTextView(context, R.string.PaymentTypeDisplayNameCash));

            addView(createDivider(context));
            addView(createStepNumberTextView(context, 2));
            addView(createStepTextView(context, R.string.PaymentTypeDisplayNameVoucher));

            addView(createDivider(context));
            addView(createStepNumberTextView(context, 3));
            addView(createStepTextView(context, R.string.PaymentTypeDisplayNameCreditCard));

            addView(createDivider(context));
            addView(createStepNumberTextView(context, 4));
            addView(createStepTextView(context, R.string.PaymentTypeDisplayNameECCard));

            addView(createDivider(context));
            addView(createStepNumberTextView(context, 5));
            addView(createStepTextView(context, R.string.SplitPaymentLastStep));

            makeStepActive(0);
        }
    }

    /**
     * Each payment adds a badge, a label and a divider, then the closing step comes last. Two
     * payments give eight children and three entries in each list, numbered 1 to 3; an empty list
     * gives only the closing step, numbered 1. Neither the lists nor the children are cleared, so
     * every call adds more steps.
     */
    public void initForTransactionPayments(List<TransactionPayment> payments) {
        int step = 0;
        for (TransactionPayment transactionPayment: payments) {
            addView(createStepNumberTextView(getContext(), step + 1));
            addView(createStepTextView(getContext(), transactionPayment.getPaymentType().getDisplayNameId()));
            addView(createDivider(getContext()));
            step++;
        }
        addView(createStepNumberTextView(getContext(), step + 1));
        addView(createStepTextView(getContext(), R.string.SplitPaymentLastStep));
    }

    /**
     * position indexes both step lists, so it must lie between 0 and the step count minus 1 or the
     * list lookup throws IndexOutOfBoundsException.
     */
    public void activePositionChanged(int position) {
        makeStepActive(position);
    }

    /**
     * Labels start in the regular font and are added to steps, where makeStepActive switches their
     * font.
     */
    private TextView createStepTextView(Context context, @StringRes int textId) {
        TextView stepTextView = new TextView(context);
        stepTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stepTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stepTextView.setTextColor(Color.parseColor("#233238"));
        stepTextView.setText(textId);
        changeTextViewTypeFace(stepTextView, R.font.opensans_family_regular);

        steps.add(stepTextView);

        return stepTextView;
    }

    /**
     * A square badge of stepSize on each side with a trailing margin; the selection flag set by
     * makeStepActive is the only state it receives after creation.
     */
    private TextView createStepNumberTextView(Context context, int stepNumber) {
        TextView numberSteptTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(stepSize, stepSize);
        layoutParams.setMarginEnd(margin);
        numberSteptTextView.setLayoutParams(layoutParams);
        numberSteptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numberSteptTextView.setTextColor(Color.WHITE);
        numberSteptTextView.setText(String.valueOf(stepNumber));
        numberSteptTextView.setGravity(Gravity.CENTER);
        numberSteptTextView.setBackgroundResource(R.drawable.background_split_payment_step);
        numberSteptTextView.setTypeface(ResourcesCompat.getFont(context, R.font.opensans_family_bold));

        numberSteps.add(numberSteptTextView);

        return numberSteptTextView;
    }

    /**
     * A width of 0 with weight 1 makes all dividers share the leftover width equally, so the steps
     * spread across the whole row.
     */
    private View createDivider(Context context) {
        View divider = new View(context);
        LayoutParams layoutParams = new LayoutParams(0, dividerHeight);
        layoutParams.weight = 1;
        layoutParams.setMarginEnd(margin);
        layoutParams.setMarginStart(margin);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(Color.parseColor("#adbec5"));

        return divider;
    }

    /**
     * Every badge is deselected before one is selected, but only the label at position - 1 goes
     * back to regular. This assumes the position moves forward one step at a time; after a jump of
     * more than one step, or a move backwards, an earlier label keeps the semibold font.
     */
    private void makeStepActive(int position) {
        for (View view : numberSteps) {
            view.setSelected(false);
        }

        numberSteps.get(position).setSelected(true);

        if (position > 0) {
            TextView textView = steps.get(position - 1);
            changeTextViewTypeFace(textView, R.font.opensans_family_regular);
        }

        TextView textView = steps.get(position);
        changeTextViewTypeFace(textView, R.font.opensans_family_semibold);
    }

    private void changeTextViewTypeFace(TextView textView, @FontRes int font) {
        textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), font));
    }

}
