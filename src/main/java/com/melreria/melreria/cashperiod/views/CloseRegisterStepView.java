/*
 * A single numbered circle in the close-register progress strip. It inflates its own layout, which
 * holds a number label and an image, and then binds both. Setting it selected marks the step
 * active, and completing it swaps the number for the image.
 */
package com.melreria.melreria.cashperiod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;

public class CloseRegisterStepView extends FrameLayout {

	@BindView(R.id.closeRegisterStepText)
	protected TextView text;

	@BindView(R.id.closeRegisterStepImage)
	protected ImageView image;

	public CloseRegisterStepView(Context context) {
		super(context);
		init();
	}

	public CloseRegisterStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CloseRegisterStepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CloseRegisterStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// Inflation has to come before binding, because the bound ids live in the inflated layout
		// and the lookups would otherwise throw.
		inflate(getContext(), R.layout.view_close_register_step, this);
		ButterKnife.bind(this);
	}

	public void setText(String value) {
		text.setText(value);
	}

	public void markActive() {
		setSelected(true);
	}

	public void markComplete() {
		image.setVisibility(VISIBLE);
		text.setVisibility(INVISIBLE);
	}
}
