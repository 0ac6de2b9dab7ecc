/*
 * Obtains a fresh access token for one tenant. While the holder reports the refresh token valid,
 * it tries that token up to six times, then falls back to a full login with the stored credentials
 * when no token results. Failures of single refresh attempts are logged and retried rather than
 * thrown.
 */
package com.melreria.melreria.login.api.http;

import android.util.Log;

import com.melreria.melreria.login.AuthorizationException;
import com.melreria.melreria.login.api.AccessToken;
import com.melreria.melreria.login.api.TenantCredentials;

import java.io.IOException;

import retrofit2.Response;

public class RefreshTokenHelper {
    private static final String TAG = "RefreshTokenHelper";
    private final AccessTokenHolder accessTokenHolder;
    private final HttpLoginService httpLoginService;
    private final TenantCredentials credentials;
    private static final int REFRESH_TOKEN_TRIES = 6;

    RefreshTokenHelper(AccessTokenHolder accessTokenHolder,
                       HttpLoginService httpLoginService,
                       TenantCredentials credentials) {
        this.accessTokenHolder = accessTokenHolder;
        this.httpLoginService = httpLoginService;
        this.credentials = credentials;
    }

    public AccessToken refreshToken() throws AuthorizationException {
        AccessToken accessToken = null;
        // The same validity check guards the retry loop, so an expired refresh token goes straight
        // to login without any wait.
        if (accessTokenHolder.isRefreshTokenValidAndNotExpired()) {
            accessToken = tryToRefreshToken();
        }
        // A null here covers every refresh failure: all tries used up, the token expiring
        // mid-loop, or no stored refresh token.
        if (accessToken == null) return httpLoginService.login(credentials);
        return accessToken;
    }

    private AccessToken tryToRefreshToken() {
        int tries = 0;
        AccessToken accessToken = null;
        // Expiry is rechecked on each pass, so a token that runs out between attempts ends the
        // loop early.
        while (accessToken == null && tries < REFRESH_TOKEN_TRIES && accessTokenHolder.isRefreshTokenValidAndNotExpired()) {
            try {
                tries++;
                if (accessTokenHolder.getRefreshToken() != null) {
                    accessToken = refreshToken(accessTokenHolder.getRefreshToken());
                    // The wait between attempts grows linearly: 2, 4, ... 10 s, up to 30 s over six attempts.
                    if (accessToken == null && tries < REFRESH_TOKEN_TRIES) {
                        Thread.sleep(tries * 2 * 1000L);
                    }
                } else {
                    break;
                }
            } catch (InterruptedException | IOException e) {
                Log.w(TAG, "Failed to refresh token", e);
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            }
        }
        return accessToken;
    }

    private AccessToken refreshToken(String refreshTokenAsTxt) throws IOException {
        Response<AccessToken> refreshTokenResponse =
                httpLoginService.getRefreshedToken(
                        credentials.getTenantId(), refreshTokenAsTxt
                );
        // A non-2xx reply returns null so the loop retries. A successful reply with an empty body
        // also yields null.
        if (refreshTokenResponse.isSuccessful()) {
            return refreshTokenResponse.body();
        } else {
            return null;
        }
    }
}
