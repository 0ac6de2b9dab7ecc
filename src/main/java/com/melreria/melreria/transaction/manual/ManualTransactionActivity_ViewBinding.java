/*
 * Looks up the manual transaction screen's action bar, accept button, content frame and progress
 * views and stores them in ManualTransactionActivity's fields; no listeners are attached. unbind
 * clears those fields once and throws if it is called again.
 */
package com.melreria.melreria.transaction.manual;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public final class ManualTransactionActivity_ViewBinding implements Unbinder {
    private ManualTransactionActivity target;

    public ManualTransactionActivity_ViewBinding(ManualTransactionActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set or the
        // lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public ManualTransactionActivity_ViewBinding(ManualTransactionActivity target, View source) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsActionBar, "field 'actionBar'", RennetroActionBar.class);
        target.accept = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsAccept, "field 'accept'", Button.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsContent, "field 'content'", FrameLayout.class);

        // The progress background is kept as a plain View with no cast, while the bar and text are
        // type-checked.
        target.progressBarBackground = Utils.findRequiredView(source, R.id.tssProgressBackground, "field 'progressBarBackground'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.tssProgress, "field 'progressBar'", ProgressBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.tssProgressText, "field 'progressText'", TextView.class);
    }

    @Override
    public void unbind() {
        ManualTransactionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any further unbind call hits the exception above.
        this.target = null;

        target.actionBar = null;
        target.accept = null;
        target.content = null;

        target.progressBarBackground = null;
        target.progressBar = null;
        target.progressText = null;
    }
}
