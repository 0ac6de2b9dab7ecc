// Stand-in for the Epson ePOS2 SDK's germanyfiscalelement.GermanyFiscalElement (vendor SDK talking
// to the TSE card inside an Epson printer; not available). operate() hands the JSON request to the
// in-memory TSE of this stand-in (StandInTse) and returns its JSON answer through the receive
// listener on another thread, with code 0 (the request reached the TSE).
package com.epson.epos2.germanyfiscalelement;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

public class GermanyFiscalElement {
    private static final int ERR_PARAM = 1;
    private static final int ERR_CONNECT = 2;
    private static final int ERR_ILLEGAL = 5;
    private static final int CODE_SUCCESS = 0;

    private volatile String target;
    private volatile ReceiveListener receiveListener;

    public GermanyFiscalElement(Context context) throws Epos2Exception {
        if (context == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
    }

    public void setReceiveEventListener(ReceiveListener listener) {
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

    public GermanyFiscalElementStatusInfo getStatus() {
        return new GermanyFiscalElementStatusInfo(target != null ? 1 : 0);
    }

    public void operate(final String jsonString, int timeout) throws Epos2Exception {
        if (jsonString == null) {
            throw new Epos2Exception(ERR_PARAM);
        }
        if (target == null) {
            throw new Epos2Exception(ERR_CONNECT);
        }
        Thread thread = new Thread(() -> {
            String answer = StandInTse.DEVICE.operate(jsonString);
            ReceiveListener listener = receiveListener;
            if (listener != null) {
                listener.onGfeReceive(GermanyFiscalElement.this, CODE_SUCCESS, answer);
            }
        }, "epos2-gfe-callback");
        thread.setDaemon(true);
        thread.start();
    }
}
