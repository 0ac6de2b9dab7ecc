/*
 * Supplies one cached OkHttpClient that attaches a bearer token to each request, fetching or
 * renewing the token on demand and handling server rejections through an authenticator. Token
 * state lives in a volatile AccessTokenHolder that is replaced rather than changed, and each
 * renewal runs in authenticateIfAccessTokenNotValid under the instance monitor. Every time a token
 * is attached, its decoded claims are pushed into RightsRepository and IllicitProductPermission.
 * The user-group check forces a fresh token through a throwaway request, so getOkHttpClient must
 * run before getUser.
 */
package com.melreria.melreria.login.api.http;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.SecureCredentialStore;
import com.melreria.melreria.db.entity.AssignedUserGroup;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.db.entity.UserGroup;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.login.AuthorizationException;
import com.melreria.melreria.login.api.AccessToken;
import com.melreria.melreria.login.api.LoginService;
import com.melreria.melreria.login.api.TenantCredentials;
import com.melreria.melreria.login.api.TokenJson;
import com.melreria.melreria.login.api.UnauthedHelper;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.webservice.users.UserManagement;
import com.melreria.melreria.webservice.users.UsersJsonConverter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class HttpClientHelper {

    private static final String AUTHORIZATION = "AUTHORIZATION";
    private final HttpUtil httpUtil = new HttpUtil();
    private final ConfigRepository configRepository = ConfigRepository.getInstance();
    /**
     * Static, so token fetches in the authenticator are serialized across every instance of this
     * class.
     */
    private static final Object AQUIRE_TOKEN_LOCK = new Object();

    /**
     * Volatile because the interceptor and the authenticator replace the holder on OkHttp threads
     * while other threads read it.
     */
    private volatile AccessTokenHolder accessTokenHolder;
    private OkHttpClient okHttpClient;
    private final Logger logger;
    private final HttpLoginService httpLoginService;

    HttpClientHelper(Retrofit retrofit, Logger logger) {
        accessTokenHolder = new AccessTokenHolder(null, 0);
        this.httpLoginService = new HttpLoginService(retrofit.create(LoginService.class));
        this.logger = logger;
    }

    /**
     * Built once and reused; any context passed on later calls is ignored.
     */
    public OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            okHttpClient = createAuthorizedHttpClient(context);
        }
        return okHttpClient;
    }

    private OkHttpClient createAuthorizedHttpClient(final Context context) {
        return new OkHttpClient.Builder()
                .addInterceptor(authorizationInterceptor())
                .authenticator(createAuthenticator(context))
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private Authenticator createAuthenticator(final Context context) {
        return (route, response) -> {
            Request request = response.request();
            // OkHttp calls this after a rejected response; the header of the rejected request
            // shows whether the last attempt had already given up on authentication.
            String requestedToken = request.headers().get(AUTHORIZATION);

            // A second rejection after INVALID_TOKEN was sent: the user is sent back to login, the
            // rejection is reported, and returning null makes OkHttp stop retrying and pass the
            // rejection on.
            if (accessTokenHolder.isAuthTokenInvalid(requestedToken)) {
                unAuthorizeTokenAndGoBackToLogin(context);
                logger.report(new AuthorizationException(getTenantCredentials().getTenantId(), response));

                return null;
            }
            // Locks are taken in the order AQUIRE_TOKEN_LOCK, then this. Inside the lambda, this
            // is the HttpClientHelper, which is the same monitor the interceptor and
            // authenticateIfAccessTokenNotValid use.
            synchronized (AQUIRE_TOKEN_LOCK) {
              synchronized (this) {
                // Drops the rejected token so that the next line must fetch a new one.
                accessTokenHolder = new AccessTokenHolder((null), SystemClock.elapsedRealtime());
                authenticateIfAccessTokenNotValid();

                Request.Builder newRequest = request.newBuilder();

                if (accessTokenHolder.isTokenValidAndNotExpired()) {
                    authorize(newRequest);
                } else {
                    // No token could be fetched. Within the grace period the rejection is returned
                    // as it is. After it, the request is retried once with INVALID_TOKEN, so the
                    // next rejection takes the login branch above.
                    UnauthedHelper.recordUnauthedCall();
                    if (UnauthedHelper.isInGracePeriod()) {
                        return null;
                    }

                    addUnAuthorizedHeader(newRequest);
                }

                return newRequest.build();
              }
            }
        };
    }

    /**
     * Read afresh on each call, so changed settings apply to the next token fetch.
     */
    private TenantCredentials getTenantCredentials() {
        return new TenantCredentials(httpUtil.getConfigValue("tenant"),
                httpUtil.getConfigValue("cash_register_username"),
                SecureCredentialStore.getInstance().getPassword());
    }

    private void addUnAuthorizedHeader(Request.Builder newRequest) {

        newRequest.header(AUTHORIZATION, AccessTokenHolder.INVALID_TOKEN);
    }

    /**
     * The UI callback is posted to the main thread, and the holder is emptied so the next request
     * starts a new authentication.
     */
    private void unAuthorizeTokenAndGoBackToLogin(final Context context) {
        httpUtil.runOnUiThread(() -> ((ApplicationState) context.getApplicationContext()).unauthorizedAccess());

        accessTokenHolder = new AccessTokenHolder(null, SystemClock.elapsedRealtime());
    }

    private Interceptor authorizationInterceptor() {
        return chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder()
                    .header("Accept", "application/json");

            // The token is ensured under the monitor, but the request is sent outside it, so other
            // requests can check the token while this one is in flight.
            synchronized (this) {
                authenticateIfAccessTokenNotValid();

                // Without a valid token the request goes out with no AUTHORIZATION header, and any
                // rejection reaches the authenticator.
                if (accessTokenHolder.isTokenValidAndNotExpired()) {
                    authorize(requestBuilder);
                }
            }

            Request modifiedRequest = requestBuilder.method(request.method(), request.body()).build();

            return chain.proceed(modifiedRequest);
        };
    }

    /**
     * Runs on every authorized request, so rights are derived again from the current token's
     * claims each time.
     */
    private void authorize(Request.Builder requestBuilder) {
        addAuthorizationHeader(requestBuilder);
        addLanguageHeader(requestBuilder);

        TokenJson tokenJson = accessTokenHolder.formatAccessTokenToJson();
        if (tokenJson != null) {
            updateUserRights(tokenJson);
        }
    }

    private void updateUserRights(TokenJson tokenJson) {
        RightsRepository.getInstance().setLoyaltyRights(tokenJson.getResourceAccess().hasLoyaltyRights());
        RightsRepository.getInstance().setCrmRights(tokenJson.getResourceAccess().hasCrmRights());
        RightsRepository.getInstance().setQrCodeRights(tokenJson.getResourceAccess().hasQrCodeRights());
        RightsRepository.getInstance().setZvtRights(tokenJson.getResourceAccess().hasZvtRights());
        RightsRepository.getInstance().setScanProductsRights(tokenJson.getResourceAccess().hasScanProductsRights());
        RightsRepository.getInstance().setInvoiceManagementRights(tokenJson.getResourceAccess().hasPayByInvoiceRights());
        RightsRepository.getInstance().setMultipleBasketFeatureRights(tokenJson.getResourceAccess().hasMultipleBasketFeatureRights());
        RightsRepository.getInstance().setDragAndDropFeatureRights(tokenJson.getResourceAccess().hasDragAndDropFeatureRights());
        RightsRepository.getInstance().setVoucherRights(tokenJson.getResourceAccess().hasVoucherRights());
        RightsRepository.getInstance().setProductActivationRights(tokenJson.getResourceAccess().hasProductActivationRights());
        RightsRepository.getInstance().setVelnorenRights(tokenJson.getResourceAccess().hasVelnorenRights());
        RightsRepository.getInstance().setReadOnlyRights(tokenJson.getResourceAccess().hasReadOnlyRights());
        RightsRepository.getInstance().setCashRecyclerRights(tokenJson.getResourceAccess().hasCashRecyclerRights());
        IllicitProductPermission.get().setCannabisTokenPermission(tokenJson.getResourceAccess().hasCannabisRights());

        // INVOICE_DOWN_PAYMENT is removed from the shared list of manual types. Nothing in this
        // class adds it back, so the removal lasts even if a later token grants the right.
        if (!tokenJson.getResourceAccess().hasPayByInvoiceRights()) {
            TransactionType.getManualTransactionTypes().remove(TransactionType.INVOICE_DOWN_PAYMENT);
        }
    }

    private void addLanguageHeader(Request.Builder builder) {
        // The bare language code of the default locale, for example "de" for a German locale.
        String language = Locale.getDefault().getLanguage();
        builder.header("Accept-Language", language);
    }

    private void addAuthorizationHeader(Request.Builder requestBuilder) {
        requestBuilder.header(AUTHORIZATION, accessTokenHolder.formatTokenForHeader());
    }


    /**
     * Callers fetch one at a time because the method is synchronized. When the token is missing,
     * invalid or past its first third, RefreshTokenHelper gets the current holder and the
     * credentials. The holder is then replaced with the result and a new timestamp even when the
     * result is null, so the next check tries again.
     */
    synchronized private void authenticateIfAccessTokenNotValid() throws AuthorizationException {
        if (!accessTokenHolder.isTokenValidAndNotExpired()) {
            RefreshTokenHelper refreshTokenHelper = new RefreshTokenHelper(accessTokenHolder, httpLoginService, getTenantCredentials());
            AccessToken newToken = refreshTokenHelper.refreshToken();
            if (newToken != null) {
                UnauthedHelper.resetGracePeriod();
            }

            accessTokenHolder = new AccessTokenHolder(newToken, SystemClock.elapsedRealtime());
        }
    }

    public retrofit2.Response<?> getLoginStatus(String tenantUrl, String username, String password) throws AuthorizationException {
        return httpLoginService.getLoginStatus(tenantUrl, username, password);
    }


    /**
     * An IOException from the user lookup counts as not authorized.
     */
    public boolean isLoggedInUserAuthorized(Long userId) {
        try {
            User user = getUser(userId);
            return isAuthorized(user);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True as soon as any assigned group is in the allowed set; a null user, or a user with no
     * groups, gives false.
     */
    private boolean isAuthorized(User user) {
        if (user == null) {
            return false;
        }
        for (AssignedUserGroup assignedUserGroup : user.getAssignedUserGroup()) {
            Set<UserGroup> allowedUserGroups = AssignedUserGroup.Companion.getALLOWED_USER_GROUPS();
            if (allowedUserGroups.contains(assignedUserGroup.userGroup())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters: the token is dropped, the throwaway call makes the interceptor fetch a
     * new one, and that token's sub claim then identifies the caller in the real lookup. If no
     * token could be fetched, the claims are null and so is the result.
     */
    public User getUser(Long userId) throws IOException {
        UserManagement userManagement = getUserManagement();

        makeAccessTokenNull();
        fakeApiCall(userId, userManagement);

        TokenJson tokenJson = accessTokenHolder.formatAccessTokenToJson();
        if (tokenJson != null) {
            Call<User> userCall = userManagement.getUser(userId, tokenJson.getUserId());
            return userCall.execute().body();
        }

        return null;

    }

    /**
     * Forces a new token without sending a request, by emptying the holder before the validity
     * check.
     */
    public void clearAndGetNewAccessToken() throws AuthorizationException {
        makeAccessTokenNull();
        authenticateIfAccessTokenNotValid();
    }

    private void makeAccessTokenNull() {
        accessTokenHolder = new AccessTokenHolder(null, SystemClock.elapsedRealtime());
    }

    private void fakeApiCall(Long userId, UserManagement userManagement) {
        // Runs a request through the interceptor so a fresh access token is obtained;
        // the result and any error are ignored.
        try {
            userManagement.getUser(userId, "").execute();
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds a new Retrofit on each call over the cached okHttpClient, so requests pass through
     * the interceptor and authenticator; UsersJsonConverter handles List bodies.
     */
    private UserManagement getUserManagement() {
        String baseUrl = ServiceType.STANDARD.getHost();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(List.class, new UsersJsonConverter())
                .create();
        Retrofit userService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return userService.create(UserManagement.class);
    }
}
