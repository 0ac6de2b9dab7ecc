/*
 * Payment choices for which the checkout pager builds a title and view.
 */
package com.melreria.melreria.transaction.checkout;

public enum CheckoutTransactionPayment {
	CASH,
	EC_CARD,
	CREDIT_CARD,
	VOUCHER_REDEMPTION,
	VOUCHER_SALE,
	SPLIT_PAYMENT,
	PAY_BY_INVOICE,
	CREDIT
}
