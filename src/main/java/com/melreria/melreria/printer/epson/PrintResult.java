package com.melreria.melreria.printer.epson;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * The print result returned from {@link EpsonReceiptPrinter}.
 */
public class PrintResult {

	/**
	 * Set to true if everything was okay.
	 */
	private boolean success;

	/**
	 * Contains all errors.
	 */
	private final Collection<String> errors;

	/**
	 * Contains all warnings.
	 */
	private final Collection<String> warnings;

	/**
	 * Constructor
	 * @param isSuccess whether printing was successful or not
	 * @param errorMessages all errors
	 * @param warningMessages all warnings
	 */
	PrintResult(final boolean isSuccess, final Collection<String> errorMessages, final Collection<String> warningMessages) {
		// The messages are copied into insertion-ordered sets, so duplicates collapse to one and
		// first-seen order is kept. A null collection counts as empty.
		this.errors = new LinkedHashSet<>();
		this.warnings = new LinkedHashSet<>();
		this.success = isSuccess;

		errors.clear();
		if (errorMessages != null) {
			errors.addAll(errorMessages);
		}

		warnings.clear();
		if (warningMessages != null) {
			warnings.addAll(warningMessages);
		}
	}

	/**
	 * Has the printing been successful or not.
	 *
	 * @return whether successful or not
	 */
	public boolean isSuccessful() {
		return success;
	}

	/**
	 * All the errors from the printing.
	 *
	 * @return errors
	 */
	public Collection<String> getErrors() {
		// This is a read-only view of the internal set, so callers cannot change the result.
		return Collections.unmodifiableCollection(errors);
	}

	/**
	 * All warnings from the printing.
	 *
	 * @return warnings
	 */
	public Collection<String> getWarnings() {
		return Collections.unmodifiableCollection(warnings);
	}


}
