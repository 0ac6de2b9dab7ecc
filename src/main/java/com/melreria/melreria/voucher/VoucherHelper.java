/*
 * Produces a copy of a voucher whose original amount is repaired when the validator flags it, and
 * leaves the passed voucher unchanged.
 */
package com.melreria.melreria.voucher;

import java.math.BigDecimal;

public class VoucherHelper {

    VoucherHelper() {
    }

    public Voucher consolidateVoucher(final Voucher voucher) throws CloneNotSupportedException {
        final Voucher voucherClone = voucher.clone();
        // A flagged original amount takes the current amount, or zero when the current amount is
        // flagged too.
        if (VoucherValidator.originalAmountIsNullOrNegative(voucherClone)) {
            if (VoucherValidator.currentAmountIsNullOrNegative(voucherClone)) {
                voucherClone.setOriginalAmount(BigDecimal.ZERO);
            } else {
                voucherClone.setOriginalAmount(voucherClone.getCurrentAmount());
            }
        }

        return voucherClone;
    }
}
