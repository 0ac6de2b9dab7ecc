// Stand-in for the Epson ePOS2 SDK's printer.StatusChangeListener (vendor SDK, not available).
package com.epson.epos2.printer;

public interface StatusChangeListener {
    void onPtrStatusChange(Printer printer, int eventType);
}
