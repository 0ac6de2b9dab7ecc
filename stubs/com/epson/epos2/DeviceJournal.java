// Part of the Epson ePOS2 stand-in (no vendor class): appends what the stand-in devices were sent
// to a plain text file a person can read. Directory: system property "melreria.printer.dir",
// default <java.io.tmpdir>/melreria-printer/.
package com.epson.epos2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public final class DeviceJournal {
    private DeviceJournal() {
    }

    public static File file(String name) {
        String dir = System.getProperty("melreria.printer.dir",
                new File(System.getProperty("java.io.tmpdir"), "melreria-printer").getPath());
        File directory = new File(dir);
        directory.mkdirs();
        return new File(directory, name);
    }

    public static synchronized void append(String name, String heading, CharSequence body) {
        StringBuilder out = new StringBuilder();
        out.append("===== ").append(heading).append(" — ").append(new Date()).append(" =====\n");
        out.append(body);
        if (body.length() > 0 && body.charAt(body.length() - 1) != '\n') {
            out.append('\n');
        }
        out.append("===== end =====\n\n");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(name), true), StandardCharsets.UTF_8)) {
            writer.write(out.toString());
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file(name), e);
        }
    }
}
