/*
 * Wires a cart-entry row's views into its ViewHolder. The constructor looks up each required child
 * of the row by id, casts it into the holder's fields, attaches debounced click listeners that all
 * call the holder's single onClick, and reads a color and a pixel size from the row's resources.
 * The clickable views are also kept here so that unbind can later detach their listeners and drop
 * every reference. After unbind has run once, this binding cannot be used again.
 */
package com.melreria.melreria.transaction.detail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class TransactionDetailEntryCartAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is how unbind detects that it
   * is being called a second time.
   */
  private TransactionDetailEntryCartAdapter.ViewHolder target;

  /**
   * Views that received click listeners, held only so unbind can remove those listeners; the edit
   * and item views have no holder field and are referenced only here.
   */
  private View quantityView;
  private View stockView;
  private View plusView;
  private View minusView;
  private View editView;
  private View itemView;

  /**
   * Each findRequiredView call throws if the id is missing from source, so the row layout must
   * contain all nine field ids plus the edit and item ids; the quoted descriptions only feed that
   * error message.
   */
  public TransactionDetailEntryCartAdapter$ViewHolder_ViewBinding(final TransactionDetailEntryCartAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.cartEntryName, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cartEntryQuantity, "field 'quantity' and method 'onClick'");
    target.quantity = Utils.castView(view, R.id.cartEntryQuantity, "field 'quantity'", TextView.class);
    quantityView = view;
    // The debouncing listener drops a click that follows another too closely, and every clickable
    // view routes to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.cartEntryPrice, "field 'price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cartEntryStock, "field 'stock' and method 'onClick'");
    target.stock = Utils.castView(view, R.id.cartEntryStock, "field 'stock'", ImageView.class);
    stockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cartEntryPlus, "field 'plus' and method 'onClick'");
    target.plus = Utils.castView(view, R.id.cartEntryPlus, "field 'plus'", ImageView.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cartEntryMinus, "field 'minus' and method 'onClick'");
    target.minus = Utils.castView(view, R.id.cartEntryMinus, "field 'minus'", ImageView.class);
    minusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buttons = Utils.findRequiredViewAsType(source, R.id.cartEntryButtons, "field 'buttons'", ViewGroup.class);
    target.deposit = Utils.findRequiredViewAsType(source, R.id.cartEntryDeposit, "field 'deposit'", TextView.class);
    target.depositPrice = Utils.findRequiredViewAsType(source, R.id.cartEntryDepositPrice, "field 'depositPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cartEntryEdit, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cartEntryItem, "method 'onClick'");
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The color and size are resolved through the row's own context, so they follow its theme and
    // screen density.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.discountColor = ContextCompat.getColor(context, R.color.CartDiscountColor);
    target.discountTextSize = res.getDimensionPixelSize(R.dimen.ShoppingCartDiscountTextSize);
  }

  @Override
  public void unbind() {
    TransactionDetailEntryCartAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.quantity = null;
    target.price = null;
    target.stock = null;
    target.plus = null;
    target.minus = null;
    target.buttons = null;
    target.deposit = null;
    target.depositPrice = null;

    // Listeners are removed before the references are dropped so the row views stop calling back
    // into a holder that has been unbound.
    quantityView.setOnClickListener(null);
    quantityView = null;
    stockView.setOnClickListener(null);
    stockView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    editView.setOnClickListener(null);
    editView = null;
    itemView.setOnClickListener(null);
    itemView = null;
  }
}
