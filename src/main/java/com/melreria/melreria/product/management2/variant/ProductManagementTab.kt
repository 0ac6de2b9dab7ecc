/*
 * Lists the two inventory tabs, each holding the string resource shown as its label.
 */
package com.melreria.melreria.product.management2.variant

import com.melreria.melreria.R

enum class ProductManagementTab(val displayNameId: Int){
    INCOMING(R.string.product_management_incoming_inventory),
    OUTGOING(R.string.product_management_outgoing_inventory)
}
