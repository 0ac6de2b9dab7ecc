/*
 * Binds the three search views by id into ProductSearchView's fields and attaches click and
 * editor-action listeners that forward to its handler methods. unbind reverses this: it clears the
 * fields and detaches the listeners so the views stop referencing the target. unbind may be called
 * only once.
 */
package com.melreria.melreria.home.product;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melreria.melreria.R;

public class ProductSearchView_ViewBinding implements Unbinder {
  private ProductSearchView target;

  private View searchImageViewRef;
  private View searchEditTextRef;
  private View cancelImageViewRef;

  public ProductSearchView_ViewBinding(ProductSearchView target) {
    // Uses the view itself as the root for id lookups.
    this(target, target);
  }

  public ProductSearchView_ViewBinding(final ProductSearchView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the inflated layout, and castView throws if
    // the found view is not of the field's type.
    view = Utils.findRequiredView(source, R.id.searchProductsImageView, "field 'searchProductsImageView' and method 'startToSearchProducts'");
    target.searchProductsImageView = Utils.castView(view, R.id.searchProductsImageView, "field 'searchProductsImageView'", ImageView.class);
    // The view is kept so unbind can remove its listener later.
    searchImageViewRef = view;
    // DebouncingOnClickListener drops further clicks until its re-enable post runs, so a fast
    // double tap calls startToSearchProducts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startToSearchProducts(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchProductsEditText, "field 'searchProductsEditText' and method 'onSearchButtonClicked'");
    target.searchProductsEditText = Utils.castView(view, R.id.searchProductsEditText, "field 'searchProductsEditText'", TextInputEditText.class);
    searchEditTextRef = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // castParam checks that the TextView is an EditText before the handler is called; the
        // handler's boolean becomes the handled flag.
        return target.onSearchButtonClicked(Utils.<EditText>castParam(p0, "onEditorAction", 0, "onSearchButtonClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelSearchProductsImageView, "field 'cancelSearchProductsImageView' and method 'cancelSearchProducts'");
    target.cancelSearchProductsImageView = Utils.castView(view, R.id.cancelSearchProductsImageView, "field 'cancelSearchProductsImageView'", ImageView.class);
    cancelImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSearchProducts(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProductSearchView target = this.target;
    // A second unbind fails fast because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchProductsImageView = null;
    target.searchProductsEditText = null;
    target.cancelSearchProductsImageView = null;

    // Detaching the listeners drops the anonymous classes that capture target.
    searchImageViewRef.setOnClickListener(null);
    searchImageViewRef = null;
    ((TextView) searchEditTextRef).setOnEditorActionListener(null);
    searchEditTextRef = null;
    cancelImageViewRef.setOnClickListener(null);
    cancelImageViewRef = null;
  }
}
