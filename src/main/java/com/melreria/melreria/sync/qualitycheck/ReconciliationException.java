/*
 * Exception for failed reconciliation. It carries either a payload-built message with that
 * payload's response code, or a tenant-prefixed message with a cause and a null code.
 */
package com.melreria.melreria.sync.qualitycheck;

import com.melreria.melreria.sync.SyncExceptionPayload;

import java.io.IOException;

public class ReconciliationException extends Exception {
    private final Integer responseCode;

    /**
     * Can throw IOException while payload.toString(tenantId) builds the message.
     */
    public ReconciliationException(SyncExceptionPayload payload, String tenantId) throws IOException {
        super(payload.toString(tenantId));
        this.responseCode = payload.getResponseCode();
    }
    public ReconciliationException(final String message, final Throwable cause, final String tenantId) {
        super("Tenant id: "+tenantId+"\n"+message, cause);
        responseCode = null;
    }

    public Integer getResponseCode() {
        return responseCode;
    }
}
