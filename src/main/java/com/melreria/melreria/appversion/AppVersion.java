/*
 * Holds one app version record as mutable, nullable fields: identifiers, the version code and
 * name, four millisecond timestamps, and remote and local URIs. AppVersionListJsonConverter fills
 * it through the setters. A field stays null when its JSON key is missing or null, or when its
 * date yields -1. getId exposes versionId as the DbMeta key. isAnUpdate compares the version code
 * with a fixed threshold.
 */
package com.melreria.melreria.appversion;

import java.io.Serializable;

/**
 * Contains information about app versions and the related validity timestamps
 */
public class AppVersion implements AppVersionMeta<Long>, Cloneable, Serializable {

    /**
     * Every field starts null and stays null until its setter runs.
     */
    private Long versionId = null;
    private String appId = null;
    private Integer versionCode = null;
    private String versionName = null;
    private Long creationTimestamp = null;
    private Long validToClosedTimestamp = null;
    private Long validFromTimestamp = null;
    private Long validToTimestamp = null;
    private String apkUri = null;
    private String manualUri = null;
    private String releaseNotesUri = null;

    /**
     * The JSON converter never sets this field; it is filled only through its setter.
     */
    private String localApkUri = null;

    /**
     * Returns the same value as getVersionId, so the record can serve as its own DbMeta key; it is
     * null until a version id is set.
     */
    @Override
    public Long getId() {
        return versionId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Timestamp in millis.
     */
    public Long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * Timestamp in millis.
     */
    public Long getValidToClosedTimestamp() {
        return validToClosedTimestamp;
    }

    public void setValidToClosedTimestamp(Long validToClosedTimestamp) {
        this.validToClosedTimestamp = validToClosedTimestamp;
    }

    /**
     * Timestamp in millis.
     */
    public Long getValidFromTimestamp() {
        return validFromTimestamp;
    }

    public void setValidFromTimestamp(Long validFromTimestamp) {
        this.validFromTimestamp = validFromTimestamp;
    }

    /**
     * Timestamp in millis.
     */
    public Long getValidToTimestamp() {
        return validToTimestamp;
    }

    public void setValidToTimestamp(Long validToTimestamp) {
        this.validToTimestamp = validToTimestamp;
    }

    public String getApkUri() {
        return apkUri;
    }

    public void setApkUri(String apkUri) {
        this.apkUri = apkUri;
    }

    public String getManualUri() {
        return manualUri;
    }

    public void setManualUri(String manualUri) {
        this.manualUri = manualUri;
    }

    public String getReleaseNotesUri() {
        return releaseNotesUri;
    }

    public void setReleaseNotesUri(String releaseNotesUri) {
        this.releaseNotesUri = releaseNotesUri;
    }

    public String getLocalApkUri() {
        return localApkUri;
    }

    public void setLocalApkUri(String localApkUri) {
        this.localApkUri = localApkUri;
    }

    /**
     * Compares versionCode with 130: 131 gives true and 130 gives false. The result is never null,
     * but unboxing a null versionCode throws NullPointerException, which happens when the JSON had
     * no version code.
     */
    public Boolean isAnUpdate() {
        return versionCode > 130;
    }
}
