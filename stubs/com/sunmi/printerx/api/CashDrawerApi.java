// Stand-in for the Sunmi PrinterX SDK's cash drawer API (vendor SDK, not available): notes the
// drawer opening in the printer's journal and reports success.
package com.sunmi.printerx.api;

import com.sunmi.printerx.PrinterSdk;

public class CashDrawerApi {
    private final PrinterSdk.Printer printer;

    public CashDrawerApi(PrinterSdk.Printer printer) {
        this.printer = printer;
    }

    public void open(PrintResult result) {
        printer.journal("[cash drawer opened]\n");
        if (result != null) {
            result.onResult(0, "cash drawer opened");
        }
    }
}
