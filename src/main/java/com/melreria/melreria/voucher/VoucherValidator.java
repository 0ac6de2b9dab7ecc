/*
 * Null-or-negative checks on a voucher's current and original amounts; zero passes both, and
 * synchronization applies the original-amount check before uploading.
 */
package com.melreria.melreria.voucher;

import java.math.BigDecimal;

public class VoucherValidator {
    public static boolean currentAmountIsNullOrNegative(Voucher voucher) {
        return voucher.getCurrentAmount() == null || voucher.getCurrentAmount().compareTo(BigDecimal.ZERO) < 0;
    }

    public static boolean originalAmountIsNullOrNegative(Voucher voucher) {
        return voucher.getOriginalAmount() == null || voucher.getOriginalAmount().compareTo(BigDecimal.ZERO) < 0;
    }
}
