// Stand-in for the Partnertech/Xprinter POS SDK's POSPrinter (vendor SDK, not available): turns
// each command into a readable line of the connection's journal; status is always "normal" (0).
package net.posprinter;

import android.graphics.Bitmap;

import net.posprinter.model.AlgorithmType;

/**
 * Renders printer commands as journal lines through the connection. It casts that connection to
 * this package's UsbConnection, so it fails with any other IDeviceConnection.
 */
public class POSPrinter {
    private final POSConnect.UsbConnection connection;
    private int textAlignment = -1;

    public POSPrinter(IDeviceConnection connection) {
        this.connection = (POSConnect.UsbConnection) connection;
    }

    public void isConnect(IStatusCallback callback) {
        callback.receive(connection.connected() ? 1 : 0);
    }

    public void printerStatus(IStatusCallback callback) {
        callback.receive(connection.connected() ? 0 : -1);
    }

    public POSPrinter openCashBox(int pin) {
        connection.command("cash drawer pulse (pin " + pin + ")");
        return this;
    }

    public POSPrinter cutHalfAndFeed(int distance) {
        connection.command("cut (half, feed " + distance + ")");
        return this;
    }

    public POSPrinter feedLine(int lines) {
        StringBuilder feed = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            feed.append('\n');
        }
        connection.write(feed.toString());
        return this;
    }

    /**
     * attribute and textSize are ignored here, so bold, underline and size never show in the
     * journal.
     */
    public POSPrinter printText(String text, int alignment, int attribute, int textSize) {
        if (alignment != textAlignment) {
            connection.command("align " + align(alignment));
            textAlignment = alignment;
        }
        connection.write(text);
        return this;
    }

    public POSPrinter printBarCode(String data, int codeType, int width, int height, int alignment, int textPosition) {
        String kind = codeType == 73 ? "CODE128" : "barcode type " + codeType;
        connection.command(kind + " \"" + data + "\" (" + align(alignment) + ", module width " + width + ", height " + height + ")");
        return this;
    }

    public POSPrinter printQRCode(String data, int moduleSize, int errorCorrection, int alignment) {
        connection.command("QR code \"" + data + "\" (" + align(alignment) + ", module " + moduleSize + ")");
        return this;
    }

    public POSPrinter printBitmap(Bitmap bitmap, int alignment, int width, int model, AlgorithmType algorithm) {
        connection.command("image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " px (" + align(alignment) + ", width " + width + ")");
        return this;
    }

    private static String align(int alignment) {
        switch (alignment) {
            case 1: return "center";
            case 2: return "right";
            default: return "left";
        }
    }
}
