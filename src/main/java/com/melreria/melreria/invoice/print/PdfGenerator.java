/*
 * Prints prepared invoice page views by wrapping them in a CustomerInvoicePrintDocumentAdapter and
 * handing it to the system PrintManager, which then drives the adapter's layout and write
 * callbacks. The activity used for both the adapter and the print service can be swapped with
 * setContext before print is called.
 */
package com.melreria.melreria.invoice.print;

import android.app.Activity;
import android.content.Context;
import android.print.PrintManager;
import android.view.View;

import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.util.List;

public class PdfGenerator extends ReportGenerator{

    private final List<View> contents;

    private Activity context;

    private final String reportFileName;

    public PdfGenerator(Transaction transaction, List<View> contents, Activity context, String reportFileName) {
        super(transaction);
        this.contents = contents;
        this.context = context;
        this.reportFileName = reportFileName;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public void print() {
        CustomerInvoicePrintDocumentAdapter printAdapter = new CustomerInvoicePrintDocumentAdapter(contents, context, reportFileName);
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String tempJobName = "Customer Invoice Report";
        // Null attributes let the print dialog start from its defaults.
        printManager.print(tempJobName, printAdapter, null);
    }
}
