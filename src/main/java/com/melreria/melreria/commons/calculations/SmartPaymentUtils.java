/*
 * Suggests cash amounts a customer might hand over: the total itself, plus the total rounded up to
 * the next multiple of each note or coin value from 1 to 500.
 */
package com.melreria.melreria.commons.calculations;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class SmartPaymentUtils {

  private static final BigDecimal MONEY_500 = new BigDecimal("500.00");
  private static final BigDecimal MONEY_200 = new BigDecimal("200.00");
  private static final BigDecimal MONEY_100 = new BigDecimal("100.00");
  private static final BigDecimal MONEY_50 = new BigDecimal("50.00");
  private static final BigDecimal MONEY_20 = new BigDecimal("20.00");
  private static final BigDecimal MONEY_10 = new BigDecimal("10.00");
  private static final BigDecimal MONEY_5 = new BigDecimal("5.00");
  private static final BigDecimal MONEY_1 = new BigDecimal("1.00");


  /**
   * It calculates possible cash to be payed by the customer.
   *
   * @param totalAmount total amount of all tickets to be payed by the cash
   */
  public static Collection<BigDecimal> calc(BigDecimal totalAmount) {
    // TreeSet sorts ascending and compares by value, so duplicates are dropped even when their
    // scales differ. For example, 37.50 yields 37.50, 38.00, 40.00, 50.00, 100.00, 200.00 and
    // 500.00.
    Set<BigDecimal> set = new TreeSet<>();
    // Dividing at scale 0 with ROUND_UP gives the number of units needed; multiplying back turns
    // that into an amount with scale 2.
    set.add(totalAmount.divide(MONEY_500, 0, BigDecimal.ROUND_UP).multiply(MONEY_500));
    set.add(totalAmount.divide(MONEY_200, 0, BigDecimal.ROUND_UP).multiply(MONEY_200));
    set.add(totalAmount.divide(MONEY_100, 0, BigDecimal.ROUND_UP).multiply(MONEY_100));
    set.add(totalAmount.divide(MONEY_50, 0, BigDecimal.ROUND_UP).multiply(MONEY_50));
    set.add(totalAmount.divide(MONEY_20, 0, BigDecimal.ROUND_UP).multiply(MONEY_20));
    set.add(totalAmount.divide(MONEY_10, 0, BigDecimal.ROUND_UP).multiply(MONEY_10));
    set.add(totalAmount.divide(MONEY_5, 0, BigDecimal.ROUND_UP).multiply(MONEY_5));
    set.add(totalAmount.divide(MONEY_1, 0, BigDecimal.ROUND_UP).multiply(MONEY_1));
    // A zero total collapses every entry into a single zero value.
    set.add(totalAmount);
    return set;
  }
}
