/*
 * Bundles an Activity with a transaction and its payment; data-class equality compares all three,
 * including the Activity.
 */
package com.melreria.melreria.payment.card.data

import android.app.Activity
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction

data class PaymentData(
    val activity: Activity,
    val transaction: Transaction,
    val transactionPayment: TransactionPayment
)
