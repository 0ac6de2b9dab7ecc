package com.melreria.melreria.printer.epson;

/**
 * This callback is called when a printer task has been finished.
 */
public interface PrintTaskListener {

	/**
	 * Printing the task has been finished.
	 *
	 * @param result
	 *            the result
	 */
	public void onPrintFinished(PrintResult result);

}
