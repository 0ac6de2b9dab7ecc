/*
 * Builds the title and view pairs a checkout pager shows, one per CheckoutTransactionPayment.
 * getPagerTitleViewPair takes the localized title from getPagerTitle, creates the view for that
 * payment, passes the terminal flag or the activity launcher only to the views that take them, and
 * tags the view with its payment value.
 */
package com.melreria.melreria.transaction.checkout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.checkout.cash.CheckoutCashPaymentView;
import com.melreria.melreria.transaction.checkout.credit.CreditPaymentView;
import com.melreria.melreria.transaction.checkout.creditcard.CheckoutCreditCardPaymentView;
import com.melreria.melreria.transaction.checkout.eccard.CheckoutEcCardPaymentView;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoicePaymentView;
import com.melreria.melreria.transaction.checkout.split.CheckoutSplitPaymentView;
import com.melreria.melreria.transaction.checkout.voucher.view.CheckoutRennetroVoucherSaleView;
import com.melreria.melreria.transaction.checkout.voucher.view.CheckoutVoucherRedemptionView;

public class CheckoutPaymentTitleViewPairFactory {
	/**
	 * cardPaymentTerminalEnabled only reaches the EC card and credit card views, and launcher only
	 * the invoice view. A null payment throws in the switch.
	 */
	protected static Pair<String, View> getPagerTitleViewPair(CheckoutTransactionPayment payment, Context context,
			boolean cardPaymentTerminalEnabled, ActivityResultLauncher<Intent> launcher) {
		final String pagerTitle = getPagerTitle(payment, context);
		View paymentView;
		// PAY_BY_INVOICE reaches only the default branch, so any constant not listed here also
		// gets an invoice view.
		switch (payment) {
			case CASH:
				paymentView = new CheckoutCashPaymentView(context);
				break;
			case EC_CARD:
				paymentView = new CheckoutEcCardPaymentView(context, cardPaymentTerminalEnabled);
				break;
			case VOUCHER_REDEMPTION:
				paymentView = new CheckoutVoucherRedemptionView(context);
				break;
			case VOUCHER_SALE:
				paymentView = new CheckoutRennetroVoucherSaleView(context);
				break;
			case CREDIT_CARD:
				paymentView = new CheckoutCreditCardPaymentView(context, cardPaymentTerminalEnabled);
				break;
			case SPLIT_PAYMENT:
				paymentView = new CheckoutSplitPaymentView(context);
				break;
			case CREDIT:
				paymentView = new CreditPaymentView(context);
				break;
			default:
				paymentView = new CheckoutInvoicePaymentView(context, launcher);
				break;
		}
		// The tag lets code that holds only the view read back which payment it belongs to through
		// getTag.
		paymentView.setTag(payment);
		return new Pair<>(pagerTitle, paymentView);
	}

	/**
	 * Titles come from an if chain, not a switch, so a null payment here returns the empty string
	 * instead of throwing.
	 */
	protected static String getPagerTitle(CheckoutTransactionPayment payment, Context context) {
		final Resources res = context.getResources();
		if (payment == CheckoutTransactionPayment.CASH) {
			return res.getString(R.string.PaymentTypeDisplayNameCash);
		} else if (payment == CheckoutTransactionPayment.EC_CARD) {
			return res.getString(R.string.PaymentTypeDisplayNameECCard);
		} else if (payment == CheckoutTransactionPayment.CREDIT_CARD) {
			return res.getString(R.string.PaymentTypeDisplayNameCreditCard);
		} else if (payment == CheckoutTransactionPayment.VOUCHER_REDEMPTION) {
			// Redemption and sale share one display name, so their pager titles look identical.
			return res.getString(R.string.PaymentTypeDisplayNameVoucher);
		} else if (payment == CheckoutTransactionPayment.VOUCHER_SALE) {
			return res.getString(R.string.PaymentTypeDisplayNameVoucher);
		} else if (payment == CheckoutTransactionPayment.SPLIT_PAYMENT) {
			return res.getString(R.string.payment_split);
		} else if (payment == CheckoutTransactionPayment.PAY_BY_INVOICE) {
			return res.getString(R.string.PaymentTypeDisplayNameInvoice);
		} else if (payment == CheckoutTransactionPayment.CREDIT) {
			return res.getString(R.string.payment_type_display_name_credit);
		}
		// Reached only for null, since each constant has its own branch above.
		return "";
	}
}
