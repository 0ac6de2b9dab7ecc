// Stand-in for the Sunmi PrinterX SDK's SdkException (vendor SDK, not available).
package com.sunmi.printerx;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
