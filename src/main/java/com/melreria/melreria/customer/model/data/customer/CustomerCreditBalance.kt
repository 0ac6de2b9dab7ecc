/*
 * Pairs a customer credit id with its balance, held as BigDecimal for exact amounts.
 */
package com.melreria.melreria.customer.model.data.customer

import java.math.BigDecimal

class CustomerCreditBalance(
    val customerCreditId: Long,
    val balance: BigDecimal
)
