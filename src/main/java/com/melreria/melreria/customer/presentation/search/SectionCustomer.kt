/*
 * Pairs a customer with the id of its section.
 */
package com.melreria.melreria.customer.presentation.search

import com.melreria.melreria.customer.model.data.customer.Customer

class SectionCustomer(
    internal var sectionId: String,
    internal var customer: Customer
)
