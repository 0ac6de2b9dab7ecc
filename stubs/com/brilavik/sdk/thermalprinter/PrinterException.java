// Stand-in for the Seiko (SII) thermal printer SDK's PrinterException (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): an SDK error code (negative) and text.
package com.brilavik.sdk.thermalprinter;

public class PrinterException extends Exception {
    private final int errorCode;

    public PrinterException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
