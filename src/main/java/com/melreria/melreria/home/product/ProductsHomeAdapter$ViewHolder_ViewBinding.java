/*
 * Wires one product grid cell's views into a ProductsHomeAdapter.ViewHolder and attaches its two
 * listeners, and unbind undoes both. The constructor looks up each required view by id in the
 * source view and casts it into a holder field. A long press on the holder layout goes to
 * onProductLongClicked, and a debounced click on the star image goes to onProductFavoriteClicked.
 * The two listened views are also kept here, so unbind can detach their listeners after the holder
 * fields are cleared. unbind works once; a second call throws.
 */
package com.melreria.melreria.home.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.melreria.melreria.R;

public class ProductsHomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets it to null, and that is how a repeated unbind
   * is detected.
   */
  private ProductsHomeAdapter.ViewHolder target;

  /**
   * Kept apart from the holder field so unbind can still remove the long-click listener after the
   * holder's fields are nulled.
   */
  private View productItemHolderConstraintLayoutView;

  /**
   * Kept apart from the holder field for the same reason, so unbind can remove the star's click
   * listener.
   */
  private View productFavoriteImageView;

  @UiThread
  public ProductsHomeAdapter$ViewHolder_ViewBinding(final ProductsHomeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The description string is only used to name the field and method in the error raised when
    // the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.productItemHolderConstraintLayout, "field 'productItemHolderConstraintLayout' and method 'onProductLongClicked'");
    target.productItemHolderConstraintLayout = Utils.castView(view, R.id.productItemHolderConstraintLayout, "field 'productItemHolderConstraintLayout'", ConstraintLayout.class);
    productItemHolderConstraintLayoutView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's return value decides whether the long press is consumed;
        // onProductLongClicked returns true, so it always is.
        return target.onProductLongClicked();
      }
    });
    target.productItemTextView = Utils.findRequiredViewAsType(source, R.id.productItemTextView, "field 'productItemTextView'", AutoResizeTextView.class);
    target.productItemFavoriteImageView = Utils.findRequiredViewAsType(source, R.id.productItemFavoriteImageView, "field 'productItemFavoriteImageView'", ImageView.class);
    target.productItemImageView = Utils.findRequiredViewAsType(source, R.id.productItemImageView, "field 'productItemImageView'", ImageView.class);
    target.productItemInventoryAmountTextView = Utils.findRequiredViewAsType(source, R.id.productItemInventoryAmountTextView, "field 'productItemInventoryAmountTextView'", TextView.class);
    target.productItemInventoryCardView = Utils.findRequiredViewAsType(source, R.id.productItemInventoryCardView, "field 'productItemInventoryCardView'", CardView.class);
    target.productItemVariantNumberTextView = Utils.findRequiredViewAsType(source, R.id.productItemVariantNumberTextView, "field 'productItemVariantNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.productFavoriteImage, "field 'productFavoriteImage' and method 'onProductFavoriteClicked'");
    target.productFavoriteImage = Utils.castView(view, R.id.productFavoriteImage, "field 'productFavoriteImage'", ImageView.class);
    productFavoriteImageView = view;
    // The debouncing listener filters out rapid repeated clicks, so fast taps on the star do not
    // each toggle the favorite.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProductFavoriteClicked();
      }
    });
    // The background is bound as a plain View, so no cast is needed.
    target.productFavoriteBackground = Utils.findRequiredView(source, R.id.productFavoriteBackground, "field 'productFavoriteBackground'");
    target.productItemCardView = Utils.findRequiredViewAsType(source, R.id.productItemCardView, "field 'productItemCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsHomeAdapter.ViewHolder target = this.target;
    // After the first unbind, target is null, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productItemHolderConstraintLayout = null;
    target.productItemTextView = null;
    target.productItemFavoriteImageView = null;
    target.productItemImageView = null;
    target.productItemInventoryAmountTextView = null;
    target.productItemInventoryCardView = null;
    target.productItemVariantNumberTextView = null;
    target.productFavoriteImage = null;
    target.productFavoriteBackground = null;
    target.productItemCardView = null;

    // Removing the listeners stops these views from calling back into the released holder.
    productItemHolderConstraintLayoutView.setOnLongClickListener(null);
    productItemHolderConstraintLayoutView = null;
    productFavoriteImageView.setOnClickListener(null);
    productFavoriteImageView = null;
  }
}
