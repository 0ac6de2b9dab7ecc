// Stand-in for the Loggly client com.inrista.loggliest.Loggly (not served here). It keeps the log
// entries in a local queue only: nothing is uploaded. Entries past the size limit drop the oldest.
package com.inrista.loggliest;

import android.content.Context;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public final class Loggly {

    private static final Object LOCK = new Object();
    private static final Deque<String> queue = new ArrayDeque<>();
    private static long queuedBytes;
    private static Builder config;

    private Loggly() {
    }

    public static Builder with(Context context, String token) {
        return new Builder(context, token);
    }

    /** Queues one info entry: the field name and its value, plus the default info if asked for. */
    public static void i(String field, String value) {
        Builder c;
        synchronized (LOCK) {
            c = config;
        }
        if (c == null) {
            return;
        }
        StringBuilder entry = new StringBuilder();
        entry.append("level=info ").append(field).append('=').append(value);
        if (c.appendDefaultInfo) {
            entry.append(String.format(Locale.ROOT, " device=%s os=%s package=%s",
                    Build.MODEL, Build.VERSION.RELEASE, c.packageName));
        }
        String line = entry.toString();
        synchronized (LOCK) {
            queue.addLast(line);
            queuedBytes += line.length();
            while (queuedBytes > c.maxSizeOnDisk && !queue.isEmpty()) {
                queuedBytes -= queue.removeFirst().length();
            }
        }
    }

    /** The entries queued so far, oldest first. */
    public static List<String> queued() {
        synchronized (LOCK) {
            return new ArrayList<>(queue);
        }
    }

    public static final class Builder {
        private final String packageName;
        private final String token;
        private boolean appendDefaultInfo;
        /**
         * The token and both upload intervals are stored but never read here, whereas the real
         * client uses them to send its queued entries to Loggly.
         */
        private int uploadIntervalLogCount;
        private int uploadIntervalSecs;
        private long maxSizeOnDisk = Long.MAX_VALUE;

        private Builder(Context context, String token) {
            this.packageName = context.getPackageName();
            this.token = token;
        }

        public Builder appendDefaultInfo(boolean append) {
            this.appendDefaultInfo = append;
            return this;
        }

        public Builder uploadIntervalLogCount(int count) {
            this.uploadIntervalLogCount = count;
            return this;
        }

        public Builder uploadIntervalSecs(int secs) {
            this.uploadIntervalSecs = secs;
            return this;
        }

        public Builder maxSizeOnDisk(long bytes) {
            this.maxSizeOnDisk = bytes;
            return this;
        }

        public void init() {
            synchronized (LOCK) {
                config = this;
            }
        }
    }
}
