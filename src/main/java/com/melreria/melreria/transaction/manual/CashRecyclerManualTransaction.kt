package com.melreria.melreria.transaction.manual

import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOp
import java.math.BigDecimal

/**
 * The cash recycler operation (pay in or pay out) and the positive amount that go with a special
 * transaction.
 */
data class CashRecyclerManualTransaction(val cashRecyclerOp: CashRecyclerOp, val amount: BigDecimal)
