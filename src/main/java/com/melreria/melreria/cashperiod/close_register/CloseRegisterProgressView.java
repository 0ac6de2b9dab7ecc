/*
 * Horizontal strip that shows the steps of closing a register. Each step is a numbered circle view
 * followed by a label, with stretching dividers between steps and a final close step at the end.
 * Two parallel lists hold the number views and labels in creation order. The host calls
 * initForCloseRegisterStep once, then activePositionChanged as the user advances; this marks the
 * previous step complete and sets the new one in semibold. In the layout editor, a fixed four-step
 * preview is built instead.
 */
package com.melreria.melreria.cashperiod.close_register;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.views.CloseRegisterStepView;

import java.util.ArrayList;
import java.util.List;

public class CloseRegisterProgressView extends LinearLayout {

	@BindDimen(R.dimen.split_payment_progress_padding)
	protected int padding;

	@BindDimen(R.dimen._1)
	protected int dividerHeight;

	@BindDimen(R.dimen._4)
	protected int margin;

	@BindDimen(R.dimen.close_register_step_size)
	protected int stepSize;

	/**
	 * The create methods append in matching order, so index i in both lists is the same step;
	 * dividers are not tracked.
	 */
	private final List<CloseRegisterStepView> numberSteps = new ArrayList<>();
	private final List<TextView> steps = new ArrayList<>();


	public CloseRegisterProgressView(Context context) {
		super(context);
		init(context);
	}

	public CloseRegisterProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CloseRegisterProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CloseRegisterProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		// Binding fills the dimension fields that the padding call and later layout params read;
		// until then they are zero.
		ButterKnife.bind(this);

		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);
		setPadding(padding, padding, padding, padding);
		// Only the editor preview gets sample steps; at runtime the strip stays empty until
		// initForCloseRegisterStep is called.
		if (isInEditMode()) {
			addView(createStepNumberView(context, 1));
			addView(createStepTextView(context, R.string.report_title_x));
			addView(createDivider(context));

			addView(createStepNumberView(context, 2));
			addView(createStepTextView(context, R.string.CashCountCaption));
			addView(createDivider(context));

			addView(createStepNumberView(context, 3));
			addView(createStepTextView(context, R.string.CloseRegisterAddManualTransaction));
			addView(createDivider(context));

			addView(createStepNumberView(context, 4));
			addView(createStepTextView(context, R.string.CloseRegisterClose));

			makeStepActive(0);
			makeStepActive(1);
			makeStepActive(2);
			completeStep(0);
			completeStep(1);

		}
	}

	/**
	 * Adds one numbered step per entry, plus a closing step, numbered from 1. For two steps the
	 * children are 1, label, divider, 2, label, divider, 3, close label. An empty list yields only
	 * step 1 for closing, and a second call appends another set.
	 */
	public void initForCloseRegisterStep(List<CloseRegisterStep> steps){
		int pos = 0;
		for (CloseRegisterStep step : steps) {
			pos++;
			addView(createStepNumberView(getContext(), pos));
			addView(createStepTextView(getContext(), step.getDisplayNameId()));
			addView(createDivider(getContext()));
		}

		pos++;
		addView(createStepNumberView(getContext(), pos));
		addView(createStepTextView(getContext(), CloseRegisterStep.REGISTER_CLOSE.getDisplayNameId()));
	}

	/**
	 * newPosition is a zero-based step index below the step count, or the list lookup throws.
	 * Moving to index 2 marks index 1 complete and makes index 2 active.
	 */
	public void activePositionChanged(int newPosition) {
		if (newPosition > 0) {
			completeStep(newPosition - 1);
		}
		makeStepActive(newPosition);
	}

	private TextView createStepTextView(Context context, int stringResId) {
		TextView item = new TextView(context);
		item.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		item.setTextColor(Color.parseColor("#233238"));
		item.setText(stringResId);
		// The editor preview skips font loading, so its labels keep the default typeface.
		if(!isInEditMode()) {
			item.setTypeface(ResourcesCompat.getFont(context, R.font.opensans_family_regular));
		}
		steps.add(item);
		return item;
	}

	private CloseRegisterStepView createStepNumberView(Context context, int number) {
		CloseRegisterStepView numberView = new CloseRegisterStepView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(stepSize, stepSize);
		layoutParams.setMarginEnd(margin);
		numberView.setLayoutParams(layoutParams);

		numberView.setText(String.valueOf(number));
		numberView.setBackgroundResource(R.drawable.background_split_payment_step);

		numberSteps.add(numberView);
		return numberView;
	}

	private View createDivider(Context context) {
		View divider = new View(context);
		// Zero width with weight 1 lets the dividers share whatever horizontal space the circles
		// and labels leave.
		LayoutParams layoutParams = new LayoutParams(0, dividerHeight);
		layoutParams.weight = 1f;
		layoutParams.setMarginEnd(margin);
		layoutParams.setMarginStart(margin);
		divider.setLayoutParams(layoutParams);
		divider.setBackgroundColor(Color.parseColor("#adbec5"));
		return divider;
	}

	private void makeStepActive(int position) {
		// Resets the previous label to the regular font so only the active label stays semibold;
		// earlier number views stay selected.
		if(position > 0) {
			changeTextViewTypeFace(steps.get(position - 1), R.font.opensans_family_regular);
		}
		changeTextViewTypeFace(steps.get(position), R.font.opensans_family_semibold);
		numberSteps.get(position).markActive();
	}

	private void completeStep(int position) {
		numberSteps.get(position).markComplete();
	}

	private void changeTextViewTypeFace(TextView textView, int font) {
		textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), font));
	}
}
