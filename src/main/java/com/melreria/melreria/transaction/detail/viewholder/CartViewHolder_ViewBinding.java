/*
 * Binds a CartViewHolder to its row layout. Seventeen view fields are looked up by ID, three
 * clickable views get debounced listeners, and a pixel size is read from resources into the
 * holder's padding field. The clear button and the pay layout are stored on the holder and also
 * kept here, while the more-options view is kept only here. That lets unbind detach all three
 * listeners after nulling the holder's fields. A tap on one of these views runs clearAll,
 * goToCheckout or onMoreOptionsClicked on the holder.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CartViewHolder_ViewBinding implements Unbinder {
  private CartViewHolder target;

  /**
   * These views are kept only so unbind can undo their listeners. Each is set once, in the
   * constructor.
   */
  private View clearAllCartButtonView;

  private View payAmountLayoutView;

  private View moreOptionsView;

  public CartViewHolder_ViewBinding(final CartViewHolder target, View source) {
    this.target = target;

    View view;
    // The clear icon is cast to ImageView for the field, and the same view is the click source for
    // clearAll.
    view = Utils.findRequiredView(source, R.id.TransactionDetailCartClear, "field 'clearAllCartButton' and method 'clearAll'");
    target.clearAllCartButton = Utils.castView(view, R.id.TransactionDetailCartClear, "field 'clearAllCartButton'", ImageView.class);
    clearAllCartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAll();
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartEntriesList, "field 'list'", RecyclerView.class);
    target.emptyCartImage = Utils.findRequiredViewAsType(source, R.id.TransactionDetailEmptyCart, "field 'emptyCartImage'", ImageView.class);
    target.emptyCartImageText = Utils.findRequiredViewAsType(source, R.id.TransactionDetailEmptyCartText, "field 'emptyCartImageText'", TextView.class);
    target.cartActions = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartActions, "field 'cartActions'", ViewGroup.class);
    target.borderBottom = Utils.findRequiredView(source, R.id.TransactionDetailCartActionsBorderBottom, "field 'borderBottom'");
    target.basket = Utils.findRequiredViewAsType(source, R.id.TransactionDetailBasketIcon, "field 'basket'", TextView.class);
    target.customerLayout = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartCustomerLayout, "field 'customerLayout'", FrameLayout.class);
    target.customerName = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartCustomerName, "field 'customerName'", TextView.class);
    target.customerImage = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartCustomerImage, "field 'customerImage'", ImageView.class);
    target.discountLayout = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartDiscountLayout, "field 'discountLayout'", FrameLayout.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartDiscountText, "field 'discountText'", TextView.class);
    target.discountPercent = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartDiscountPercent, "field 'discountPercent'", ImageView.class);
    // The whole FrameLayout around the pay amount is the tap target for goToCheckout, not only the
    // amount text inside it.
    view = Utils.findRequiredView(source, R.id.TransactionDetailCartGoToPayment, "field 'payAmountLayout' and method 'goToCheckout'");
    target.payAmountLayout = Utils.castView(view, R.id.TransactionDetailCartGoToPayment, "field 'payAmountLayout'", FrameLayout.class);
    payAmountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToCheckout();
      }
    });
    target.payAmountText = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartPayAmount, "field 'payAmountText'", TextView.class);
    target.payAmountCaption = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCartPayButtonCaption, "field 'payAmountCaption'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.TransactionDetailCart, "field 'constraintLayout'", ConstraintLayout.class);
    // No field receives this view; the lookup exists only to attach the listener.
    view = Utils.findRequiredView(source, R.id.TransactionDetailCartMore, "method 'onMoreOptionsClicked'");
    moreOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other two handlers, this one receives the tapped view as its argument.
        target.onMoreOptionsClicked(v);
      }
    });

    // Resources come from the row's own context, so the dimension resolves for the current display
    // density and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels and keeps any non-zero size at
    // one pixel or more. For example, a value that resolves to 12.6 px is stored as 13. unbind
    // does not reset padding because it holds no view.
    target.padding = res.getDimensionPixelSize(R.dimen._8);
  }

  @Override
  public void unbind() {
    CartViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearAllCartButton = null;
    target.list = null;
    target.emptyCartImage = null;
    target.emptyCartImageText = null;
    target.cartActions = null;
    target.borderBottom = null;
    target.basket = null;
    target.customerLayout = null;
    target.customerName = null;
    target.customerImage = null;
    target.discountLayout = null;
    target.discountText = null;
    target.discountPercent = null;
    target.payAmountLayout = null;
    target.payAmountText = null;
    target.payAmountCaption = null;
    target.constraintLayout = null;

    // Listeners are removed through the stored views, because the holder's fields were already
    // nulled above and the more-options view has no field there.
    clearAllCartButtonView.setOnClickListener(null);
    clearAllCartButtonView = null;
    payAmountLayoutView.setOnClickListener(null);
    payAmountLayoutView = null;
    moreOptionsView.setOnClickListener(null);
    moreOptionsView = null;
  }
}
