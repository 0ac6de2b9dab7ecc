/*
 * Holds the payment type chosen for a return and turns it into the caption string and illustration
 * drawable resource ids that the return screen shows. The activity sets the type on each tab
 * selection and then reads both getters to refresh its views.
 */
package com.melreria.melreria.transaction.checkout.returns;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.melreria.melreria.R;
import com.melreria.melreria.payment.PaymentType;

public class ReturnPaymentViewHolder {

    /**
     * Defaults to CASH so both getters return valid ids before any tab has been selected.
     */
    private PaymentType paymentType = PaymentType.CASH;

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    @StringRes
    public int getCaption() {
        // A null paymentType makes the switch throw NullPointerException. Any constant not listed
        // reaches default and throws IllegalArgumentException.
        switch (paymentType) {
            case CASH:
                return R.string.ReturnCheckoutCashCaption;
            case VOUCHER:
                return R.string.ReturnCheckoutVoucherCaption;
            case CREDIT_CARD:
                return R.string.ReturnCheckoutCreditCardCaption;
            case EC_CARD:
                return R.string.ReturnCheckoutECCardCaption;
            case INVOICE:
                return R.string.ReturnCheckoutInvoiceCaption;
            default:
                throw new IllegalArgumentException("Illegal payment type: " + paymentType);
        }
    }

    @DrawableRes
    public int getIllustration() {
        switch (paymentType) {
            case CASH:
                return R.drawable.ic_return_cash;
            case VOUCHER:
                return R.drawable.ic_return_voucher;
            // Credit card and EC card share one illustration but have separate captions.
            case CREDIT_CARD:
            case EC_CARD:
                return R.drawable.ic_ec_card;
            case INVOICE:
                return R.drawable.ic_return_invoice;
            default:
                throw new IllegalArgumentException("Illegal payment type: " + paymentType);
        }
    }
}
