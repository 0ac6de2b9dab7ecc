/*
 * Holds the cash count for one cash period: the count of each denomination plus the total.
 * initializerCompletable loads counts from the cash recycler's float levels when the recycler is
 * allowed and enabled, and otherwise starts from zeros. updateBillAmount writes numpad input to
 * the bill in activeBill, and cashCountReport turns the counts into a report keyed by denomination
 * value.
 */
package com.melreria.melreria.cashperiod.cash_counting

import com.rennetro.cashrecycler.rennetro.float_level.FloatLevel
import com.rennetro.cashrecycler.rennetro.float_level.FloatLevelListener
import com.melreria.melreria.cash_recycler.CashRecyclerService
import com.melreria.melreria.cashperiod.di.CashPeriodScope
import com.melreria.melreria.cashperiod.report.CashCountReport
import io.reactivex.Completable
import java.math.BigDecimal
import java.math.BigInteger
import java.util.EnumMap
import javax.inject.Inject

@CashPeriodScope
class CashCountingViewModel @Inject constructor() {
    private val cashRecyclerService = CashRecyclerService.getInstance()
    var viewState = emptyCashCountingViewState()

    /**
     * Target of updateBillAmount; the fragment changes it when grid focus moves.
     */
    var activeBill = Bill.ONE_CENT

    fun initializerCompletable(): Completable {
        return initialState()
    }

    fun cashCountReport(): CashCountReport {
        return CashCountReport(toCountByCashValue(viewState.billAmounts))
    }

    fun updateBillAmount(amount: BigInteger) {
        viewState = viewState.updateBill(activeBill, amount)
    }

    fun currentCashAmount(): BigDecimal = viewState.calculateCurrentCashAmount()

    /**
     * Bills with the same value collapse to one key, the last one winning; counts beyond Int range
     * keep only the low 32 bits.
     */
    private fun toCountByCashValue(bills: Map<Bill, BigInteger>): Map<BigDecimal, Int> {
        return bills.mapKeys { (key, _) -> key.value }
            .mapValues { it.value.toInt() }
    }

    private fun emptyCashCountingViewState() : CashCountingViewState {
        val billAmounts = Bill.BILL_GRID_VALUES.map { it to BigInteger.ZERO }.toMap(EnumMap(
            Bill::class.java))
        return CashCountingViewState(billAmounts, BigDecimal.ZERO)
    }

    private fun initialState(): Completable {
        return Completable.create {
            // When the recycler cannot be used, the screen starts from zero counts and completes
            // normally.
            if (cashRecyclerService.isAllowed() && cashRecyclerService.isEnabled()) {
                cashRecyclerService.getFloat(object : FloatLevelListener {
                    override fun error() {
                        viewState = emptyCashCountingViewState()
                        it.onError(Exception("Could not obtain float level"))
                    }

                    override fun levels(levels: Set<FloatLevel>, totalCashValueInCents: Int) {
                        val billAmounts = EnumMap<Bill, BigInteger>(Bill::class.java)

                        Bill.values().forEach { bill ->
                            // float level denominations are given in cents
                            val level = levels.find { it.denomination == bill.value.multiply(
                                BigDecimal.valueOf(100)).toInt() }

                            val amount = if (level != null) {
                                BigInteger.valueOf(level.count.toLong())
                            } else {
                                BigInteger.ZERO
                            }

                            billAmounts[bill] = amount
                        }

                        // Converts cents to currency units, e.g. 12345 cents becomes 123.45.
                        val currentCashAmount = BigDecimal.valueOf(totalCashValueInCents.toLong()).divide(BigDecimal.valueOf(100))
                        viewState = CashCountingViewState(billAmounts = billAmounts,
                            currentCash = currentCashAmount)

                        it.onComplete()
                    }
                })
            } else {
                viewState = emptyCashCountingViewState()
                it.onComplete()
            }
        }.cache()
    }
}
