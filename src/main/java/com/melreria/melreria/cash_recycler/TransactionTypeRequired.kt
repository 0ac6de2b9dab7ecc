/*
 * Kind of transaction reported with a float discrepancy: withdrawal or deposit.
 */
package com.melreria.melreria.cash_recycler

enum class TransactionTypeRequired { WITHDRAWAL, DEPOSIT}
