/*
 * Holds the views of one customer row, so CustomerSection can fill name and email, hide the shadow
 * and attach the tap listener.
 */
package com.melreria.melreria.customer.presentation.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // Views are injected by ButterKnife in init
    @BindView(R.id.customerSearchNameTextVIew)
    lateinit var customerSearchNameTextView: TextView
    @BindView(R.id.customerSearchEmailTextVIew)
    lateinit var customerSearchEmailTextView: TextView
    @BindView(R.id.viewShadowBottom)
    lateinit var viewShadowBottom: View
    @BindView(R.id.customerSearchItemClick)
    lateinit var customerSearchItemClick: View

    init {
        // Must run before any lateinit field is read, or that read throws.
        ButterKnife.bind(this, view)
    }
}
