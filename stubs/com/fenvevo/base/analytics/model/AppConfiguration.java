// Stand-in for the card-reader SDK's com.fenvevo.base.analytics.model.AppConfiguration: the host
// app's identity as the SDK's monitoring reports it.
package com.fenvevo.base.analytics.model;

public class AppConfiguration {

    private final String applicationId;
    private final int applicationVersionCode;
    private final String applicationVersionName;
    private final boolean internalBuild;

    public AppConfiguration(String applicationId, int applicationVersionCode, String applicationVersionName,
                            boolean internalBuild) {
        this.applicationId = applicationId;
        this.applicationVersionCode = applicationVersionCode;
        this.applicationVersionName = applicationVersionName;
        this.internalBuild = internalBuild;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getApplicationVersionCode() {
        return applicationVersionCode;
    }

    public String getApplicationVersionName() {
        return applicationVersionName;
    }

    public boolean isInternalBuild() {
        return internalBuild;
    }
}
