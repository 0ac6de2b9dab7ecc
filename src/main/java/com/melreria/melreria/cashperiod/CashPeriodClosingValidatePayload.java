package com.melreria.melreria.cashperiod;

import com.google.gson.JsonObject;
import com.melreria.melreria.cashperiod.db.CashPeriod;

/**
 * Payload for a cash period that failed the closing validation: the broken rule, the tenant and
 * the period (null when the period itself is missing).
 */
@SuppressWarnings({"PMD.DataClass"})
public class CashPeriodClosingValidatePayload {

    private final String message;
    private final String tenantId;
    private final String cashPeriodId;
    private final String closed;

    public CashPeriodClosingValidatePayload(String message, Long tenantId, CashPeriod cashPeriod) {
        this.message = message;
        this.tenantId = tenantId != null ? tenantId.toString() : null;
        this.cashPeriodId = cashPeriod != null ? cashPeriod.getId() : null;
        this.closed = cashPeriod != null ? Boolean.toString(cashPeriod.isClosed()) : null;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Null fields are written as JSON null rather than left out.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message", message);
        jsonObject.addProperty("tenantId", tenantId);
        jsonObject.addProperty("cashPeriodId", cashPeriodId);
        jsonObject.addProperty("closed", closed);
        return jsonObject.toString();
    }
}
