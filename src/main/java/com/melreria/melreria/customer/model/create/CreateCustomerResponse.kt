/*
 * Carries the created customer, a success flag and an optional error message.
 */
package com.melreria.melreria.customer.model.create

import com.melreria.melreria.customer.model.data.customer.Customer

class CreateCustomerResponse(
    val customer: Customer,
    val success: Boolean,
    val errorMessage: String?
)
