// Stand-in for the Epson ePOS2 SDK's Epos2Exception (vendor SDK, not available): carries the SDK
// error status number the callers map in impl/util/EpsonExtension.kt.
package com.epson.epos2;

public class Epos2Exception extends Exception {
    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("Epos2Exception status " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
