// Stand-in for the Sunmi PrinterX SDK's status query API (vendor SDK, not available): the
// stand-in printer is always ready.
package com.sunmi.printerx.api;

import com.sunmi.printerx.enums.Status;

public class QueryApi {
    public Status getStatus() {
        return Status.READY;
    }
}
