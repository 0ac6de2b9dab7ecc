// Stand-in for the Epson ePOS2 SDK's linedisplay.LineDisplay (vendor SDK driving the customer pole
// display; not available). Each sendData writes what the display shows to the journal file
// "epson-linedisplay.txt" (see DeviceJournal).
package com.epson.epos2.linedisplay;

import android.content.Context;

import com.epson.epos2.DeviceJournal;
import com.epson.epos2.Epos2Exception;

/**
 * Unlike the ePOS2 SDK, whose connect waits up to timeout for the device, this stub ignores
 * timeout, accepts any non-empty target and only records what sendData would show in a journal,
 * always passing code 0 to onDispReceive.
 */
public class LineDisplay {
    private static final String JOURNAL = "epson-linedisplay.txt";
    private static final int ERR_PARAM = 1;
    private static final int ERR_CONNECT = 2;
    private static final int ERR_ILLEGAL = 5;

    private final int model;
    private String target;
    private ReceiveListener receiveListener;
    // what the display currently shows
    private final StringBuilder window = new StringBuilder();
    private final StringBuilder pending = new StringBuilder();
    private boolean clearPending;

    public LineDisplay(int model, Context context) throws Epos2Exception {
        if (context == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        this.model = model;
    }

    public synchronized void setReceiveEventListener(ReceiveListener listener) {
        receiveListener = listener;
    }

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
    }

    public synchronized void clearCommandBuffer() {
        pending.setLength(0);
        clearPending = false;
    }

    public synchronized void addClearCurrentWindow() throws Epos2Exception {
        pending.setLength(0);
        clearPending = true;
    }

    public synchronized void addText(String data) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        pending.append(data);
    }

    public void sendData() throws Epos2Exception {
        final ReceiveListener listener;
        synchronized (this) {
            if (target == null) {
                throw new Epos2Exception(ERR_CONNECT);
            }
            if (clearPending) {
                window.setLength(0);
            }
            window.append(pending);
            pending.setLength(0);
            clearPending = false;
            DeviceJournal.append(JOURNAL, "Epson line display (" + target + ")", window);
            listener = receiveListener;
        }
        if (listener != null) {
            Thread thread = new Thread(() -> listener.onDispReceive(LineDisplay.this, 0), "epos2-callback");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
