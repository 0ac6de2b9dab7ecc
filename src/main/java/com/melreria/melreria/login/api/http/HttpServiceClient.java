/*
 * Single, process-wide entry point for authentication HTTP calls. One eagerly created instance
 * builds a Retrofit client against the default auth host, using Gson conversion and an OkHttp
 * client that sets an Accept header and 20-second read and connect timeouts. Login, authorization
 * checks, token renewal and handing out an OkHttp client for other services are all delegated to
 * one HttpClientHelper built around that Retrofit instance.
 */
package com.melreria.melreria.login.api.http;

import android.content.Context;

import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.login.AuthorizationException;
import com.melreria.melreria.util.BuildVariable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpServiceClient {
    /**
     * -1 lies outside the HTTP status range, so it cannot be mistaken for a real server response
     * code.
     */
    public static final int CONNECTION_ERROR_CODE = -1;
    public static final int CONNECTION_SUCCESS = 200;
    public static final int CONNECTION_ERROR_NOT_FOUND = 404;
    public static final int CONNECTION_ERROR_LOGIN_FAILED = 401;
    public static final int CONNECTION_ERROR_TEMP_PWD = 400;

    private final Retrofit retrofit;
    private final HttpClientHelper httpClientHelper;

    /**
     * Built during class initialization, so the Retrofit client and helper exist before the first
     * getInstance() call returns.
     */
    private static final HttpServiceClient INSTANCE = new HttpServiceClient();

    public static HttpServiceClient getInstance() {
        return INSTANCE;
    }

    private HttpServiceClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BuildVariable.getDefaultAuthHost())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createAuthorizationHttpClient())
                .build();
        httpClientHelper = new HttpClientHelper(retrofit, ExceptionReporter.INSTANCE);
    }

    public Response<?> getLoginStatus(String userName, String password, String tenantId) throws AuthorizationException {
        return httpClientHelper.getLoginStatus(userName, password,tenantId);
    }

    public OkHttpClient getOkHttpClient(Context context) {
        return httpClientHelper.getOkHttpClient(context);
    }

    private synchronized OkHttpClient createAuthorizationHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // header() replaces any Accept value already present. method() reuses the
                    // original verb and body, so only the header changes.
                    Request original = chain.request();
                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Accept", "application/x-www-form-urlencoded")
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                })
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public boolean isLoggedInUserAuthorized(String tenantId) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric id. Because it does
        // not trim, " 42" with a leading space also fails.
        return httpClientHelper.isLoggedInUserAuthorized(Long.valueOf(tenantId));
    }

    public void clearAndGetNewAccessToken() throws AuthorizationException {
        this.httpClientHelper.clearAndGetNewAccessToken();
    }
}
