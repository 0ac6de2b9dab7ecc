/*
 * Declares Retrofit calls that post form-encoded requests to the token endpoint and parse the
 * reply as an AccessToken. The endpoint is resolved against the host that BuildVariable supplies.
 * One call exchanges an authorization code; the other exchanges a refresh token.
 */
package com.melreria.melreria.sumup;

import com.melreria.melreria.sumup.authorization.AccessToken;
import com.melreria.melreria.util.BuildVariable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SumUpService {
    String BASE_URI = BuildVariable.getSumUpHost();
    String TOKENS_ENDPOINT = "token";

    @FormUrlEncoded
    @POST(TOKENS_ENDPOINT)
    Call<AccessToken> authorizeWithCode(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("redirect_uri") String redirectUri,
            @Field("code") String code
    );

    /**
     * Sends no redirect_uri or code; the caller's token travels in the refresh_token field
     * instead.
     */
    @FormUrlEncoded
    @POST(TOKENS_ENDPOINT)
    Call<AccessToken> refreshToken(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("refresh_token") String refreshToken
    );

}
