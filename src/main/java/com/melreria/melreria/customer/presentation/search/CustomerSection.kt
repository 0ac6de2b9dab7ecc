/*
 * Fills one titled group of a sectioned RecyclerView with customers: the header shows the title
 * and each row shows a customer's full name and email. setData supplies the list, the adapter
 * counts and binds rows by position, and a tap sends section id plus customer id to the view
 * model.
 */
package com.melreria.melreria.customer.presentation.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.presentation.CustomerViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class CustomerSection(
    private var sectionId: String,
    private var title: String,
    private var viewModel: CustomerViewModel
) : StatelessSection(
    SectionParameters.Builder(R.layout.customer_search_item_layout)
        .headerResourceId(R.layout.customer_search_header_layout)
        .build()
) {

    /**
     * Starts empty, so the section reports zero rows until setData is called.
     */
    private var customers: List<Customer> = ArrayList()
    /**
     * Keeps the given list itself; the adapter sees the new size on its next count query.
     */
    fun setData(customers: List<Customer>) {
        this.customers = customers
    }

    override fun getContentItemsTotal(): Int {
        return customers.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because getItemViewHolder builds an ItemViewHolder.
        val itemHolder: ItemViewHolder = holder as ItemViewHolder
        // Joins name and lastname with one space: "A" and "B" give "A B".
        val customerName = "${customers[position].name} ${customers[position].lastname}"
        itemHolder.customerSearchNameTextView.text = customerName
        itemHolder.customerSearchEmailTextView.text = customers[position].email
        itemHolder.viewShadowBottom.visibility = View.GONE
        itemHolder.customerSearchItemClick.setOnClickListener {
            val customerId: String = customers[position].customerId
            viewModel.customerSelected(SectionCustomerId(sectionId, customerId))
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderItemViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerHolder = holder as HeaderItemViewHolder
        headerHolder.titleTextView.text = title
    }

}
