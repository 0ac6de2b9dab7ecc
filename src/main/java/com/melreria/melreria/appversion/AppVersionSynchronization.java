/*
 * Fetches app version records changed since the newest stored changed_at and merges them into the
 * local table. After each response it either starts downloading a new build or clears the
 * new-release notification. syncFromBackend sends the first request through handleCall, and
 * createNextCall builds the request for a follow-up URL. Each AppVersionList received goes to
 * handleResponse, which does the merge through AppVersionRepository. Nothing is sent to the
 * backend.
 */
package com.melreria.melreria.appversion;

import android.content.Context;
import android.os.Build;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.notification_center.NotificationCenter;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class AppVersionSynchronization extends BaseSynchronizationTask<AppVersionList> {

    private final AppVersionManagement service;
    private final Long tenantId;
    private final Context context;
    private final DownloadAppHandler downloadAppHandler;


    public AppVersionSynchronization(Context context, Long tenantId, OkHttpClient httpClient, DownloadAppHandler downloadAppHandler) throws IOException {
        super(String.valueOf(tenantId));
        this.context = context;
        this.tenantId = tenantId;
        this.downloadAppHandler = downloadAppHandler;
        // The Retrofit service decodes response bodies into AppVersionList with the given JSON
        // converter.
        service = getServiceFor(AppVersionManagement.class, httpClient, AppVersionList.class, new AppVersionListJsonConverter());
    }

    @Override
    public void syncToBackend() throws IOException {

    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        final String appId = ((ApplicationState)context.getApplicationContext()).getApplicationId();
        // With an empty table this is 0, so the first sync asks for every version of this app.
        final long lastAppVersionSync = AppVersionRepository.getLastAppVersionSync();
        // The device's Android API level is sent with the tenant, app id and last sync time.
        int sdkVersion = Build.VERSION.SDK_INT;

        final Call<AppVersionList> call = service.getAppVersions(tenantId, appId, lastAppVersionSync, sdkVersion);
        handleCall(call);
    }

    @Override
    protected Call<AppVersionList> createNextCall(String url) {
        return service.getAppVersionsNext(url);
    }

    /**
     * Each version is looked up by version_id and added if new, otherwise updated. The download
     * decision covers only the versions in this one list: if any is an update, one download is
     * started after the loop; if none is, the "NewReleaseId" notification is removed. The results
     * of add and update are not checked.
     */
    @Override
    protected void handleResponse(AppVersionList list) throws IOException {

        boolean needsToDownloadNewVersion = false;
        for (AppVersion newAppVersion : list) {

            final AppVersion oldAppVersion = AppVersionRepository.getById(newAppVersion.getVersionId());

            if (newAppVersion.isAnUpdate()) {
                needsToDownloadNewVersion = true;
            }

            if (oldAppVersion == null) {
                AppVersionRepository.add(newAppVersion);
            } else {
                // Keeps the path of an APK already downloaded locally, which the incoming record
                // would otherwise overwrite on update.
                newAppVersion.setLocalApkUri(oldAppVersion.getLocalApkUri());
                AppVersionRepository.update(newAppVersion);
            }
        }

        if(needsToDownloadNewVersion) {
            downloadAppHandler.downloadNewAppVersion();
        } else {
            NotificationCenter.getInstance().removeNotification("NewReleaseId");
        }
    }
}
