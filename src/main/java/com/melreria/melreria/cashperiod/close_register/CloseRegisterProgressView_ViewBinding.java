/*
 * Resolves the four dimension resources of a CloseRegisterProgressView to pixel sizes and writes
 * them into its fields. No reference to the view is kept, so unbind has nothing to clear.
 */
package com.melreria.melreria.cashperiod.close_register;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.melreria.melreria.R;

public class CloseRegisterProgressView_ViewBinding implements Unbinder {
	public CloseRegisterProgressView_ViewBinding(CloseRegisterProgressView target) {
		this(target, target.getContext());
	}

	@Deprecated
	public CloseRegisterProgressView_ViewBinding(CloseRegisterProgressView target, View source) {
		this(target, source.getContext());
	}

	/**
	 * getDimensionPixelSize rounds each dimension to whole pixels, giving at least one pixel for
	 * any nonzero size.
	 */
	public CloseRegisterProgressView_ViewBinding(CloseRegisterProgressView target, Context context) {
		Resources res = context.getResources();
		target.dividerHeight = res.getDimensionPixelSize(R.dimen._1);
		target.padding = res.getDimensionPixelSize(R.dimen.split_payment_progress_padding);
		target.margin = res.getDimensionPixelSize(R.dimen._4);
		target.stepSize = res.getDimensionPixelSize(R.dimen.close_register_step_size);
	}

	@Override
	public void unbind() {
	}
}
