/*
 * Pushes locally stored user analytics events for one tenant to the server. sync reads the
 * not-synced events from the repository and uploads each one separately. Only events whose upload
 * succeeds are marked done in the repository, so failed ones stay for a later sync. Download and
 * save do nothing.
 */
package com.melreria.melreria.analytics.user.model.api;

import com.melreria.melreria.analytics.user.model.data.UserAnalytics;
import com.melreria.melreria.analytics.user.model.repository.UserAnalyticRepository;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.sync.Synchroniser;

import java.util.List;

public class UserAnalyticsSynchronization extends Synchroniser<List<UserAnalytics>> {

    /**
     * Fixed at construction and sent as the path parameter of every upload.
     */
    private Long tenantId;

    public UserAnalyticsSynchronization(UserAnalyticsEngine userAnalyticsEngine, Long tenantId) {
        super(userAnalyticsEngine);
        this.tenantId = tenantId;
    }

    @Override
    public void syncDownload() {

    }

    @Override
    public void syncUpload(List<UserAnalytics> userAnalytics) {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " sync Triggered");

        // Each event is uploaded on its own, and a failure does not stop the loop. An empty list
        // sends nothing.
        for (UserAnalytics userAnalytic : userAnalytics) {
            boolean success = getEngine().uploadUserAnalytic(tenantId, userAnalytic);
            if (success)
                UserAnalyticRepository.setSyncDone(userAnalytic);
        }
    }

    @Override
    public UserAnalyticsEngine getEngine() {
        return (UserAnalyticsEngine) super.getEngine();
    }

    @Override
    public void save(List<UserAnalytics> userAnalytics) {

    }

    @Override
    public void sync() {
        List<UserAnalytics> userAnalytics = UserAnalyticRepository.getNotSynced();
        syncUpload(userAnalytics);
    }
}
