/*
 * Checks line-discount arithmetic without any screens. A TransactionItem is built from a quantity
 * and a single gross price, and TransactionItemCalculations derives its regular line total. A
 * DiscountItemApplication is opened on that total, and its results are copied back onto the item
 * so TransactionItemDiscountCalculations can price the discounted line. Amounts are compared with
 * compareTo, so a difference in scale such as 20.0 against 20.00 does not fail an assertion.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.cart.presentation.discount.DiscountItemApplication;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** A discount on one cart line, capped at the line price, and the line's deposit on top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineDiscountTest {

    /**
     * Builds an article line at 19 percent tax. Quantity and price arrive as strings, so each
     * BigDecimal keeps exactly the decimal given, e.g. "10.00".
     */
    private static TransactionItem line(String quantity, String singleGross) {
        TransactionItem item = new TransactionItem();
        item.setItemType(TransactionItemType.ARTICLE);
        item.setQuantity(new BigDecimal(quantity));
        item.setGrossSinglePriceRegular(new BigDecimal(singleGross));
        item.setTaxPercent(new BigDecimal("19"));
        return item;
    }

    @Test
    public void percentDiscountOnALineAndItsDeposit() {
        TransactionItem item = line("2", "10.00");
        item.setSingleGrossDeposit(new BigDecimal("0.25"));
        TransactionItemCalculations calculations = new TransactionItemCalculations(item);
        // A quantity of 2 at 10.00 gives the regular gross line total of 20.00.
        BigDecimal linePrice = calculations.calcRegularTotalGrossPrice();
        assertEquals(0, new BigDecimal("20.00").compareTo(linePrice));

        // The line price is passed as both of the first two amounts, and the two trailing amounts
        // are zero. The percent and cap checks below are worked against that 20.00.
        DiscountItemApplication discount = new DiscountItemApplication(item.getId(), linePrice, linePrice, BigDecimal.ZERO, BigDecimal.ZERO);
        discount.setDiscountPercent(new BigDecimal("25"));
        // 25 percent of 20.00 is 5.00, which leaves 15.00 to pay.
        assertEquals(0, new BigDecimal("5.00").compareTo(discount.getAbsoluteDiscount()));
        assertEquals(0, new BigDecimal("15.00").compareTo(discount.getPriceAfterDiscount()));
        assertTrue(discount.discountAcceptable());

        // The discounted calculations read the percent and the final absolute discount from the
        // item. Both must be set before the discounted prices are asked for.
        item.setDiscountPercent(discount.getPercentDiscount());
        item.setDiscountAbsolute(discount.getFinalDiscountAbsolute());
        TransactionItemDiscountCalculations discounted = new TransactionItemDiscountCalculations(calculations);
        assertEquals(0, new BigDecimal("15.00").compareTo(discounted.calcDiscountedGrossPrice()));
        // two deposits of 0.25 are not discounted
        assertEquals(0, new BigDecimal("0.50").compareTo(calculations.calcDepositGrossPrice()));
        // The 15.00 discounted price plus the undiscounted 0.50 deposit gives 15.50.
        assertEquals(0, new BigDecimal("15.50").compareTo(discounted.calcDiscountedGrossPriceWithDeposit()));
    }

    @Test
    public void discountAboveTheLinePriceIsCappedAtTheLinePrice() {
        TransactionItem item = line("1", "8.00");
        BigDecimal linePrice = new TransactionItemCalculations(item).calcRegularTotalGrossPrice();
        DiscountItemApplication discount = new DiscountItemApplication(item.getId(), linePrice, linePrice, BigDecimal.ZERO, BigDecimal.ZERO);

        // 12.00 is more than the 8.00 line price. The discount is held at 8.00, the price after
        // discount falls to zero, and the maximum flag is raised.
        discount.setDiscountAbsolutely(new BigDecimal("12.00"));
        assertEquals(0, new BigDecimal("8.00").compareTo(discount.getAbsoluteDiscount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(discount.getPriceAfterDiscount()));
        assertTrue(discount.maximumDiscountReached());

        // A percent above 100 is likewise held at 100.
        discount.setDiscountPercent(new BigDecimal("150"));
        assertEquals(0, new BigDecimal("100").compareTo(discount.getPercentDiscount()));

        // Clearing lowers the maximum flag and restores the full 8.00 price.
        discount.clearDiscount();
        assertFalse(discount.maximumDiscountReached());
        assertEquals(0, new BigDecimal("8.00").compareTo(discount.getPriceAfterDiscount()));
    }
}
