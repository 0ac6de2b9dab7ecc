// Stand-in for the Seiko (SII) thermal printer SDK's PrinterManager (package
// com.brilavik.sdk.thermalprinter; vendor SDK driving a Seiko RP-F10 receipt printer, not
// available). Acts as a connected, ready printer: what it prints is written in readable form to
// the journal file "seiko-printer.txt" in the directory of the system property
// "melreria.printer.dir" (default <java.io.tmpdir>/melreria-printer/); the status callback reports
// 0 (no status bit set). Between TRANSACTION_START and TRANSACTION_PRINT the output is kept and
// written as one job.
package com.brilavik.sdk.thermalprinter;

import android.content.Context;

import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline;
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod;
import com.brilavik.sdk.thermalprinter.printerenum.Dithering;
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection;
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition;
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize;
import com.brilavik.sdk.thermalprinter.printerenum.OutputPendingData;
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;
import com.brilavik.sdk.thermalprinter.printerenum.TransactionFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class PrinterManager {
    // error codes as the callers read them (impl/util/SeikoExtension.kt)
    private static final int ERR_ALREADY_CONNECTED = -11;
    private static final int ERR_NOT_CONNECTED = -12;
    private static final int ERR_PARAM = -103;
    private static final int ERR_FILE = -303;
    private static final int STATUS_READY = 0;

    private final Context context;
    private String connection;
    private int model;
    /**
     * The timeout is only stored and read by nothing in this stub, while the SDK applies it to
     * data sent to the printer.
     */
    private int sendTimeout = 10000;
    private CallbackFunctionListener listener;
    private boolean transaction;
    private PrintAlignment lastAlignment;
    private final StringBuilder pending = new StringBuilder();

    public PrinterManager(Context context) {
        this.context = context;
    }

    public synchronized void connect(int printerModel) throws PrinterException {
        connectTo(printerModel, "USB");
    }

    public synchronized void connect(int printerModel, String address, boolean secure) throws PrinterException {
        if (address == null || address.isEmpty()) {
            throw new PrinterException(ERR_PARAM, "address is empty");
        }
        // The secure flag is ignored and no link is opened; the address is only kept as the
        // connection label shown in each journal heading.
        connectTo(printerModel, address);
    }

    private void connectTo(int printerModel, String target) throws PrinterException {
        if (connection != null) {
            throw new PrinterException(ERR_ALREADY_CONNECTED, "already connected");
        }
        model = printerModel;
        connection = target;
        reportStatus();
    }

    public synchronized void disconnect(int timeout) throws PrinterException {
        requireConnected();
        connection = null;
        pending.setLength(0);
        transaction = false;
    }

    public synchronized void resetPrinter() throws PrinterException {
        requireConnected();
        pending.setLength(0);
        transaction = false;
        lastAlignment = null;
    }

    public synchronized boolean isConnect() {
        return connection != null;
    }

    // Like the SDK, a newly set listener is told the current status at once.
    public synchronized void setCallbackFunctionListener(CallbackFunctionListener listener) throws PrinterException {
        this.listener = listener;
        reportStatus();
    }

    public synchronized void setSendTimeout(int timeout) {
        sendTimeout = timeout;
    }

    public synchronized void openDrawer(DrawerNum drawerNum, PulseWidth pulseWidth) throws PrinterException {
        // No drawer is pulsed; the stub only writes a bracketed line to the journal.
        command("open drawer " + drawerNum + " (" + pulseWidth + ")");
    }

    public synchronized void controlTransaction(TransactionFunction function) throws PrinterException {
        requireConnected();
        switch (function) {
            case TRANSACTION_START:
                pending.setLength(0);
                transaction = true;
                break;
            case TRANSACTION_PRINT:
                transaction = false;
                flush();
                break;
        }
    }

    public synchronized void cutPaper(CuttingMethod method) throws PrinterException {
        command("cut (" + method + ")");
    }

    public synchronized void printBarcode(BarcodeSymbol symbol, byte[] data, ModuleSize moduleSize, int height,
                                          HriPosition hriPosition, CharacterFont hriFont, PrintAlignment alignment)
            throws PrinterException {
        if (data == null || data.length == 0) {
            throw new PrinterException(ERR_PARAM, "barcode data is empty");
        }
        // The HRI position and font are ignored and no bars are drawn; only the data, alignment,
        // module size and height are written as text, where the SDK prints a barcode.
        command("barcode " + symbol + " \"" + new String(data, StandardCharsets.US_ASCII) + "\" ("
                + align(alignment) + ", " + moduleSize + ", height " + height + ")");
    }

    public synchronized void sendDataFile(String fileName, PrintAlignment alignment, Dithering dithering)
            throws PrinterException {
        File file = fileName == null ? null : new File(fileName);
        if (file == null || !file.isFile()) {
            throw new PrinterException(ERR_FILE, "File is invalid.");
        }
        // Only the file's name and size reach the journal; the image content and dithering go
        // unused, where the SDK prints the image.
        command("image " + file.getName() + " (" + align(alignment) + ", " + file.length() + " bytes)");
    }

    public synchronized void sendTextEx(String text, CharacterBold bold, CharacterUnderline underline,
                                        CharacterReverse reverse, CharacterFont font, CharacterScale scale,
                                        PrintAlignment alignment, OutputPendingData output) throws PrinterException {
        if (text == null) {
            throw new PrinterException(ERR_PARAM, "text is null");
        }
        requireConnected();
        // Bold, underline, reverse, font, scale and pending-output arguments are ignored here;
        // only an alignment change is noted, as an align line before the text.
        if (alignment != lastAlignment) {
            command("align " + align(alignment));
            lastAlignment = alignment;
        }
        write(text);
    }

    public synchronized void printQRcode(String data, ErrorCorrection errorCorrection, ModuleSize moduleSize,
                                         PrintAlignment alignment) throws PrinterException {
        if (data == null || data.isEmpty()) {
            throw new PrinterException(ERR_PARAM, "QR data is empty");
        }
        command("QR code \"" + data + "\" (" + align(alignment) + ", " + errorCorrection + ")");
    }

    private static String align(PrintAlignment alignment) {
        if (alignment == PrintAlignment.ALIGNMENT_CENTER) return "center";
        if (alignment == PrintAlignment.ALIGNMENT_RIGHT) return "right";
        return "left";
    }

    private void command(String text) throws PrinterException {
        requireConnected();
        if (pending.length() > 0 && pending.charAt(pending.length() - 1) != '\n') {
            pending.append('\n');
        }
        write("[" + text + "]\n");
    }

    private void write(String text) {
        pending.append(text);
        if (!transaction) {
            flush();
        }
    }

    private void flush() {
        if (pending.length() == 0) {
            return;
        }
        File directory = new File(System.getProperty("melreria.printer.dir",
                new File(System.getProperty("java.io.tmpdir"), "melreria-printer").getPath()));
        directory.mkdirs();
        File file = new File(directory, "seiko-printer.txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write("===== Seiko printer model " + model + " (" + connection + ") — " + new Date() + " =====\n");
            writer.write(pending.toString());
            if (pending.charAt(pending.length() - 1) != '\n') {
                writer.write('\n');
            }
            writer.write("===== end =====\n\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        } finally {
            pending.setLength(0);
        }
    }

    private void requireConnected() throws PrinterException {
        if (connection == null) {
            throw new PrinterException(ERR_NOT_CONNECTED, "not connected");
        }
    }

    private void reportStatus() {
        final CallbackFunctionListener current = listener;
        if (current == null || connection == null) {
            return;
        }
        Thread thread = new Thread(() -> current.onStatusChanged(STATUS_READY), "seiko-status");
        thread.setDaemon(true);
        thread.start();
    }
}
