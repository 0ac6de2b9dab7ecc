/*
 * Holds the header row's title view, found once by id, so CustomerSection can set the section
 * title.
 */
package com.melreria.melreria.customer.presentation.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R

class HeaderItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleTextView: TextView = view.findViewById(R.id.titleTextView)
}
