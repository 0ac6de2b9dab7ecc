/*
 * Builds a two-line SELL transaction in memory and runs the calculation classes one after another:
 * item total, basket discount, spreading that discount over the lines, line and transaction gross,
 * VAT, then the per-rate tax report. Each step reads values that the previous steps stored on the
 * transaction or its items, so the calls must stay in this order.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionVatCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Map;

/** Cart totals, a basket discount spread over the lines, and the VAT split per rate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartCalculationsTest {

    /**
     * Prices arrive as strings so each BigDecimal keeps the exact decimal given, e.g. "10.00" with
     * scale 2; only the regular single price and the tax rate are set.
     */
    static TransactionItem item(String name, String quantity, String singleGross, String taxPercent) {
        TransactionItem item = new TransactionItem();
        item.setItemName(name);
        item.setItemType(TransactionItemType.ARTICLE);
        item.setQuantity(new BigDecimal(quantity));
        item.setGrossSinglePriceRegular(new BigDecimal(singleGross));
        item.setTaxPercent(new BigDecimal(taxPercent));
        return item;
    }

    /**
     * The SELL type is set before any item is added, and items are added in argument order.
     */
    static Transaction sale(TransactionItem... items) {
        Transaction transaction = new Transaction();
        transaction.setTransactionType(TransactionType.SELL);
        for (TransactionItem item : items) {
            transaction.addTransactionItem(item);
        }
        return transaction;
    }

    @Test
    public void basketDiscountIsSpreadOverLinesAndVatIsSplitPerRate() {
        TransactionItem shirt = item("Shirt", "2", "10.00", "19");
        TransactionItem bread = item("Bread", "1", "5.00", "7");
        Transaction transaction = sale(shirt, bread);

        TransactionDiscountCalculations discounts = new TransactionDiscountCalculations(transaction);
        // 2 × 10.00 + 1 × 5.00 = 25.00 before any discount.
        assertEquals(0, new BigDecimal("25.00").compareTo(discounts.calcDiscountedItemsTotal()));

        // 10 % on the basket: 2.50 spread as 2.00 + 0.50
        transaction.setBasketDiscountPercent(new BigDecimal("10"));
        // With the percentage set first, calcBasketDiscount yields 10 % of 25.00 = 2.50, and the
        // result is written back as the absolute basket discount.
        transaction.setBasketDiscountAbsolute(discounts.calcBasketDiscount());
        assertEquals(0, new BigDecimal("2.50").compareTo(transaction.getBasketDiscountAbsolute()));
        // The spread follows each line's share of the total: 20.00 / 25.00 × 2.50 = 2.00 and 5.00
        // / 25.00 × 2.50 = 0.50, leaving 18.00 and 4.50.
        TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(transaction);
        assertEquals(0, new BigDecimal("2.00").compareTo(shirt.getCartDiscountAbsolute()));
        assertEquals(0, new BigDecimal("0.50").compareTo(bread.getCartDiscountAbsolute()));

        discounts.setTransactionItemTotalGrossPrice();
        // 25.00 − 2.50 gives the 22.50 asserted after the VAT step.
        transaction.setTotalGrossPrice(discounts.getDiscountedGrossPrice());
        new TransactionVatCalculations(transaction).calcTax();
        assertEquals(0, new BigDecimal("22.50").compareTo(transaction.getTotalGrossPrice()));

        // 18.00 at 19 % holds 2.87 VAT, 4.50 at 7 % holds 0.29
        Map<BigDecimal, TaxReport> perRate = TransactionCalcUtils.calculateTaxPerTaxGroup(transaction);
        assertEquals(2, perRate.size());
        TaxReport full = perRate.get(new BigDecimal("19"));
        TaxReport reduced = perRate.get(new BigDecimal("7"));
        assertEquals(0, new BigDecimal("18.00").compareTo(full.getTotalPrice()));
        // Each rate holds its VAT as gross × rate / (100 + rate), rounded to cents: 18.00 × 19 /
        // 119 ≈ 2.874 becomes 2.87, and 4.50 × 7 / 107 ≈ 0.294 becomes 0.29.
        assertEquals(0, new BigDecimal("2.87").compareTo(full.getTax()));
        assertEquals(0, new BigDecimal("4.50").compareTo(reduced.getTotalPrice()));
        assertEquals(0, new BigDecimal("0.29").compareTo(reduced.getTax()));
        // The totals are the sums over the rate groups: 2.87 + 0.29 = 3.16 VAT, and 22.50 − 3.16 =
        // 19.34 net.
        assertEquals(0, new BigDecimal("3.16").compareTo(transaction.getTotalTax()));
        assertEquals(0, new BigDecimal("19.34").compareTo(transaction.getTotalNetPrice()));
    }
}
