/*
 * Holds what is known about a failed sync request (request body, error body, status code and an
 * optional URL) and renders it as an indented JSON object with the tenant id added for error
 * reports. The three-argument constructor leaves the URL null.
 */
package com.melreria.melreria.sync;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public class SyncExceptionPayload {
    private final String requestBody;
    private final String responseErrorBody;
    private final Integer responseCode;
    private final String url;

    public SyncExceptionPayload(String requestBody, String responseErrorBody, Integer responseCode, String url) {
        this.requestBody = requestBody;
        this.responseErrorBody = responseErrorBody;
        this.responseCode = responseCode;
        this.url = url;
    }

    public SyncExceptionPayload(String requestBody, String responseErrorBody, Integer responseCode) {
        this(requestBody, responseErrorBody, responseCode, null);
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    /**
     * Uses Gson's JsonWriter with two-space indent; null fields are written as JSON null, so a
     * payload built without a URL shows "url": null.
     */
    public String toString(String tenantId) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonWriter writer = new JsonWriter(stringWriter);
        writer.setIndent("  ");
        writer.beginObject();
        writer.name("url");
        writer.value(url);
        writer.name("request_body");
        writer.value(requestBody);
        writer.name("response_body");
        writer.value(responseErrorBody);
        writer.name("response_code");
        writer.value(responseCode);
        writer.name("tenant_id");
        writer.value(tenantId);
        writer.endObject();
        return stringWriter.toString();
    }
}
