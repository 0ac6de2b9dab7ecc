/*
 * Holds the table, column and index names for stored user analytic events. UserAnalyticRepository
 * builds every insert, update and query from these constants, so changing a string here changes
 * the SQL it issues.
 */
package com.melreria.melreria.analytics.user.model.data;

import com.melreria.melreria.db.DbMeta;

public abstract class UserAnalyticsDbMeta implements DbMeta<String> {

    public static final String TABLE_NAME = "analytics_user";

    public static class Column {
        public static final String ID = "id";
        public static final String USER_NAME = "user_name";
        public static final String TYPE = "type";
        public static final String TIMESTAMP = "timestamp";
        /**
         * setSyncDone and getNotSynced both reach the sync time through this exact string, so it
         * must equal the column name in the table.
         */
        public static final String SYNC_TIMESTAMP = "sync_stimestamp";
    }

    public static class INDEXES {
        public static final String COLUMN_ID = "idx_analytics_user_id";
    }
}
