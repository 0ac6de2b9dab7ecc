/*
 * Signals a tenant authorization failure as an IOException. The message is either the tenant id
 * next to a wrapped cause, or a JSON summary of a rejected HTTP response.
 */
package com.melreria.melreria.login;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Response;

public class AuthorizationException extends IOException {

    public AuthorizationException(String tenantId, Throwable cause) {
        super(tenantId, cause);
    }

    public AuthorizationException(String tenantId, Response response) {
        super(String.format("Tenant logged out:\n%s", exceptionMessage(tenantId, response)));
    }

    /**
     * Builds a JSON string from the encoded URL path, without host or query, e.g.
     * {"tenantId":"t1","url":"/api/login","responseCode":401,"message":"Unauthorized"}.
     */
    private static String exceptionMessage(String tenantId, Response response) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tenantId", tenantId);
        jsonObject.addProperty("url", response.request().url().encodedPath());
        jsonObject.addProperty("responseCode", response.code());
        jsonObject.addProperty("message", response.message());
        return jsonObject.toString();
    }
}
