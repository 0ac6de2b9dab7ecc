/*
 * Declares the Retrofit endpoints for fetching app versions, plus the JSON key names that
 * AppVersionListJsonConverter reads. getAppVersions issues a GET on the service path for one
 * tenant, with the app id, a changed-from bound and the Android SDK level as query parameters.
 * getAppVersionsNext fetches whatever URL it is given, so a follow-up link can be requested as it
 * stands. Both return an AppVersionList.
 */
package com.melreria.melreria.appversion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppVersionManagement {

    String SERVICE_NAME = "CashRegisterManagement";
    String APP_VERSIONS_PATH = "app_versions";
    String QUERY_PARAM_APP_ID = "app_id";
    String QUERY_PARAM_CHANGED_FROM_INCL = "changed_from_incl";
    String QUERY_PARAM_ANDROID_SDK = "android_sdk";

    /**
     * These must match the server's JSON keys exactly; the converter looks up each field by these
     * strings.
     */
    String JSON_VERSION_ID = "versionId";
    String JSON_APP_ID = "appId";
    String JSON_VERSION_CODE = "versionCode";
    String JSON_VERSION_NAME = "versionName";
    String JSON_CREATION_TIMESTAMP = "creationTimestamp";
    String JSON_VALID_TO_CLOSED_TIMESTAMP = "validToClosedTimestamp";
    String JSON_VALID_FROM_TIMESTAMP = "validFromTimestamp";
    String JSON_VALID_TO_TIMESTAMP = "validToTimestamp";
    String JSON_APK_URI = "apkUri";
    String JSON_MANUAL_URI = "manualUri";
    String JSON_RELEASE_NOTES_URI = "releaseNotesUri";

    /**
     * For example, tenantId 7, appId "pos", changedFromIncl 0 and androidSdk 29 request
     * CashRegisterManagement/7/app_versions?app_id=pos&changed_from_incl=0&android_sdk=29 relative
     * to the base URL.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + APP_VERSIONS_PATH)
    Call<AppVersionList> getAppVersions(@Path("tenant_id") Long tenantId, @Query(QUERY_PARAM_APP_ID) String appId,
                                        @Query(QUERY_PARAM_CHANGED_FROM_INCL) long changedFromIncl,
                                        @Query(QUERY_PARAM_ANDROID_SDK) int androidSdk);

    @GET
    Call<AppVersionList> getAppVersionsNext(@Url String url);
}
