// Stand-in for the status object of the Epson ePOS2 SDK's GermanyFiscalElement (vendor SDK, not
// available): connection 1 = connected, 0 = not connected.
package com.epson.epos2.germanyfiscalelement;

public class GermanyFiscalElementStatusInfo {
    private final int connection;

    GermanyFiscalElementStatusInfo(int connection) {
        this.connection = connection;
    }

    public int getConnection() {
        return connection;
    }
}
