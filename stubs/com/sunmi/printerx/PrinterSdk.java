// Stand-in for the Sunmi PrinterX SDK's PrinterSdk (vendor SDK that binds to the printer service of
// a Sunmi device; not available). Offers one built-in printer that is ready; what it prints is
// written in readable form to the journal file "sunmi-printer.txt" in the directory of the system
// property "melreria.printer.dir" (default <java.io.tmpdir>/melreria-printer/).
package com.sunmi.printerx;

import android.content.Context;

import com.sunmi.printerx.api.CashDrawerApi;
import com.sunmi.printerx.api.LineApi;
import com.sunmi.printerx.api.QueryApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PrinterSdk {
    private static final PrinterSdk INSTANCE = new PrinterSdk();
    private Printer printer;

    public static PrinterSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void getPrinter(Context context, PrinterListen listener) throws SdkException {
        if (context == null || listener == null) {
            throw new SdkException("context and listener are required");
        }
        if (printer == null) {
            printer = new Printer();
        }
        listener.onDefPrinter(printer);
        listener.onPrinters(Collections.singletonList(printer));
    }

    public synchronized void destroy() {
        printer = null;
    }

    public interface PrinterListen {
        void onDefPrinter(Printer printer);

        void onPrinters(List<Printer> printers);
    }

    public static class Printer {
        private final LineApi lineApi = new LineApi(this);
        private final QueryApi queryApi = new QueryApi();
        private final CashDrawerApi cashDrawerApi = new CashDrawerApi(this);

        Printer() {
        }

        public LineApi lineApi() {
            return lineApi;
        }

        public QueryApi queryApi() {
            return queryApi;
        }

        public CashDrawerApi cashDrawerApi() {
            return cashDrawerApi;
        }

        // Part of the stand-in: appends one printed job to the journal file.
        public synchronized void journal(CharSequence job) {
            String dir = System.getProperty("melreria.printer.dir",
                    new File(System.getProperty("java.io.tmpdir"), "melreria-printer").getPath());
            File directory = new File(dir);
            directory.mkdirs();
            File file = new File(directory, "sunmi-printer.txt");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write("===== Sunmi built-in printer — " + new Date() + " =====\n");
                writer.write(job.toString());
                if (job.length() > 0 && job.charAt(job.length() - 1) != '\n') {
                    writer.write('\n');
                }
                writer.write("===== end =====\n\n");
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
        }
    }
}
