/*
 * Connects ActivityLogin's layout to its fields and handlers. The constructor looks up each view
 * by id and stores the caption, PIN field, user list and user name view in the activity. It
 * forwards PIN text changes to afterPinTextChanged and routes clicks on the user name, the ten
 * digit keys, the delete key and the outer container to their handler methods. It also reads the
 * user list height in pixels. Every view given a listener is kept here, so unbind can detach each
 * listener and then clear the activity's fields; unbind may be called only once.
 */
package com.melreria.melreria.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ActivityLogin_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private ActivityLogin target;

  private View tvPinView;

  /**
   * Kept so that the same watcher instance can be removed in unbind.
   */
  private TextWatcher tvPinTextWatcher;

  private View textViewUserView;

  private View button0;

  private View button1;

  private View button2;

  private View button3;

  private View button4;

  private View button5;

  private View button6;

  private View button7;

  private View button8;

  private View button9;

  private View buttonDel;

  private View loginContainer;

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    // This one-argument form, used when binding an activity, searches the window's decor view, so
    // the content view must already be set. ActivityLogin calls setContentView before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    View view;
    // These lookups throw IllegalStateException when the id is absent from source. The quoted text
    // only names the field or method in that error message.
    target.caption = Utils.findRequiredViewAsType(source, R.id.LoginCaption, "field 'caption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.LoginPin, "field 'tvPin' and method 'afterPinTextChanged'");
    target.tvPin = Utils.castView(view, R.id.LoginPin, "field 'tvPin'", TextView.class);
    tvPinView = view;
    // Only afterTextChanged is forwarded. It fires after every edit, including setText from
    // setPin, so clearing the PIN also re-runs the handler.
    tvPinTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterPinTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(tvPinTextWatcher);
    target.listViewUsers = Utils.findRequiredViewAsType(source, R.id.LoginUsersList, "field 'listViewUsers'", StickyListHeadersListView.class);
    view = Utils.findRequiredView(source, R.id.LoginUsersSpinner, "field 'textViewUser' and method 'onClick'");
    target.textViewUser = Utils.castView(view, R.id.LoginUsersSpinner, "field 'textViewUser'", TextView.class);
    textViewUserView = view;
    // After a click, this listener type ignores further clicks until clicking is re-enabled on the
    // main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton0, "method 'onKeypadType'");
    button0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam casts the clicked view to TextView for onKeypadType, which reads the key's own
        // label as the digit. That lets all ten keys share one handler, and keys 1 to 9 below
        // repeat this pattern.
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton1, "method 'onKeypadType'");
    button1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton2, "method 'onKeypadType'");
    button2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton3, "method 'onKeypadType'");
    button3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton4, "method 'onKeypadType'");
    button4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton5, "method 'onKeypadType'");
    button5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton6, "method 'onKeypadType'");
    button6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton7, "method 'onKeypadType'");
    button7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton8, "method 'onKeypadType'");
    button8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginButton9, "method 'onKeypadType'");
    button9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onKeypadType(Utils.castParam(clicked, "doClick", 0, "onKeypadType", 0, TextView.class));
      }
    });
    // The delete key removes the last PIN character through deletePin.
    view = Utils.findRequiredView(source, R.id.LoginButtonDel, "method 'deletePin'");
    buttonDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deletePin();
      }
    });
    // Clicks on the outer container collapse the user list.
    view = Utils.findRequiredView(source, R.id.LoginContainer, "method 'outsideOfListClick'");
    loginContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.outsideOfListClick();
      }
    });
    // The dimension resource is converted to whole pixels. ActivityLogin passes it to
    // ExpandCollapseAnimator as the height of the user list.
    target.userListHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.LoginUserListHeight);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLogin target = this.target;
    // A second unbind fails here instead of touching references that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above catches any later call.
    this.target = null;

    target.caption = null;
    target.tvPin = null;
    target.listViewUsers = null;
    target.textViewUser = null;

    ((TextView) tvPinView).removeTextChangedListener(tvPinTextWatcher);
    tvPinTextWatcher = null;
    tvPinView = null;
    // Click listeners are detached before the references are dropped. The views could otherwise
    // keep calling into the activity after the binding is gone.
    textViewUserView.setOnClickListener(null);
    textViewUserView = null;
    button0.setOnClickListener(null);
    button0 = null;
    button1.setOnClickListener(null);
    button1 = null;
    button2.setOnClickListener(null);
    button2 = null;
    button3.setOnClickListener(null);
    button3 = null;
    button4.setOnClickListener(null);
    button4 = null;
    button5.setOnClickListener(null);
    button5 = null;
    button6.setOnClickListener(null);
    button6 = null;
    button7.setOnClickListener(null);
    button7 = null;
    button8.setOnClickListener(null);
    button8 = null;
    button9.setOnClickListener(null);
    button9 = null;
    buttonDel.setOnClickListener(null);
    buttonDel = null;
    loginContainer.setOnClickListener(null);
    loginContainer = null;
  }
}
