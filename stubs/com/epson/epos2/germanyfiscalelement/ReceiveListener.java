// Stand-in for the Epson ePOS2 SDK's germanyfiscalelement.ReceiveListener (vendor SDK, not available).
package com.epson.epos2.germanyfiscalelement;

public interface ReceiveListener {
    void onGfeReceive(GermanyFiscalElement element, int code, String data);
}
