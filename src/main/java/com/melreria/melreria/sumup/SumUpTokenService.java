/*
 * Declares two Retrofit form POSTs to the same token endpoint on the host from BuildVariable. One
 * exchanges a refresh token for an AccessToken, and the other exchanges an authorization code for
 * one.
 */
package com.melreria.melreria.sumup;

import com.melreria.melreria.sumup.authorization.AccessToken;
import com.melreria.melreria.util.BuildVariable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SumUpTokenService {

    String TOKENS_ENDPOINT = "token";
    String BASE_URI = BuildVariable.getSumUpHost();

    @FormUrlEncoded
    @POST(TOKENS_ENDPOINT)
    Call<AccessToken> refreshToken(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("refresh_token") String refreshToken
    );


    /**
     * Differs from refreshToken only in sending redirect_uri and code instead of refresh_token;
     * the caller passes grant_type for both.
     */
    @FormUrlEncoded
    @POST(TOKENS_ENDPOINT)
    Call<AccessToken> authorizeWithCode(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("redirect_uri") String redirectUri,
            @Field("code") String code
    );

}
