/*
 * Runs the token-endpoint calls of LoginService for a tenant, taking the path prefix from
 * KeycloakProvider and the realm from the tenant value. Password grants back getLoginStatus and
 * login, and the refresh grant backs getRefreshedToken. Each call blocks the calling thread
 * through execute().
 */
package com.melreria.melreria.login.api.http;

import com.melreria.melreria.login.AuthorizationException;
import com.melreria.melreria.login.api.AccessToken;
import com.melreria.melreria.login.api.LoginService;
import com.melreria.melreria.login.api.TenantCredentials;
import com.melreria.melreria.webservice.keycloak.KeycloakProvider;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class HttpLoginService {

    public static final String TAG = "HttpLoginService";

    private final LoginService loginService;
    private final HttpUtil httpUtil = new HttpUtil();

    HttpLoginService(LoginService loginService) {
        this.loginService = loginService;
    }

    /**
     * Returns the raw response, so callers see failed status codes; only thrown exceptions are
     * wrapped in AuthorizationException.
     */
    public Response<?> getLoginStatus(String tenantUrl, String username, String password) throws AuthorizationException {
        try {
            return accessToken(tenantUrl, username, password);
        } catch (Exception e) {
            throw new AuthorizationException("Failed to get login status", e);
        }
    }

    /**
     * The tenant id is passed as the tenant URL argument. A non-success status gives null, while
     * an exception becomes an AuthorizationException.
     */
    public AccessToken login(TenantCredentials tenantCredentials) throws AuthorizationException {
        try {
            Response<AccessToken> login = accessToken(tenantCredentials.getTenantId(), tenantCredentials.getUser(), tenantCredentials.getPassword());
            if (login.isSuccessful()) {
                return login.body();
            }
        } catch (Exception e) {
            throw new AuthorizationException("Failed to login", e);
        }
        return null;
    }

    /**
     * Sends the fixed client id and the password grant type along with the given credentials.
     */
    private Response<AccessToken> accessToken(String tenantUrl, String username, String password) throws IOException {
        Call<AccessToken> call = loginService.getAccessToken(
                KeycloakProvider.getInstance().getKeycloakPrefix(tenantUrl),
                httpUtil.getRealmName(tenantUrl),
                username,
                password,
                LoginService.CLIENT_ID,
                LoginService.GRANT_TYPE_PSW_KEY);

        return call.execute();
    }

    /**
     * Unlike the methods above, this passes an IOException on unwrapped.
     */
    public Response<AccessToken> getRefreshedToken(String tenantUrl, String refreshToken) throws IOException {
        Call<AccessToken> accessTokenCall = loginService.refreshToken(
                KeycloakProvider.getInstance().getKeycloakPrefix(tenantUrl),
                httpUtil.getRealmName(tenantUrl),
                refreshToken,
                LoginService.CLIENT_ID,
                LoginService.GRANT_TYPE_REFRESH_TOKEN);

        return accessTokenCall.execute();
    }
}
