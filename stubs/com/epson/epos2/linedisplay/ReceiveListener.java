// Stand-in for the Epson ePOS2 SDK's linedisplay.ReceiveListener (vendor SDK, not available).
package com.epson.epos2.linedisplay;

public interface ReceiveListener {
    void onDispReceive(LineDisplay display, int code);
}
