/*
 * Collapsible product search bar. After its first layout it records its full width and shrinks to
 * the search icon's width. Tapping the icon expands it, shows the keyboard and reports
 * searchStarted; cancelling clears the text, hides the keyboard, reports searchCanceled and
 * collapses again. Typed text is debounced by 500 ms before it is stored in searchQuery and passed
 * to the listener.
 */
package com.melreria.melreria.home.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.Keyboard;
import com.melreria.melreria.commons.view.UIHelper;
import com.melreria.melreria.commons.view.UIView;

import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

public class ProductSearchView extends UIView implements ViewTreeObserver.OnGlobalLayoutListener {


	@BindView(R.id.searchProductsImageView)
	ImageView searchProductsImageView;

	@BindView(R.id.searchProductsEditText)
	TextInputEditText searchProductsEditText;

	@BindView(R.id.cancelSearchProductsImageView)
	ImageView cancelSearchProductsImageView;

	private OnSearchListener onSearchListener;

	private String searchQuery = "";

	/**
	 * This is the full expanded width, captured once in onGlobalLayout. It stays zero until then,
	 * and ConstraintLayout treats a zero width as match-constraints.
	 */
	private int originalWidth = 0;

	public ProductSearchView(Context context) {
		super(context);
	}

	public ProductSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ProductSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setupView() {
		ButterKnife.bind(this);
		// The listener is removed after its first callback, so the width is captured and the bar
		// collapsed only once.
		getViewTreeObserver().addOnGlobalLayoutListener(this);

		// textChanges also emits the current text on subscribe, so an empty query reaches a
		// listener 500 ms after setup. Each keystroke restarts the 500 ms wait.
		RxTextView
				.textChanges(searchProductsEditText)
				.debounce(500, TimeUnit.MILLISECONDS)
				.map(String::valueOf)
				.subscribe(new DisposableObserver<String>() {
					@Override
					public void onNext(String searchQuery) {
						ProductSearchView.this.searchQuery = searchQuery;

						if (onSearchListener != null) {
							onSearchListener.searchQuery(ProductSearchView.this.searchQuery);
						}
					}

					@Override
					public void onError(Throwable e) {
						// Either terminal event disposes the subscription, and no queries are
						// delivered after that.
						dispose();
					}

					@Override
					public void onComplete() {
						dispose();
					}
				});
	}


	@OnClick(R.id.searchProductsImageView)
	public void startToSearchProducts(View view) {
		searchProductsImageView.setVisibility(View.INVISIBLE);
		searchProductsEditText.setVisibility(View.VISIBLE);
		cancelSearchProductsImageView.setVisibility(View.VISIBLE);

		UIHelper.showSoftKeyboard(getContext());

		if (onSearchListener != null) {
			onSearchListener.searchStarted();
		}

		updateLayoutParams(originalWidth);

		// Focus is requested 100 ms later, after the width change has been queued, rather than in
		// the same pass.
		postDelayed(() -> {
			searchProductsEditText.requestFocus();
		}, 100);

	}

	@OnClick(R.id.cancelSearchProductsImageView)
	public void cancelSearchProducts(View view) {
		searchProductsImageView.setVisibility(View.VISIBLE);
		searchProductsEditText.setVisibility(View.GONE);
		cancelSearchProductsImageView.setVisibility(View.INVISIBLE);
		// Clearing the text also emits through textChanges, so 500 ms later onNext sets
		// searchQuery to empty again and the listener receives searchQuery("") after
		// searchCanceled.
		searchProductsEditText.setText("");
		searchQuery = "";

		UIHelper.hideSoftKeyboard(searchProductsEditText, getContext());

		if (onSearchListener != null) {
			onSearchListener.searchCanceled();
		}

		updateLayoutParams(searchProductsImageView.getWidth());
	}

	@OnEditorAction(R.id.searchProductsEditText)
	public boolean onSearchButtonClicked(EditText editText) {
		Keyboard.closeKeyboard(editText);
		// Returning true marks the editor action as handled, so the keyboard closes and no default
		// IME action follows.
		return true;
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	@Override
	public int layout() {
		return R.layout.product_category_search_layout;
	}

	@Override
	public void onGlobalLayout() {
		//It is expected search view will first be collapsed to show Category and MyName titles
		//This executes when the view is fully measure and before it is drawn with no issues
		originalWidth = getWidth();
		// The listener is removed before resizing, because setLayoutParams triggers another layout
		// pass that would otherwise overwrite originalWidth with the collapsed width.
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
		updateLayoutParams(searchProductsImageView.getWidth());

	}

	private void updateLayoutParams(int width) {
		//All this work-around is to get recyclerView that appears below it to is fill the whole
		// remaining space when the search View is in collapsed mode
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
		// The cast throws ClassCastException unless the parent is a ConstraintLayout.
		// setLayoutParams requests a new layout with the new width.
		params.width = width;
		setLayoutParams(params);
	}

	public interface OnSearchListener {
		void searchStarted();

		void searchQuery(String query);

		void searchCanceled();
	}
}
