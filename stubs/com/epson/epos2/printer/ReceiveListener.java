// Stand-in for the Epson ePOS2 SDK's printer.ReceiveListener (vendor SDK, not available).
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
