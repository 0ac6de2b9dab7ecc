package com.melreria.melreria.sumup.authorization;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token answer of the SumUp token endpoint (authorization code or refresh token grant).
 * expiresIn is in seconds.
 */
public class AccessToken {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("expires_in")
    public int expiresIn;
}
