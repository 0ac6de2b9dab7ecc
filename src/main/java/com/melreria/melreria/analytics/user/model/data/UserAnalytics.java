package com.melreria.melreria.analytics.user.model.data;

/**
 * One login or logout event of a cashier (table analytics_user). Uploaded as JSON with Gson's
 * field names; the sync timestamp only marks the upload locally and is not sent.
 */
public class UserAnalytics {

    private String id;
    private String userName;
    private String type;
    private Long timestamp;
    private transient Long syncTimestamp;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public static class Builder {
        private final UserAnalytics userAnalytics = new UserAnalytics();

        public Builder id(String id) {
            userAnalytics.id = id;
            return this;
        }

        public Builder userName(String userName) {
            userAnalytics.userName = userName;
            return this;
        }

        public Builder type(String type) {
            userAnalytics.type = type;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            userAnalytics.timestamp = timestamp;
            return this;
        }

        public Builder syncTimestamp(Long syncTimestamp) {
            userAnalytics.syncTimestamp = syncTimestamp;
            return this;
        }

        public UserAnalytics build() {
            return userAnalytics;
        }
    }
}
