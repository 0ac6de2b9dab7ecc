// Stand-in for the status callback of the Partnertech/Xprinter POS SDK (vendor SDK, not available).
package net.posprinter;

public interface IStatusCallback {
    void receive(int status);
}
