/*
 * Turns transactions, items, payments and given/change amounts into text for the Epson customer
 * display, and starts transaction-receipt and cash-period printing. Receipt and cash-period
 * printing go to TransactionReceiptPrinter and CashPeriodReceiptPrinter, whose PrinterListener
 * callbacks are turned into a PrintResult for an optional PrintTaskListener. Every display and
 * drawer call is sent through PrinterService only while BluetoothManager reports Bluetooth
 * available; otherwise nothing is sent. The application state supplies localized strings and
 * resources to all of these paths.
 */
package com.melreria.melreria.printer.epson;

import android.content.Context;
import android.os.AsyncTask;

import com.melreria.epsonprinter.api.PrinterService;
import com.melreria.epsonprinter.api.service.CommandException;
import com.melreria.epsonprinter.api.service.HardwareState;
import com.melreria.epsonprinter.api.service.PrinterCommandStatus;
import com.melreria.epsonprinter.api.service.PrinterListener;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.printer.CashPeriodReceiptPrinter;
import com.melreria.melreria.printer.TransactionReceiptPrinter;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Prints receipts and drives the customer display of the Epson printer.
 */
public class EpsonReceiptPrinter {

	/**
	 * Used for printing.
	 */
	private final ApplicationState appContext;

	/**
	 * Single-threaded executor that is shut down when the app quits.
	 */
	private final ThreadPoolExecutor tasks;

	/**
	 * Logging Adapter
	 */
	protected Logger logger;

	/**
	 * Constructor
	 * @param applicationState
	 * @param localLogger
	 */
	public EpsonReceiptPrinter(final ApplicationState applicationState, final Logger localLogger) {
		this.appContext = applicationState;
		this.logger = localLogger;
		// One core thread, one maximum thread and an unbounded LinkedBlockingQueue, so submitted
		// tasks run one at a time in submission order and the queue never rejects for capacity.
		tasks = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
		// When the app shuts down, all pending tasks are stopped.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// shutdownNow interrupts the running task and discards everything still queued.
				tasks.shutdownNow();
			}
		});
	}

	/**
	 * Exception path: the result is always a failure with the exception's messages as errors and
	 * no warnings.
	 */
	private PrintResult createPrintResult(final CommandException exception, Context context) {
		return new PrintResult(false, PrinterUtils.createExceptionMessages(exception, context), Collections.<String> emptyList());
	}

	/**
	 * Status path: success depends only on the command status, while the hardware states supply
	 * the error and warning texts.
	 */
	private PrintResult createPrintResult(final PrinterCommandStatus commandStatus, final Set<HardwareState> hardwareStates, Context context) {
		boolean success = commandStatus == PrinterCommandStatus.SUCCESS;
		Collection<String> errorMessages = Collections.emptyList();
		Collection<String> warningMessages = Collections.emptyList();

		switch (commandStatus) {
			// For a port error the hardware states are not turned into messages, so the caller
			// gets a failure with empty error and warning lists.
			case ERR_PORT:
				break;
			// Every other status, SUCCESS included, collects messages from the hardware states, so
			// a successful print can still carry warnings or errors.
			default:
				warningMessages = PrinterUtils.createWarningMessages(hardwareStates, context);
				errorMessages = PrinterUtils.createErrorMessages(hardwareStates, context);
		}

		return new PrintResult(success, errorMessages, warningMessages);
	}

	/**
	 * Prints the transaction receipt.
	 *
	 * @param onPrintFinishedListener
	 *            the listener that is invoked when printing is done
	 * @param transaction
	 *            the transaction
	 * @param isCopy
	 *            whether to print a copy or not
	 */
	public void printTransaction(final PrintTaskListener onPrintFinishedListener,
	                             final Transaction transaction, final boolean isCopy, final boolean isDuplicate) {
		// The receipt work runs on an AsyncTask background thread, so this method returns before
		// printing starts. The listener is called on whichever thread delivers the printer
		// callback.
		AsyncTask.execute(() -> {
			try {
				// A new receipt printer is built for each call, so no printer state carries over
				// between receipts.
				final TransactionReceiptPrinter transactionReceiptPrinter = new TransactionReceiptPrinter(appContext);

				//call print
				transactionReceiptPrinter.printSellReceipt(transaction, isCopy, isDuplicate, new PrinterListener() {
					@Override
					public void commandFinished(PrinterCommandStatus commandStatus, Set<? extends HardwareState> hardwareStates) {
						// Ends the time recording kept under the RECEIPT key before the result is
						// reported.
						LocalLogger.stopRecordingTime("RECEIPT", "Print Complete");
						// The listener is optional; with null the outcome is only logged as timing
						// and otherwise dropped.
						if (onPrintFinishedListener != null) {
							// The raw Set cast bridges the callback's Set<? extends HardwareState>
							// to the Set<HardwareState> parameter; createPrintResult only reads
							// it.
							PrintResult printResult = createPrintResult(commandStatus, (Set) hardwareStates, appContext);
							onPrintFinishedListener.onPrintFinished(printResult);
						}
					}

					@Override
					public void commandError(CommandException exception, String message) {
						LocalLogger.stopRecordingTime("RECEIPT", "Print Error - Complete");
						if (onPrintFinishedListener != null) {
							PrintResult printResult = createPrintResult(exception, appContext);
							onPrintFinishedListener.onPrintFinished(printResult);
						}
					}
				});
			} catch (Exception ex) {
				// Any exception thrown while building or starting the print becomes a failure with
				// no error or warning texts, so the caller cannot tell the cause.
				if (onPrintFinishedListener != null) {
					onPrintFinishedListener.onPrintFinished(new PrintResult(false, Collections.<String> emptyList(), Collections.<String> emptyList()));
				}
			}
		});
	}


	/**
	 * Prints the cash period report.
	 *
	 * @param onPrintFinishedListener
	 *            the listener that is invoked when printing is done
	 * @param cashPeriod
	 *            the cash period
	 */
	public void printCashPeriodReport(final PrintTaskListener onPrintFinishedListener, final String cashPeriod) {
		// Unlike printTransaction, this runs on the caller's thread without an AsyncTask hop.
		try {
			final CashPeriodReceiptPrinter cashPeriodReceiptPrinter = new CashPeriodReceiptPrinter(appContext);
			cashPeriodReceiptPrinter.printCashPeriod(cashPeriod, new PrinterListener() {
				@Override
				public void commandFinished(PrinterCommandStatus commandStatus, Set<? extends HardwareState> hardwareStates) {
					if (onPrintFinishedListener != null) {
						PrintResult printResult = createPrintResult(commandStatus, (Set) hardwareStates, appContext);
						onPrintFinishedListener.onPrintFinished(printResult);
					}
				}

				@Override
				public void commandError(CommandException exception, String message) {
					if (onPrintFinishedListener != null) {
						PrintResult printResult = createPrintResult(exception, appContext);
						onPrintFinishedListener.onPrintFinished(printResult);
					}
				}
			});
		} catch (Exception ex) {
			if (onPrintFinishedListener != null) {
				onPrintFinishedListener.onPrintFinished(new PrintResult(false, Collections.<String> emptyList(), Collections.<String> emptyList()));
			}
		}
	}

	/**
	 * Opens the cash drawer.
	 */
	public void openCashDrawer() {
		// The drawer is opened with a null listener, so no success or failure is reported back.
		if (BluetoothManager.isBluetoothAvailable()) {
			PrinterService.get().printer().openCashDrawer(null);
		}
	}

	/**
	 * Show the current transactionItem at display
	 *
	 * @param transactionItem
	 *            The TransactionItem Model
	 *
	 */
	public void displayTransactionItem(TransactionItem transactionItem, boolean adjustSign, long duration) {
		// The item calculations feed the discount calculations, which supply the discounted gross
		// price when the item has a discount.
		TransactionItemCalculations calculations = new TransactionItemCalculations(transactionItem);
		TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(calculations);

		// Line one is the item name fitted by adjustDisplayStringForLine. Line two is "[quantity]
		// " plus either the DisplayDiscount text with the discounted gross price, or the regular
		// total gross price. The line is padded with dots. adjustSign negates the amount. For
		// example, an undiscounted item with quantity 2, total 4.00 and adjustSign true shows "[2]
		// " followed by the money text of -4.00. The quantity is formatted with the default
		// locale's NumberFormat, not LocaLocale.
		String displayText = PrinterUtils.adjustDisplayStringForLine(transactionItem.getItemName())
				+ PrinterUtils.adjustDisplayStringForLineWithDots(((transactionItem.hasDiscount())
				? ((!adjustSign)
				?
				("[" + NumberFormat.getNumberInstance(Locale.getDefault()).format(transactionItem.getQuantity()) + "] "
						+ appContext.getString(R.string.DisplayDiscount, LocaLocale.moneyAsString(discountCalculations.calcDiscountedGrossPrice())))
				:
				("[" + NumberFormat.getNumberInstance(Locale.getDefault()).format(transactionItem.getQuantity()) + "] "
						+ appContext.getString(R.string.DisplayDiscount, LocaLocale.moneyAsString(discountCalculations.calcDiscountedGrossPrice().negate()))))
				: ((!adjustSign)
				? ("[" + NumberFormat.getNumberInstance(Locale.getDefault()).format(transactionItem.getQuantity()) + "] "
				+ LocaLocale.moneyAsString(calculations.calcRegularTotalGrossPrice()))
				: ("[" + NumberFormat.getNumberInstance(Locale.getDefault()).format(transactionItem.getQuantity()) + "] "
				+ LocaLocale.moneyAsString(calculations.calcRegularTotalGrossPrice().negate())))));
		if (BluetoothManager.isBluetoothAvailable()) {
			PrinterService.get().display().showText(displayText, duration, null);
		}
	}

	/**
	 * Display a plain message. The message is correctly prepared so that it looks nice.
	 *
	 * @param message
	 *            the text to display
	 */
	public void displayPlainMessage(String message) {
		// Uses the shared default display duration from PrinterUtils.
		displayPlainMessage(message, PrinterUtils.DEFAULT_DISPLAY_SHOW_DURATION_IN_MILLISECONDS);
	}

	/**
	 * Loads a message from a resource and displays it on the display.
	 *
	 * @param resourceId
	 *            the resource of the message
	 */
	public void displayResourcePlainMessage(int resourceId) {
		// Android's getString throws Resources.NotFoundException for an unknown id, before
		// anything reaches the display.
		displayPlainMessage(appContext.getResources().getString(resourceId));
	}

	/**
	 * Display a plain message. The message is correctly prepared so that it looks nice.
	 *
	 * @param message
	 *            the text to display
	 */
	public void displayPlainMessage(String message, long duration) {
		// A null message becomes an empty string and skips buildDisplayLineByBlank, so the empty
		// text is sent unformatted.
		if (message == null) {
			message = "";
		} else {
			message = PrinterUtils.buildDisplayLineByBlank(message);
		}
		if (BluetoothManager.isBluetoothAvailable()) {
			PrinterService.get().display().showText(message, duration, null);
		}
	}


	/**
	 * Show the current transaction at display
	 *
	 * @param transaction
	 *            The Transaction Model
	 *
	 */
	public void showTransaction(Transaction transaction) {
		// Greeting text is chosen for a null transaction, a null item map or an empty item map.
		// Only a transaction with at least one item shows the cart label, a CRLF and the
		// discounted gross total padded with dots.
		TransactionDiscountCalculations discountCalculations = new TransactionDiscountCalculations(transaction);

		//Create Display text
		String displayText = (transaction != null && transaction.getTransactionItemsById() != null)
				? ((!transaction.getTransactionItemsById().isEmpty())
				? (appContext.getString(R.string.DisplayCart) + "\r\n" + PrinterUtils.adjustDisplayStringForLineWithDots(LocaLocale.moneyAsString(discountCalculations.getDiscountedGrossPrice())))
				: appContext.getString(R.string.DisplayGreetings))
				: appContext.getString(R.string.DisplayGreetings);

		if (BluetoothManager.isBluetoothAvailable()) {
			// This call always passes 0 as the duration instead of a caller value or the
			// PrinterUtils default.
			PrinterService.get().display().showText(displayText, 0L, null);
		}
	}

	/**
	 * Show the transaction payment on display.
	 *
	 * @param transactionPayment
	 *            {@link TransactionPayment}
	 */
	public void displayTransactionPayment(final TransactionPayment transactionPayment) {
		displayTransactionPayment(transactionPayment, PrinterUtils.DEFAULT_DISPLAY_SHOW_DURATION_IN_MILLISECONDS);
	}

	/**
	 * Show the transaction payment on display.
	 *
	 * @param transactionPayment
	 *            {@link TransactionPayment}
	 */
	public void displayTransactionPayment(final TransactionPayment transactionPayment, final long duration) {

		// The empty default is what gets sent when the payment is null, its amount is null, or its
		// type is not one of the four listed types.
		String displayText = "";
		//Create Display text
		if (transactionPayment != null) {
			// getPaymentType() is dereferenced before the amount check, so a payment with a null
			// type throws NullPointerException here. Each matching branch builds the type's
			// display name, a CRLF, and the amount padded with dots.
			if (transactionPayment.getPaymentType().equals(PaymentType.CASH) && transactionPayment.getAmount() != null) {
				displayText = appContext.getString(PaymentType.CASH.getDisplayNameId()) + "\r\n"
						+ PrinterUtils.adjustDisplayStringForLineWithDots(LocaLocale.moneyAsString(transactionPayment.getAmount()));
			} else if (transactionPayment.getPaymentType().equals(PaymentType.EC_CARD) && transactionPayment.getAmount() != null) {
				displayText = appContext.getString(PaymentType.EC_CARD.getDisplayNameId()) + "\r\n"
						+ PrinterUtils.adjustDisplayStringForLineWithDots(LocaLocale.moneyAsString(transactionPayment.getAmount()));
			} else if (transactionPayment.getPaymentType().equals(PaymentType.CREDIT_CARD) && transactionPayment.getAmount() != null) {
				displayText = appContext.getString(PaymentType.CREDIT_CARD.getDisplayNameId()) + "\r\n"
						+ PrinterUtils.adjustDisplayStringForLineWithDots(LocaLocale.moneyAsString(transactionPayment.getAmount()));
			} else if (transactionPayment.getPaymentType().equals(PaymentType.VOUCHER) && transactionPayment.getAmount() != null) {
				displayText = appContext.getString(PaymentType.VOUCHER.getDisplayNameId()) + "\r\n"
						+ PrinterUtils.adjustDisplayStringForLineWithDots(LocaLocale.moneyAsString(transactionPayment.getAmount()));
			}
		}
		if (BluetoothManager.isBluetoothAvailable()) {
			PrinterService.get().display().showText(displayText, duration, null);
		}
	}

	/**
	 * Shows the given and return amounts.
	 *
	 * @param transactionPayment
	 * 							{@link TransactionPayment}
	 * @param duration
	 *                            when should reset display
	 */
	public void displayGivenChangeAmount(TransactionPayment transactionPayment, long duration) {

		// getChangeAmount() must be non-null, since it is negated before any branch is chosen.
		String givenAmount = LocaLocale.moneyAsString(transactionPayment.getGivenAmount());
		String changeAmount = LocaLocale.moneyAsString(transactionPayment.getChangeAmount());
		String changeAmountNegative = LocaLocale.moneyAsString(transactionPayment.getChangeAmount().negate());

		// Voucher payments swap the cash labels for value labels; the underpaid labels are the
		// same for both kinds.
		boolean isVoucherType = transactionPayment.isVoucherType();
		int resourceGivenCashVoucher = isVoucherType ? R.string.DisplayVoucherValue : R.string.DisplayGivenCash;
		int resourceGivenCashShortVoucher = isVoucherType ? R.string.DisplayVoucherValueShort : R.string.DisplayGivenCashShort;
		int resourceBackCashVoucher = isVoucherType ? R.string.DisplayBackValue : R.string.DisplayBackCash;
		int resourceBackCashShortVoucher = isVoucherType ? R.string.DisplayBackValueShort : R.string.DisplayBackCashShort;

		String displayText;
		// A negative change amount means the customer paid too little. The missing sum is shown as
		// the positive negation: given 5.00 with change -2.50 shows 2.50 underpaid.
		if ((transactionPayment.getChangeAmount().compareTo(BigDecimal.ZERO)) < 0) {
			//if the customer not paid the total amount
			if (givenAmount.length() < "9.999,99 €".length() && changeAmountNegative.length() < "9.999,99 €".length()) {
				// "9.999,99 €" is 10 characters long, so long labels on two CRLF-separated lines
				// are used only when both money texts have at most 9 characters.
				displayText = appContext.getString(resourceGivenCashVoucher,
						givenAmount)
						+ "\r\n"
						+ appContext.getString(
						R.string.DisplayUnderpaid,
						changeAmountNegative);
			} else {
				// When either text is too wide, the short labels are each padded with dots and
				// joined without a CRLF.
				displayText = PrinterUtils
						.adjustDisplayStringForLineWithDots(appContext
								.getString(
										resourceGivenCashShortVoucher,
										givenAmount))
						+ PrinterUtils
						.adjustDisplayStringForLineWithDots(appContext
								.getString(
										R.string.DisplayUnderpaidShort,
										changeAmountNegative));
			}
		} else {//if the customer paid the total amount
			// Three width tiers apply. Both texts under 10 characters get long labels. Both under
			// 12 (the length of "999.999,99 €") get short labels with a CRLF. Anything wider gets
			// dot-padded short labels. For example, a given text "1.234,56 €" has 10 characters,
			// so it fails the first tier and uses the second.
			if (givenAmount.length() < "9.999,99 €".length() && changeAmount.length() < "9.999,99 €".length()) {
				displayText = appContext.getString(
						resourceGivenCashVoucher,
						givenAmount)
						+ "\r\n"
						+ appContext.getString(
						resourceBackCashVoucher,
						changeAmount);
			} else if (givenAmount.length() < "999.999,99 €".length() && changeAmount.length() < "999.999,99 €".length()) {
				displayText = appContext
						.getString(
								resourceGivenCashShortVoucher,
								givenAmount)
						+ "\r\n"
						+ appContext
						.getString(
								resourceBackCashShortVoucher,
								changeAmount);
			} else {
				displayText = PrinterUtils
						.adjustDisplayStringForLineWithDots(appContext
								.getString(
										resourceGivenCashShortVoucher,
										givenAmount))
						+ PrinterUtils
						.adjustDisplayStringForLineWithDots(appContext
								.getString(
										resourceBackCashShortVoucher,
										changeAmount));
			}
		}
		// The text is built even when Bluetooth is unavailable, so formatting errors still surface
		// without a connected display.
		if (BluetoothManager.isBluetoothAvailable()) {
			PrinterService.get().display().showText(displayText, duration, null);
		}
	}

	/**
	 * Set a new logger.
	 *
	 * @param newLogger
	 *            the new logger
	 */
	public void setLogger(final Logger newLogger) {
		// Replaces the logging adapter for later use by this instance; the field is protected, so
		// subclasses see the new logger too.
		this.logger = newLogger;
	}

}
