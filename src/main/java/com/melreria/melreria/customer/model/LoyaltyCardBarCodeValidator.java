/*
 * Validates loyalty card barcodes with one regular expression.
 */
package com.melreria.melreria.customer.model;

import java.util.regex.Pattern;

import javax.inject.Inject;

public class LoyaltyCardBarCodeValidator {

    @Inject
    public LoyaltyCardBarCodeValidator() {
    }

    public boolean isValid(String barCode) {
        String regex = "LPL\\d{5}Z[a-zA-Z0-9]{5}";
        // The whole string must match, so LPL12345ZAb9C2 passes and LPL1234ZAB1C2 fails; a null
        // barCode throws.
        return Pattern.matches(regex,barCode);
    }
}
