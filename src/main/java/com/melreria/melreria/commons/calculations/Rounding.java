package com.melreria.melreria.commons.calculations;

import java.math.BigDecimal;

public class Rounding {

    /**
     * Ties round away from zero: 2.345 becomes 2.35 and −2.345 becomes −2.35.
     */
    private static final int ROUNDING_MODE = BigDecimal.ROUND_HALF_UP;

    /**
     * Default monetary rounding
     * 2 decimal places aka cents and half up
     */
    public BigDecimal round(BigDecimal value) {
        return value.setScale(2, ROUNDING_MODE);
    }

    /**
     * Rounds for storing the value in a database, using 4 decimal places.
     */
    public BigDecimal roundForDatabase(BigDecimal value) {
        return value.setScale(4, ROUNDING_MODE);
    }

    /**
     * Rounds to no decimal places for display.
     */
    public String roundForViewDropDecimal(BigDecimal value) {
        // Example: 2.5 becomes "3".
        return value.setScale(0, ROUNDING_MODE).toString();
    }

    /**
     * Returns the int constant expected by the int-mode overloads of divide and setScale.
     */
    public int getRoundingMode() {
        return ROUNDING_MODE;
    }
}
