// Stand-in for the Sunmi PrinterX SDK's enums.Symbology (vendor SDK for Sunmi built-in printers; not available).
package com.sunmi.printerx.enums;

public enum Symbology {
    CODE128
}
