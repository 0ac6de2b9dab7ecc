// Stand-in for the Seiko (SII) thermal printer SDK's printer.PrinterBase (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the constants the label drawing
// uses. Label files are laid out at 96 dpi (SLC_BASE_DPI), the printer prints at 203 dpi
// (8 dots/mm), a point is 1/72 inch; the SLC_CF_n values divide a font size to give the width of
// shadows, strokes and frames drawn around text.
package com.brilavik.sdk.thermalprinter.printer;

public class PrinterBase {
    public static final float SLC_BASE_DPI = 96f;
    public static final float PRINT_DPI = 203f;
    public static final float POINT_TO_INCH = 72f;
    public static final float SLC_CF_15 = 15f;
    public static final float SLC_CF_20 = 20f;
    public static final float SLC_CF_25 = 25f;
    public static final float SLC_CF_30 = 30f;
    public static final float SLC_CF_50 = 50f;
}
