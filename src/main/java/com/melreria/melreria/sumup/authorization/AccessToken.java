package com.melreria.melreria.sumup.authorization;

import com.google.gson.annotations.SerializedName;

/**
 * Token answer of the SumUp OAuth token endpoint (authorization_code and refresh_token grants).
 */
public class AccessToken {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires_in")
    public int expiresIn;
}
