// Stand-in for the Sunmi PrinterX SDK's enums.ImageAlgorithm (vendor SDK for Sunmi built-in printers; not available).
package com.sunmi.printerx.enums;

public enum ImageAlgorithm {
    DITHERING
}
