// Stand-in for the Partnertech/Xprinter POS SDK's IConnectListener (vendor SDK, not available):
// code 1 = connected, 2 = connection failed, 4 = connection interrupted.
package net.posprinter;

public interface IConnectListener {
    void onStatus(int code, String connectInfo, String message);
}
