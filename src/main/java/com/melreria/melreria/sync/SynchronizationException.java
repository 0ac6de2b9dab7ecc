/*
 * Checked exception for failed sync steps; only the payload constructor records a response code,
 * and every other constructor leaves getResponseCode returning null.
 */
package com.melreria.melreria.sync;

import java.io.IOException;

public class SynchronizationException extends Exception {
    private final Integer responseCode;

    /**
     * The message is built by payload.toString(tenantId), which can throw IOException out of this
     * constructor.
     */
    public SynchronizationException(SyncExceptionPayload payload, String tenantId) throws IOException {
        super(payload.toString(tenantId));
        this.responseCode = payload.getResponseCode();
    }

    public SynchronizationException(String message, Exception exception, String tenantId) {
        // The tenant is prefixed to the message, so tenant "7" and message "timeout" give "Tenant
        // id: 7\ntimeout".
        super("Tenant id: " + tenantId + "\n" + message, exception);
        this.responseCode = null;
    }

    public SynchronizationException(Exception e) {
        super(e.getMessage(), e);
        this.responseCode = null;
    }

    public SynchronizationException(Throwable e) {
        super(e);
        this.responseCode = null;
    }

    public Integer getResponseCode() {
        return this.responseCode;
    }
}
