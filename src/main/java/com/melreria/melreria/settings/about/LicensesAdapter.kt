/*
 * Displays a list of License entries in a RecyclerView, one row per entry with a name view and a
 * license view. The adapter owns the backing list, and setItems replaces it wholesale. Each
 * ViewHolder keeps the entry it last showed, so its click handlers can pass that entry's project
 * URI or license URI to the listener given to the adapter.
 */
package com.melreria.melreria.settings.about

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.melreria.melreria.R

class LicensesAdapter(val listener: (String) -> Unit) : RecyclerView.Adapter<LicensesAdapter.ViewHolder>() {

    private val licenses: MutableList<License> = mutableListOf()


    override fun getItemCount(): Int = licenses.size

    class ViewHolder(itemView: View, val listener: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.LicenseName)
        protected lateinit var name: TextView

        @BindView(R.id.LicenseLicense)
        protected lateinit var license: TextView

        /**
         * Assigned on every fill, so after recycling it matches the row currently shown; both
         * click handlers read it.
         */
        lateinit var item: License

        init {
            ButterKnife.bind(this, itemView)
        }

        fun fill(item: License) {
            this.item = item
            name.apply { setText(item.uiName) }
            // The license view is hidden when the entry has no license URI, so only entries that
            // have one offer that click.
            license.apply { visibility = if (item.licenseUri.isEmpty()) View.GONE else View.VISIBLE }
        }

        @OnClick(R.id.LicenseName)
        fun nameClicked() {
            // An empty URI leaves nothing to open, so the click is dropped instead of reaching the
            // listener.
            if (item.projectUri.isNotEmpty()) {
                listener(item.projectUri)
            }
        }

        @OnClick(R.id.LicenseLicense)
        fun licenseClicked() {
            if (item.licenseUri.isNotEmpty()) {
                listener(item.licenseUri)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_license_item, parent, false)
                    .let { ViewHolder(it, listener) }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fill(licenses[position])
    }

    fun setItems(items: List<License>) {
        licenses.apply {
            clear()
            addAll(items)
        }
        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }
}
