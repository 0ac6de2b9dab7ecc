/*
 * Uploads a single user analytics event to the server through the Retrofit interface
 * UserAnalyticsManagement. Success is reduced to a boolean: a network error or a non-2xx response
 * both yield false.
 */
package com.melreria.melreria.analytics.user.model.api;

import com.melreria.melreria.analytics.user.model.data.UserAnalytics;
import com.melreria.melreria.commons.Engine;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.logging.ExceptionReporter;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

public class UserAnalyticsEngine extends Engine {

    public UserAnalyticsEngine(OkHttpClient okHttpClient) {
        super(okHttpClient, UserAnalyticsManagement.class, null, null);
    }

    /**
     * execute runs the call synchronously and blocks the calling thread. An IOException is
     * recorded and leaves the response null, so the method returns false.
     */
    public boolean uploadUserAnalytic(Long tenantId, UserAnalytics userAnalytic) {

        Call<Void> uploadUserActionCall = ((UserAnalyticsManagement) getService(ServiceType.STANDARD)).uploadUserAnalytic(tenantId, userAnalytic);
        Response<Void> response = null;
        try {
            response = uploadUserActionCall.execute();
        } catch (IOException e) {
            ExceptionReporter.recordException(e);
        }
        return response != null && response.isSuccessful();
    }

}
