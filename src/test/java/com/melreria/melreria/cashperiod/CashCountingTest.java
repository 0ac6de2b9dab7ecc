package com.melreria.melreria.cashperiod;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melreria.melreria.cashperiod.cash_counting.Bill;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewState;
import com.melreria.melreria.cashperiod.report.CashCountReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The cashier counts the drawer by denomination; the counts add up to the counted cash and its report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashCountingTest {

    @Test
    public void countsByDenominationSumToTheCountedCash() {
        Map<Bill, BigInteger> grid = new EnumMap<>(Bill.class);
        for (Bill bill : Bill.values()) {
            grid.put(bill, BigInteger.ZERO);
        }
        CashCountingViewState state = new CashCountingViewState(grid, BigDecimal.ZERO);

        state = state.updateBill(Bill.FIFTY_CENT, BigInteger.valueOf(3));
        state = state.updateBill(Bill.TWENTY_EURO, BigInteger.valueOf(2));
        state = state.updateBill(Bill.ONE_CENT, BigInteger.ONE);
        assertEquals(0, new BigDecimal("41.51").compareTo(state.getCurrentCash()));

        // A corrected count replaces the earlier one for that denomination.
        state = state.updateBill(Bill.TWENTY_EURO, BigInteger.ONE);
        assertEquals(0, new BigDecimal("21.51").compareTo(state.getCurrentCash()));
        assertEquals(0, state.getCurrentCash().compareTo(state.calculateCurrentCashAmount()));

        // The report kept for the close holds the same counts, keyed by face value, and the same sum.
        Map<BigDecimal, Integer> byValue = new LinkedHashMap<>();
        for (Map.Entry<Bill, BigInteger> entry : state.getBillAmounts().entrySet()) {
            byValue.put(entry.getKey().getValue(), entry.getValue().intValue());
        }
        CashCountReport report = new CashCountReport(byValue);
        assertEquals(0, state.getCurrentCash().compareTo(report.getCashSum()));
        assertEquals(Integer.valueOf(3), report.getCountByCashValue().get(new BigDecimal("0.5")));
    }
}
