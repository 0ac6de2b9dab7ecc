// Stand-in for the Partnertech/Xprinter POS SDK's POSConnect (vendor SDK talking to a USB receipt
// printer; not available). A device connects to any non-empty device path and acts as a ready
// printer; what it prints is written in readable form to the journal file
// "partnertech-printer.txt" in the directory of the system property "melreria.printer.dir"
// (default <java.io.tmpdir>/melreria-printer/).
package net.posprinter;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class POSConnect {
    public static final int DEVICE_TYPE_USB = 1;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static IDeviceConnection createDevice(int deviceType) {
        if (appContext == null) {
            throw new IllegalStateException("POSConnect.init must be called first");
        }
        if (deviceType != DEVICE_TYPE_USB) {
            throw new IllegalArgumentException("only USB devices: " + deviceType);
        }
        return new UsbConnection();
    }

    static final class UsbConnection implements IDeviceConnection {
        private String devicePath;
        private boolean transaction;
        private final StringBuilder pending = new StringBuilder();

        @Override
        public synchronized void connect(String devicePath, IConnectListener listener) {
            // A null or empty path fails at once with code 2. Any other path counts as connected
            // without a device being opened, unlike the vendor SDK, which talks to a real USB
            // printer.
            if (devicePath == null || devicePath.isEmpty()) {
                listener.onStatus(2, "", "no device path");
                return;
            }
            this.devicePath = devicePath;
            listener.onStatus(1, devicePath, "connected");
        }

        @Override
        public synchronized void close() {
            devicePath = null;
            pending.setLength(0);
        }

        @Override
        public synchronized void setTransaction(boolean transaction) {
            this.transaction = transaction;
            if (!transaction) {
                pending.setLength(0);
            }
        }

        @Override
        public synchronized void transactionPrint() {
            flush();
        }

        synchronized boolean connected() {
            return devicePath != null;
        }

        synchronized void write(String text) {
            if (devicePath == null) {
                return;
            }
            pending.append(text);
            if (!transaction) {
                flush();
            }
        }

        synchronized void command(String text) {
            if (pending.length() > 0 && pending.charAt(pending.length() - 1) != '\n') {
                pending.append('\n');
            }
            write("[" + text + "]\n");
        }

        private void flush() {
            if (pending.length() == 0 || devicePath == null) {
                return;
            }
            File directory = new File(System.getProperty("melreria.printer.dir",
                    new File(System.getProperty("java.io.tmpdir"), "melreria-printer").getPath()));
            directory.mkdirs();
            File file = new File(directory, "partnertech-printer.txt");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write("===== Partnertech printer (" + devicePath + ") — " + new Date() + " =====\n");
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
    }
}
