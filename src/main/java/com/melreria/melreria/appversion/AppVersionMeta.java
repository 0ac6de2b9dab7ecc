/*
 * Declares the app_version table with its column and index names, and requires implementers to
 * expose an id of type T. AppVersion implements it with T as Long, returning versionId.
 */
package com.melreria.melreria.appversion;

import com.melreria.melreria.db.DbMeta;

public interface AppVersionMeta<T> extends DbMeta<T> {

    String TABLE_NAME = "app_version";
    String COLUMN_VERSION_ID = "version_id";
    String COLUMN_APP_ID = "app_id";

    String COLUMN_APP_VERSION_CODE = "app_version_code";
    String COLUMN_APP_VERSION_NAME = "app_version_name";

    String COLUMN_CREATED_AT = "created_at";
    String COLUMN_VALID_TO_EXCL = "valid_to_excl";

    String COLUMN_VALID_FROM_INCL = "valid_from_incl";
    String COLUMN_CHANGED_AT = "changed_at";

    String COLUMN_APK_URI = "apk_uri";
    String COLUMN_MANUAL_URI = "manual_uri";
    String COLUMN_RELEASE_NOTES_URI = "release_notes_uri";
    /**
     * No JSON key in AppVersionManagement corresponds to this column; it matches AppVersion's
     * localApkUri, which the converter never sets.
     */
    String COLUMN_LOCAL_APK_URI = "local_apk_uri";

    String IDX_APP_VERSION_COLUMN_VERSION_ID = "idx_app_version_column_version_id";

    /**
     * Redeclared with the type parameter; in AppVersion it returns versionId, which can be null.
     */
    @Override
    T getId();
}
