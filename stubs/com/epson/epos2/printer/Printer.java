// Stand-in for the Epson ePOS2 SDK's printer.Printer (vendor SDK driving a TM receipt printer;
// not available). Acts as a connected, ready printer: the commands of each sendData are written in
// readable form to the journal file "epson-printer.txt" (see DeviceJournal), and the receive
// listener is told the job's result: receiveCode (0, printed, unless a test sets another code of the
// SDK, e.g. 4 for an open cover). Firmware: the printer reports its installed firmware (1.00 at
// first), the list offered for download holds the versions of -Dmelreria.printer.firmware
// (comma-separated, first the newest; default 1.01), and an update installs the given version.
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.DeviceJournal;
import com.epson.epos2.Epos2Exception;

public class Printer {
    private static final String JOURNAL = "epson-printer.txt";
    // error status numbers (see impl/util/EpsonExtension.kt)
    private static final int ERR_PARAM = 1;
    private static final int ERR_CONNECT = 2;
    private static final int ERR_ILLEGAL = 5;

    private static final String MODEL = "TM-m30";
    // the firmware installed in the (single) stand-in printer
    private static volatile String installedFirmware = "1.00";

    // the code the receive listener gets for each job
    public static volatile int receiveCode = 0;

    private final int series;
    private final int lang;
    private final Context context;
    private volatile String target;
    private volatile ReceiveListener receiveListener;
    private volatile StatusChangeListener statusChangeListener;
    private int interval = 3000;
    private boolean monitoring;
    private boolean inTransaction;
    private int jobNumber;
    private final StringBuilder buffer = new StringBuilder();

    public Printer(int series, int lang, Context context) throws Epos2Exception {
        if (context == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        this.series = series;
        this.lang = lang;
        this.context = context;
    }

    /**
     * The timeout is ignored and any non-empty target counts as connected without reaching a
     * device, whereas the SDK opens a real connection and fails if the printer does not answer in
     * time.
     */
    public synchronized void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || target.isEmpty()) {
            throw new Epos2Exception(ERR_PARAM);
        }
        if (this.target != null) {
            throw new Epos2Exception(ERR_ILLEGAL);
        }
        this.target = target;
    }

    public synchronized void disconnect() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(ERR_ILLEGAL);
        }
        target = null;
        monitoring = false;
        inTransaction = false;
    }

    public synchronized void clearCommandBuffer() {
        buffer.setLength(0);
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        receiveListener = listener;
    }

    public void setStatusChangeEventListener(StatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Always reports a healthy printer with fixed values, with only connection and online
     * following connect, unlike the SDK, which reads the printer's actual state.
     */
    public PrinterStatusInfo getStatus() {
        int connected = target != null ? 1 : 0;
        // no error, paper ok, cover closed, battery full (6)
        return new PrinterStatusInfo(connected, connected, 0, 0, 0, 0, 0, 0, 6);
    }

    public synchronized void setInterval(int interval) throws Epos2Exception {
        if (interval < 1000) {
            throw new Epos2Exception(ERR_PARAM);
        }
        this.interval = interval;
    }

    /**
     * Only sets a flag: nothing polls the printer and the status change listener is never called,
     * whereas the SDK checks status every interval and reports changes.
     */
    public synchronized void startMonitor() throws Epos2Exception {
        requireConnected();
        if (monitoring) {
            throw new Epos2Exception(ERR_ILLEGAL);
        }
        monitoring = true;
    }

    public synchronized void stopMonitor() throws Epos2Exception {
        if (!monitoring) {
            throw new Epos2Exception(ERR_ILLEGAL);
        }
        monitoring = false;
    }

    public void getPrinterFirmwareInfo(int timeout, final FirmwareUpdateListener listener) throws Epos2Exception {
        requireConnected();
        final FirmwareInfo info = new FirmwareInfo(MODEL, installedFirmware, MODEL);
        callBack(() -> listener.onReceiveFirmwareInformation(info));
    }

    public void downloadFirmwareList(String printerModel, String option, final FirmwareUpdateListener listener) throws Epos2Exception {
        requireConnected();
        if (printerModel == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        String[] versions = System.getProperty("melreria.printer.firmware", "1.01").split(",");
        final FirmwareInfo[] list = new FirmwareInfo[versions.length];
        for (int i = 0; i < versions.length; i++) {
            list[i] = new FirmwareInfo(MODEL, versions[i].trim(), printerModel);
        }
        callBack(() -> listener.onDownloadFirmwareList(0, list));
    }

    /**
     * Sends no image: the installed version changes at once and every progress step reports as
     * complete.
     */
    public void updateFirmware(final FirmwareInfo targetFirmwareInfo, final FirmwareUpdateListener listener, Context context) throws Epos2Exception {
        requireConnected();
        if (targetFirmwareInfo == null || context == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        callBack(() -> {
            // the task names the callers map (api/service/firmware/UpdateTask)
            listener.onFirmwareUpdateProgress("Preparation.", 1.0f);
            listener.onFirmwareUpdateProgress("Download Firmware.", 1.0f);
            installedFirmware = targetFirmwareInfo.getVersion();
            listener.onFirmwareUpdateProgress("Sending firmware image.", 1.0f);
            DeviceJournal.append(JOURNAL, "Epson " + MODEL + " (" + target + ")",
                    "[firmware updated to " + installedFirmware + "]");
            listener.onUpdateFirmware(0, 0);
        });
    }

    public void verifyUpdate(final FirmwareInfo targetFirmwareInfo, final FirmwareUpdateListener listener) throws Epos2Exception {
        requireConnected();
        if (targetFirmwareInfo == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        // 0 = the printer runs the target firmware, 255 = it does not
        final int code = targetFirmwareInfo.getVersion().equals(installedFirmware) ? 0 : 255;
        callBack(() -> listener.onUpdateVerify(code));
    }

    public synchronized void beginTransaction() throws Epos2Exception {
        requireConnected();
        if (inTransaction) {
            throw new Epos2Exception(ERR_ILLEGAL);
        }
        inTransaction = true;
    }

    public synchronized void endTransaction() throws Epos2Exception {
        if (!inTransaction) {
            throw new Epos2Exception(ERR_ILLEGAL);
        }
        inTransaction = false;
    }

    public synchronized void addPulse(int drawer, int time) throws Epos2Exception {
        command("drawer kick: connector " + (drawer == 0 ? "pin 2" : "pin 5") + ", pulse " + time);
    }

    public synchronized void addCut(int type) throws Epos2Exception {
        command("cut (type " + type + ")");
    }

    public synchronized void addTextAlign(int align) throws Epos2Exception {
        switch (align) {
            case 0: command("align left"); break;
            case 1: command("align center"); break;
            case 2: command("align right"); break;
            default: throw new Epos2Exception(ERR_PARAM);
        }
    }

    public synchronized void addBarcode(String data, int type, int hri, int font, int width, int height) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        String kind = type == 10 ? "CODE128" : "barcode type " + type;
        command(kind + " \"" + data + "\" (module width " + width + ", height " + height + ")");
    }

    /**
     * The bitmap's pixels, position, colour, mode, halftone, brightness and compression are
     * ignored; only the requested size reaches the journal, where the SDK prints the image.
     */
    public synchronized void addImage(Bitmap data, int x, int y, int width, int height, int color,
                                      int mode, int halftone, double brightness, int compress) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        command("image " + width + "x" + height + " px");
    }

    public synchronized void addFeedLine(int line) throws Epos2Exception {
        endLine();
        for (int i = 0; i < line; i++) {
            buffer.append('\n');
        }
    }

    public synchronized void addSymbol(String data, int type, int level, int width, int height, int size) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        String kind = (type == 2 || type == 3) ? "QR code" : "2D symbol type " + type;
        command(kind + " \"" + data + "\" (module " + width + ")");
    }

    public synchronized void addText(String data) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        buffer.append(data);
    }

    /**
     * The timeout is ignored and the listener's code comes from the static receiveCode instead of
     * the printer's reply.
     */
    public void sendData(int timeout) throws Epos2Exception {
        final String job;
        final String jobId;
        synchronized (this) {
            requireConnected();
            endLine();
            job = buffer.toString();
            buffer.setLength(0);
            jobId = String.valueOf(++jobNumber);
        }
        DeviceJournal.append(JOURNAL, "Epson " + MODEL + " (" + target + ") job " + jobId, job);
        final PrinterStatusInfo status = getStatus();
        callBack(() -> {
            ReceiveListener listener = receiveListener;
            if (listener != null) {
                listener.onPtrReceive(Printer.this, receiveCode, status, jobId);
            }
        });
    }

    private void command(String text) throws Epos2Exception {
        endLine();
        buffer.append('[').append(text).append("]\n");
    }

    private void endLine() {
        if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '\n') {
            buffer.append('\n');
        }
    }

    private void requireConnected() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(ERR_CONNECT);
        }
    }

    // The SDK answers on its own thread.
    private static void callBack(Runnable runnable) {
        Thread thread = new Thread(runnable, "epos2-callback");
        thread.setDaemon(true);
        thread.start();
    }
}
