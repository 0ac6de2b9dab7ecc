// Stand-in for the Sunmi PrinterX SDK's enums.ErrorLevel (vendor SDK for Sunmi built-in printers; not available).
package com.sunmi.printerx.enums;

public enum ErrorLevel {
    L
}
