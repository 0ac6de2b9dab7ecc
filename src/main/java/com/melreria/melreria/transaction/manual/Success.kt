/*
 * A Result subtype pairing a success flag with a Transaction.
 */
package com.melreria.melreria.transaction.manual

import com.melreria.melreria.transaction.model.data.transaction.Transaction

data class Success(val success: Boolean, val transaction: Transaction) : Result()
