/*
 * Retrofit description of the endpoint that receives user analytics events. Each event is posted
 * for one tenant.
 */
package com.melreria.melreria.analytics.user.model.api;

import com.melreria.melreria.analytics.user.model.data.UserAnalytics;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserAnalyticsManagement {

    String SERVICE_NAME = "UserActionService";

    String USER_ACTION_PATH = "userActions";

    /**
     * For tenant 42 the request is a POST to "UserActionService/42/userActions", with the event as
     * the body.
     */
    @POST(SERVICE_NAME+ "/{tenant_id}/"+USER_ACTION_PATH)
    Call<Void> uploadUserAnalytic(@Path("tenant_id") Long tenantId, @Body UserAnalytics userAnalytics);
}
