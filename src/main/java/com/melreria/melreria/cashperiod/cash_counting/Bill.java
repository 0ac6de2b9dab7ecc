/*
 * Lists fifteen euro coin and note denominations from 0.01 to 500, each paired with a drawable
 * icon id and an exact BigDecimal face value. BILL_GRID_VALUES fixes a separate order that holds
 * every constant once. Taken in threes, each position in that order rises in value: the first
 * entries of the triples run 0.01, 0.02, 0.05, 0.1, 0.2.
 */
package com.melreria.melreria.cashperiod.cash_counting;

import com.melreria.melreria.R;

import java.math.BigDecimal;

public enum Bill {

    /**
     * Values are built from strings, so each face value is exact. Their scales differ (0.01 has
     * scale 2, 0.1 has scale 1, ONE has scale 0), so compare values with compareTo, because
     * BigDecimal.equals also compares scale.
     */
    ONE_CENT    (R.drawable.ic_one_cent,      new BigDecimal("0.01")),
    TWO_CENT    (R.drawable.ic_two_cent,      new BigDecimal("0.02")),
    FIVE_CENT   (R.drawable.ic_five_cent,     new BigDecimal("0.05")),
    TEN_CENT    (R.drawable.ic_ten_cent,      new BigDecimal("0.1")),
    TWENTY_CENT (R.drawable.ic_twenty_cent,   new BigDecimal("0.2")),
    FIFTY_CENT  (R.drawable.ic_fifty_cent,    new BigDecimal("0.5")),
    ONE_EURO    (R.drawable.ic_one_euro,      BigDecimal.ONE),
    TWO_EURO    (R.drawable.ic_two_euro,      new BigDecimal("2")),
    FIVE_EURO   (R.drawable.ic_five_euro,     new BigDecimal("5")),
    TEN_EURO    (R.drawable.ic_ten_euro,      BigDecimal.TEN),
    TWENTY_EURO (R.drawable.ic_twenty_euro,   new BigDecimal("20")),
    FIFTY_EURO  (R.drawable.ic_fifty_euro,    new BigDecimal("50")),
    HUNDRED_EURO(R.drawable.ic_hundred_euro,  new BigDecimal("100")),
    TWO_HUNDRED_EURO(R.drawable.ic_two_hundred_euro,  new BigDecimal("200")),
    FIVE_HUNDRED_EURO(R.drawable.ic_five_hundred_euro,  new BigDecimal("500"));


    // display order of the bills in the counting grid
    static final Bill [] BILL_GRID_VALUES  =  {
            Bill.ONE_CENT,
            Bill.FIFTY_CENT,
            Bill.TWENTY_EURO,
            Bill.TWO_CENT,
            Bill.ONE_EURO,
            Bill.FIFTY_EURO,
            Bill.FIVE_CENT,
            Bill.TWO_EURO,
            Bill.HUNDRED_EURO,
            Bill.TEN_CENT,
            Bill.FIVE_EURO,
            Bill.TWO_HUNDRED_EURO,
            Bill.TWENTY_CENT,
            Bill.TEN_EURO,
            Bill.FIVE_HUNDRED_EURO
    };


    /**
     * Android drawable resource id for the denomination's icon. It is package-private, so code in
     * this package reads it directly.
     */
    final int     iconId;
    private final BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }

    /**
     * Runs once per constant when the enum class is initialized, storing the icon id and the
     * BigDecimal from that constant's declaration.
     */
    Bill(int iconId,BigDecimal value){
        this.iconId=iconId;
        this.value = value;
    }
}
