/*
 * Tracks one customer's daily and monthly redeemed quantities of one illicit type against matching
 * limits. reportAfterObtaining builds a new report with an amount added to both totals, which lets
 * overTheLimit test a prospective redemption without changing the current report.
 */
package com.melreria.melreria.customer.model.data.customer

import com.melreria.melreria.product.inventory.data.InventoryUnit
import com.melreria.melreria.product.model.data.IllicitType

import java.math.BigDecimal

class CustomerIllicitReport(
    val illicitType: IllicitType,
    val quantityRedeemedForDay: BigDecimal,
    val quantityRedeemedForMonth: BigDecimal,
    val limitForDay: BigDecimal,
    val limitForMonth: BigDecimal,
    val illicitCommonCodeUnit: InventoryUnit

) {

    fun overTheLimit(): Boolean {
        // The comparison is strict, so reaching a limit exactly is allowed: a day total of 5
        // against a day limit of 5 is not over.
        return (quantityRedeemedForDay > limitForDay || quantityRedeemedForMonth > limitForMonth)
    }

    fun reportAfterObtaining(amountToObtain: BigDecimal): CustomerIllicitReport {

        val redeemedForDay = quantityRedeemedForDay.add(amountToObtain)
        val redeemedForMonth = quantityRedeemedForMonth.add(amountToObtain)

        return CustomerIllicitReport(
            illicitType,
            redeemedForDay,
            redeemedForMonth,
            limitForDay,
            limitForMonth,
            illicitCommonCodeUnit
        )
    }
}
