/*
 * Holds the screen's action bar; bindViews must run before fill, which sets the title from a
 * string resource.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import androidx.appcompat.app.AppCompatActivity;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.view_components.RennetroActionBar;

public class ToolbarViewHolder {

    private final AppCompatActivity activity;

    RennetroActionBar toolbar;

    public void bindViews(TransactionDetailActivity activity) {
        this.toolbar = activity.findViewById(R.id.TransactionDetailActionBar);
    }

    /**
     * The activity is kept so fill can resolve the title string.
     */
    public ToolbarViewHolder(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void fill() {
        toolbar.setTitle(activity.getString(R.string.bon_jounal));
    }
}
