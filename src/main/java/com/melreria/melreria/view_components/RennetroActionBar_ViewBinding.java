/*
 * Binds a RennetroActionBar to its title text and six clickable views, each looked up by id under
 * a root view, and routes their taps to the bar's handler methods. The one-argument constructor
 * searches the bar's own view tree, and the two-argument one any given root. Both back controls,
 * the text and the image, share onBackButtonClicked and pass it the tapped view, so the handler
 * sees which one fired. A source field per clickable view keeps it reachable until unbind clears
 * every field and listener, which may happen only once.
 */
package com.melreria.melreria.view_components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

import ru.nikartm.support.ImageBadgeView;

public class RennetroActionBar_ViewBinding implements Unbinder {
  private RennetroActionBar target;

  /**
   * The title gets no matching source field because it has no click listener to remove later.
   */
  private View cashierSource;

  private View notificationSource;

  private View zvtConnectionSource;

  private View backButtonTextSource;

  private View backButtonSource;

  private View menuButtonSource;

  public RennetroActionBar_ViewBinding(RennetroActionBar target) {
    // Uses the action bar itself as the search root, so every id must sit inside its own layout.
    this(target, target);
  }

  public RennetroActionBar_ViewBinding(final RennetroActionBar target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted text names the field
    // in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.RennetroToolbarTitle, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.RennetroToolbarCashier, "field 'cashier' and method 'onLogOutClicked'");
    target.cashier = Utils.castView(view, R.id.RennetroToolbarCashier, "field 'cashier'", TextView.class);
    cashierSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogOutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.RennetroToolbarNotification, "field 'notification' and method 'onNotificationClicked'");
    // Fails if the found view is not an ImageBadgeView, even though findRequiredView succeeded.
    target.notification = Utils.castView(view, R.id.RennetroToolbarNotification, "field 'notification'", ImageBadgeView.class);
    notificationSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNotificationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.RennetroToolbarZvtConnection, "field 'zvtConnection' and method 'onZvtConnectionClicked'");
    target.zvtConnection = Utils.castView(view, R.id.RennetroToolbarZvtConnection, "field 'zvtConnection'", ImageView.class);
    zvtConnectionSource = view;
    // Rapid repeated taps are debounced, so onZvtConnectionClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onZvtConnectionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.RennetroBackBtnText, "field 'backButtonText' and method 'onBackButtonClicked'");
    target.backButtonText = Utils.castView(view, R.id.RennetroBackBtnText, "field 'backButtonText'", TextView.class);
    backButtonTextSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike the other handlers, this one receives the tapped view; with the image button
        // below it gets the text view here.
        target.onBackButtonClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.RennetroBackBtn, "field 'backButton' and method 'onBackButtonClicked'");
    target.backButton = Utils.castView(view, R.id.RennetroBackBtn, "field 'backButton'", ImageView.class);
    backButtonSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Same handler as the text button, but here clickedView is the image view.
        target.onBackButtonClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.RennetroMenuBtn, "field 'menuButton' and method 'onMenuClicked'");
    target.menuButton = Utils.castView(view, R.id.RennetroMenuBtn, "field 'menuButton'", ImageView.class);
    menuButtonSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RennetroActionBar target = this.target;
    // Reading into a local and nulling this.target first makes a second call throw rather than
    // repeat the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The bar's fields are cleared first; the views stay reachable through the source fields below
    // for listener removal.
    target.title = null;
    target.cashier = null;
    target.notification = null;
    target.zvtConnection = null;
    target.backButtonText = null;
    target.backButton = null;
    target.menuButton = null;

    // Each listener is removed so the anonymous classes no longer hold the action bar.
    cashierSource.setOnClickListener(null);
    cashierSource = null;
    notificationSource.setOnClickListener(null);
    notificationSource = null;
    zvtConnectionSource.setOnClickListener(null);
    zvtConnectionSource = null;
    backButtonTextSource.setOnClickListener(null);
    backButtonTextSource = null;
    backButtonSource.setOnClickListener(null);
    backButtonSource = null;
    menuButtonSource.setOnClickListener(null);
    menuButtonSource = null;
  }
}
