/*
 * Holds the fields of a token-endpoint reply, filled by Gson from keys that match the field names,
 * and decides whether the access or refresh token may still be used. Both checks measure from a
 * start time in SystemClock.elapsedRealtime milliseconds. They allow only the first third of the
 * stated lifetime.
 */
package com.melreria.melreria.login.api;

import android.os.SystemClock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessToken {
    private String access_token;
    private String token_type;
    private String refresh_token;
    private int expires_in;
    private int refresh_expires_in;
    private ResourceAccess resourceAccess;

    @Expose
    @SerializedName("sub")
    private String userId;

    public ResourceAccess getResourceAccess() {
        return resourceAccess;
    }

    void setResourceAccess(ResourceAccess resourceAccess) {
        this.resourceAccess = resourceAccess;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public int getExpiresInSeconds() {
        return expires_in;
    }

    public int getRefreshExpiresInSeconds() {
        return refresh_expires_in;
    }

    public boolean refreshTokenIsNotExpired(long startTokenTimestamp) {
        long currentTimeStamp = SystemClock.elapsedRealtime();

        // Safety margin is 2/3 of the lifetime value
        long safetyMarginSeconds = (getRefreshExpiresInSeconds() * 2L) / 3L;

        // Example: refresh_expires_in 1800 gives a margin of 1200 s, so this stays true for 600000
        // ms after the start. Integer division lets a 1 s lifetime keep its full second, and a
        // lifetime of 0 gives false.
        return currentTimeStamp < startTokenTimestamp + 1000L * (getRefreshExpiresInSeconds() - safetyMarginSeconds);
    }

    public boolean accessTokenIsNotExpired(long startTokenTimestamp) {
        long currentTimeStamp = SystemClock.elapsedRealtime();

        // Safety margin is 2/3 of the lifetime value
        long safetyMarginSeconds = (getExpiresInSeconds() * 2L) / 3L;

        return currentTimeStamp < startTokenTimestamp + 1000L * (getExpiresInSeconds() - safetyMarginSeconds);
    }
}
