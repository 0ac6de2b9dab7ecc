/*
 * Carries the details of a failed cash period upload: tenant, error message, whether the period
 * was closed, period id and a unique id. toString renders these fields as compact JSON for error
 * reports.
 */
package com.melreria.melreria.cashperiod.sync;

import com.google.gson.JsonObject;
import com.melreria.melreria.cashperiod.db.CashPeriod;

/**
 * Payload for sync error while synchronizing cash periods
 */
@SuppressWarnings({"PMD.DataClass"})
public class CashPeriodSynchronizationPayload {

    private String tenantId;
    private String message;
    private String closed;
    private String cashPeriodId;
    private String uniqueId;

    public CashPeriodSynchronizationPayload(Long tenant, CashPeriod cashPeriod,
                                            String message, String uniqueId) {
        // tenant must be non-null or this line throws NullPointerException. closed becomes "true"
        // or "false", or null when no period is given.
        this.tenantId = tenant.toString();
        this.message = message;
        this.closed = cashPeriod != null ? Boolean.toString(cashPeriod.isClosed()) : null;
        this.cashPeriodId = cashPeriod != null ? cashPeriod.getId() : null;
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Fields that are null are written as JSON null rather than being left out, so every
        // report contains all five keys.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tenantId", tenantId);
        jsonObject.addProperty("message", message);
        jsonObject.addProperty("closed", closed);
        jsonObject.addProperty("cashPeriodId", cashPeriodId);
        jsonObject.addProperty("uniqueId", uniqueId);
        return jsonObject.toString();
    }
}
