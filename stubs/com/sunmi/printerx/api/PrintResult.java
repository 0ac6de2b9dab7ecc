// Stand-in for the Sunmi PrinterX SDK's api.PrintResult (vendor SDK, not available): the callback
// of a print or drawer command, code 0 = done.
package com.sunmi.printerx.api;

public abstract class PrintResult {
    public abstract void onResult(int code, String message);
}
