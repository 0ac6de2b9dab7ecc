/*
 * Pairs one AccessToken, which may be null, with the elapsedRealtime at which it was received.
 * From that pair it derives the header value, the decoded claims and validity. No method changes
 * either field, so HttpClientHelper swaps in a new holder whenever the token changes.
 */
package com.melreria.melreria.login.api.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melreria.melreria.login.api.AccessToken;
import com.melreria.melreria.login.api.JwtUtils;
import com.melreria.melreria.login.api.TokenJson;

public class AccessTokenHolder {
    /**
     * Sentinel put into the AUTHORIZATION header after authentication failed; if a request
     * carrying it is rejected again, the authenticator stops retrying.
     */
    static final String INVALID_TOKEN = "INVALID_TOKEN";
    private AccessToken token;
    private long tokenReceivedTimestamp;
    private Gson gson;

    AccessTokenHolder(AccessToken token, long tokenReceivedTimestamp) {
        gson = new Gson();
        this.token = token;
        this.tokenReceivedTimestamp = tokenReceivedTimestamp;
    }

    String getRefreshToken() {
        if (token != null && token.getRefreshToken() != null) {
            return token.getRefreshToken().trim();
        }
        return null;
    }

    String getAccessToken() {
        if (token != null && token.getAccessToken() != null) {
            return token.getAccessToken();
        }
        return null;
    }

    AccessToken getToken(){
        return token;
    }

    /**
     * Type "Bearer " and token "abc" give "Bearer abc", with each part trimmed; without a token
     * the value is empty.
     */
    String formatTokenForHeader()
    {
        if(token != null){
            return token.getTokenType().trim() + " " + token.getAccessToken().trim();
        }
        return "";
    }

    /**
     * Returns null without a token; otherwise the JWT payload is decoded and mapped onto
     * TokenJson.
     */
    TokenJson formatAccessTokenToJson(){
        AccessToken accessToken = getToken();
        if (accessToken != null)
        {
            String jwtDecoded = JwtUtils.decoded(accessToken.getAccessToken());
            return gson.fromJson(jwtDecoded, TokenJson.class);
        }
        return null;
    }

    boolean isValidAccessToken() {
        return token != null &&
                !TextUtils.isEmpty(token.getTokenType()) &&
                !TextUtils.isEmpty(token.getAccessToken());
    }

    /**
     * True only while the type and the token are both non-empty and the first third of the
     * lifetime has not passed.
     */
    boolean isTokenValidAndNotExpired() {
        AccessToken accessToken = getToken();
        return (accessToken != null &&
                isValidAccessToken() &&
                accessToken.accessTokenIsNotExpired(tokenReceivedTimestamp));
    }

    boolean isRefreshTokenValidAndNotExpired() {
        return getRefreshToken() != null && refreshTokenIsNotExpired();
    }

    private boolean refreshTokenIsNotExpired() {
        return token != null && token.refreshTokenIsNotExpired(tokenReceivedTimestamp);
    }

    boolean isAuthTokenInvalid(String token) {
        return token != null && token.equals(INVALID_TOKEN);
    }
}
