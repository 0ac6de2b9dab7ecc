// Stand-in for the Sunmi PrinterX SDK's style.BarcodeStyle (vendor SDK, not available).
package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Symbology;

/**
 * Here the settings only feed toString() for the journal text, whereas the Sunmi SDK renders the
 * barcode by them.
 */
public class BarcodeStyle {
    private Symbology symbology = Symbology.CODE128;
    private int dotWidth = 2;
    private int height = 100;
    private int width;

    public static BarcodeStyle getStyle() {
        return new BarcodeStyle();
    }

    public BarcodeStyle setSymbology(Symbology symbology) {
        this.symbology = symbology;
        return this;
    }

    public BarcodeStyle setDotWidth(int dotWidth) {
        this.dotWidth = dotWidth;
        return this;
    }

    public BarcodeStyle setHeight(int height) {
        this.height = height;
        return this;
    }

    public BarcodeStyle setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public String toString() {
        return symbology + " (dot width " + dotWidth + ", height " + height + ", width " + width + ")";
    }
}
