/*
 * Mirrors checkout payment state onto a customer display through the print service, switched by
 * the Settings.TurnDisplayOn configuration key. configurationChanged starts or stops two
 * subscriptions on the singleton CheckoutViewModel: given-amount changes pass through filtering in
 * showResultsOnDisplay, while created payments are shown directly. The observingStates flag keeps
 * repeated true values from subscribing twice, and every subscription is held in one
 * CompositeDisposable.
 */
package com.melreria.melreria.transaction.checkout;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ConfigurationListener;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;

public class CheckoutClientDisplay implements ConfigurationListener {
	private final CompositeDisposable disposables = new CompositeDisposable();
	private boolean observingStates = false;
	private final RennetroPrintService printer;

	public CheckoutClientDisplay(RennetroPrintService printService) {
		super();
		this.printer = printService;
		// Mirroring starts only once configurationChanged receives a true value for this key.
		ConfigRepository.getInstance().listen("Settings.TurnDisplayOn", this);
	}

	@Override
	public void configurationChanged(String configKey, String newValue) {
		boolean targetState = ConfigRepository.stringValueIsTrue(newValue);
		if (targetState)
			observeStates();
		else
			stopObservingStates();
	}

	private void observeStates() {
		if (observingStates)
			return;
		observingStates = true;
		disposables.add(CheckoutViewModel.getInstance().getCheckoutGivenAmountChanged().subscribe(checkoutViewState -> {
			// Updates are dropped while a split payment is still on the payment selection screen,
			// and for any completed payment.
			if ((CheckoutViewModel.getInstance()
					.getCheckoutTransactionPayment() == CheckoutTransactionPayment.SPLIT_PAYMENT
					&& CheckoutViewModel.getInstance().getOnPaymentSelectionScreen())
					|| checkoutViewState.isPaymentComplete()) {
				return;
			}
			showResultsOnDisplay(checkoutViewState.getTransactionPayment());
		}, Throwable::printStackTrace));
		disposables
				.add(CheckoutViewModel.getInstance().getObservableTransactionPaymentCreated().subscribe(payment -> {
					showTransactionPaymentOnDisplay(payment);
				}));
	}

	private void stopObservingStates() {
		// clear disposes the current subscriptions but keeps the container usable, so a later
		// observeStates can add new ones.
		disposables.clear();
		observingStates = false;
	}

	/**
	 * This method shows the change money on display in case "CASH" or "VOUCHER
	 * REDEMPTION" payments and total amount else.
	 *
	 * @param payment the payment
	 */
	private void showResultsOnDisplay(TransactionPayment payment) {
		// Payments without a type are not shown at all.
		if (payment.getPaymentType() == null) {
			return;
		}
		if (payment.getPaymentType() == PaymentType.VOUCHER || payment.getPaymentType() == PaymentType.CASH) {
			// compareTo ignores scale, so a given amount of 0.00 counts as zero and shows the
			// payment instead of change; 5.00 shows change.
			if (payment.getGivenAmount().compareTo(BigDecimal.ZERO) != 0) {
				printer.showGivenChangeAmount(payment, 0L);
			} else {
				printer.showTransactionPayment(payment, 0L);
			}
		} else {
			printer.showTransactionPayment(payment, 0L);
		}
	}

	private void showTransactionPaymentOnDisplay(TransactionPayment payment) {
		printer.showTransactionPayment(payment, 0L);
	}

	void clear() {
		disposables.clear();
	}
}
