/*
 * Holds one cash count: how many pieces of each cash value were counted, when, for which cash
 * period, and their total. The constructor copies the counts into a TreeMap ordered by value and
 * computes the sum once, so later reads get a fixed total and a read-only map.
 */
package com.melreria.melreria.cashperiod.report;

import com.melreria.melreria.cashperiod.db.CashCountReportMeta;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class CashCountReport implements CashCountReportMeta<String> {

    private String cashPeriodId;
    private Calendar countTimestamp;

    private Map<BigDecimal, Integer> countByCashValue = new TreeMap<BigDecimal, Integer>();
    private BigDecimal cashSum;

    public CashCountReport(String cashPeriodId, Calendar timestampOfCashCount, Map<BigDecimal, Integer> countByCashValue) {
        this.cashPeriodId = cashPeriodId;
        this.countTimestamp = timestampOfCashCount;

        this.countByCashValue.clear();
        if (countByCashValue != null) {
            this.countByCashValue.putAll(countByCashValue);
        }

        this.cashSum = BigDecimal.ZERO;
        // Adds value times count, e.g. 0.50 counted 4 times and 2 counted 3 times gives 2.00 + 6 =
        // 8.00; a null or empty map leaves zero, and a null count fails when unboxed.
        for (Map.Entry<BigDecimal, Integer> valueCountEntry : this.countByCashValue.entrySet()) {
            this.cashSum = this.cashSum.add(valueCountEntry.getKey()
                    .multiply(BigDecimal.valueOf(valueCountEntry.getValue())));
        }
    }

    public CashCountReport(Map<BigDecimal, Integer> countByCashValue) {
        this (null, Calendar.getInstance(), countByCashValue);
    }

    @Override
    public String getId() {
        return cashPeriodId;
    }


    public Map<BigDecimal, Integer> getCountByCashValue() {
        return Collections.unmodifiableMap(countByCashValue);
    }

    public BigDecimal getCashSum() {
        return cashSum;
    }

    public Calendar getCountTimestamp() {
        return countTimestamp;
    }
}
