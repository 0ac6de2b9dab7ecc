// Stand-in for the Partnertech/Xprinter POS SDK's IDeviceConnection (vendor SDK, not available).
package net.posprinter;

public interface IDeviceConnection {
    void connect(String devicePath, IConnectListener listener);

    void close();

    void setTransaction(boolean transaction);

    void transactionPrint();
}
