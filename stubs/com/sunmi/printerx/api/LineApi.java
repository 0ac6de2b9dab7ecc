// Stand-in for the Sunmi PrinterX SDK's line printing API (vendor SDK, not available): collects
// the lines of a receipt in readable form; autoOut() feeds the paper out and ends the job, which
// is then written to the printer's journal.
package com.sunmi.printerx.api;

import android.graphics.Bitmap;

import com.sunmi.printerx.PrinterSdk;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;

/**
 * Unlike the Sunmi SDK, which prints on the device and formats the output by its style arguments,
 * this stub ignores the TextStyle and BitmapStyle arguments. The barcode, QR and line styles only
 * label the readable text that autoOut() hands to the journal.
 */
public class LineApi {
    private final PrinterSdk.Printer printer;
    private final StringBuilder job = new StringBuilder();
    private Align align = Align.LEFT;

    public LineApi(PrinterSdk.Printer printer) {
        this.printer = printer;
    }

    public synchronized void initLine(BaseStyle style) throws SdkException {
        Align newAlign = style == null ? Align.LEFT : style.getAlign();
        if (newAlign != align || job.length() == 0) {
            command("align " + newAlign.name().toLowerCase());
        }
        align = newAlign;
    }

    public synchronized void printText(String text, TextStyle style) throws SdkException {
        if (text == null) {
            throw new SdkException("text is null");
        }
        job.append(text);
    }

    public synchronized void printBarCode(String data, BarcodeStyle style) throws SdkException {
        if (data == null) {
            throw new SdkException("barcode data is null");
        }
        command("barcode " + style + " \"" + data + "\"");
    }

    public synchronized void printQrCode(String data, QrStyle style) throws SdkException {
        if (data == null) {
            throw new SdkException("QR data is null");
        }
        command("QR code (error level " + (style == null ? "L" : style.getErrorLevel()) + ") \"" + data + "\"");
    }

    public synchronized void printBitmap(Bitmap bitmap, BitmapStyle style) throws SdkException {
        if (bitmap == null) {
            throw new SdkException("bitmap is null");
        }
        command("image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " px");
    }

    public synchronized void autoOut() throws SdkException {
        command("paper out");
        printer.journal(job);
        job.setLength(0);
        align = Align.LEFT;
    }

    private void command(String text) {
        if (job.length() > 0 && job.charAt(job.length() - 1) != '\n') {
            job.append('\n');
        }
        job.append('[').append(text).append("]\n");
    }
}
