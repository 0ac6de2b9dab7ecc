/*
 * Retrofit declaration of the OpenID Connect token endpoint. Both calls POST form fields to the
 * same path: one sends a username and password, the other a refresh token.
 */
package com.melreria.melreria.login.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginService {

    /**
     * Values for the grant_type form field: the password grant for getAccessToken and the
     * refresh_token grant for refreshToken.
     */
    String GRANT_TYPE_PSW_KEY = "password";
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    String CLIENT_ID = "frontend";
    String TENANT_PREFIX = "tenant_";

    String LOGIN_PATH = "/{prefix}/realms/{realm}/protocol/openid-connect/token";

    @POST(LOGIN_PATH)
    @FormUrlEncoded
    Call<AccessToken> getAccessToken(@Path("prefix") String prefix,
                                     @Path("realm") String realm,
                                     @Field("username") String username,
                                     @Field("password") String password,
                                     @Field("client_id") String clientId,
                                     @Field("grant_type") String grantType);


    @POST(LOGIN_PATH)
    @FormUrlEncoded
    Call<AccessToken> refreshToken(@Path("prefix") String prefix,
                                   @Path("realm") String realm,
                                   @Field("refresh_token") String refreshToken,
                                   @Field("client_id") String clientId,
                                   @Field("grant_type") String grantType);
}
