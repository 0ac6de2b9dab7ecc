/*
 * Prints a transaction through the wrapped print service only when the transaction belongs to the
 * store the helper was built with, and reports whether printing was started.
 */
package com.melreria.melreria.printer.epson;

import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

/**
 * This helper class is solely for providing transaction specific checks and procedures before printing a receipt.
 *
 */
public class ReceiptPrintHelper {

	private final Store store;
	private final RennetroPrintService printer;
	
	public ReceiptPrintHelper(Store store, RennetroPrintService printer) {
		this.store = store;
		this.printer = printer;
	}
	
	public boolean isAllowedToPrint(Transaction transaction) {
		// The store IDs are compared with equals, so a null ID on the transaction throws
		// NullPointerException.
		return transaction.getStoreId().equals(store.getStoreId());
	}
	
	public boolean printTransaction(Transaction transaction) {
		if (!isAllowedToPrint(transaction))
			return false;
		
		// Both flags are passed as false. A true return only means the call was made.
		printer.printTransaction(transaction, false, false);
		return true;
	}
}
