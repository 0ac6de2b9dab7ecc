/*
 * Turns a JSON array of app version objects into an AppVersionList for Gson. read parses the whole
 * array from the reader and builds one AppVersion per element. It copies each key named in
 * AppVersionManagement into the matching setter, and keys that are missing or JSON null leave
 * their field null. The four timestamp keys hold ISO date strings converted through DateUtils, and
 * a result of -1 is not stored either. write is not supported.
 */
package com.melreria.melreria.appversion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;

import java.io.IOException;

public class AppVersionListJsonConverter extends TypeAdapter<AppVersionList> {

    /**
     * Throws on every call, so this adapter only deserializes; serializing an AppVersionList
     * through it fails.
     */
    @Override
    public void write(JsonWriter jsonWriter, AppVersionList appVersions) throws IOException {
        throw new IllegalStateException("Not implemented. Is not used.");
    }

    @Override
    public AppVersionList read(JsonReader jsonReader) throws IOException {

        AppVersionList appVersions = new AppVersionList();

        // Reads one complete JSON value from the reader. getAsJsonArray throws
        // IllegalStateException if that value is not an array, for example an object that wraps
        // the list.
        JsonParser parser = new JsonParser();
        JsonArray responseData = parser.parse(jsonReader).getAsJsonArray();

        for(JsonElement element : responseData) {
            // Each element must be an object; a bare number or string in the array throws here and
            // aborts the whole read.
            JsonObject appVersionJsonObject = element.getAsJsonObject();
            AppVersion appVersion = new AppVersion();

            // The first check covers a missing key and the second an explicit null; both leave
            // versionId null. getAsLong on a non-numeric string throws NumberFormatException.
            if(appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_ID) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_ID).isJsonNull()) {
                appVersion.setVersionId(appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_ID).getAsLong());
            }
            if(appVersionJsonObject.get(AppVersionManagement.JSON_APP_ID) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_APP_ID).isJsonNull()) {
                appVersion.setAppId(appVersionJsonObject.get(AppVersionManagement.JSON_APP_ID).getAsString());
            }
            // A versionCode of 131, for instance, is stored as 131, which AppVersion.isAnUpdate
            // then reports as true.
            if(appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_CODE) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_CODE).isJsonNull()) {
                appVersion.setVersionCode(appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_CODE).getAsInt());
            }
            if(appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_NAME) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_NAME).isJsonNull()) {
                appVersion.setVersionName(appVersionJsonObject.get(AppVersionManagement.JSON_VERSION_NAME).getAsString());
            }
            // Converts the date string to epoch millis. A result of -1 is not stored, so
            // creationTimestamp stays null instead of holding -1.
            if(appVersionJsonObject.get(AppVersionManagement.JSON_CREATION_TIMESTAMP) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_CREATION_TIMESTAMP).isJsonNull()) {
                String isoDate = appVersionJsonObject.get(AppVersionManagement.JSON_CREATION_TIMESTAMP).getAsString();
                long timestamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(isoDate);
                if(timestamp != -1) {
                    appVersion.setCreationTimestamp(timestamp);
                }
            }
            // The other three timestamps follow the same pattern. Each is converted on its own, so
            // one date that yields -1 leaves the other dates set.
            if(appVersionJsonObject.get(AppVersionManagement.JSON_VALID_TO_CLOSED_TIMESTAMP) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_VALID_TO_CLOSED_TIMESTAMP).isJsonNull()) {
                String isoDate = appVersionJsonObject.get(AppVersionManagement.JSON_VALID_TO_CLOSED_TIMESTAMP).getAsString();
                long timestamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(isoDate);
                if(timestamp != -1) {
                    appVersion.setValidToClosedTimestamp(timestamp);
                }
            }
            if(appVersionJsonObject.get(AppVersionManagement.JSON_VALID_FROM_TIMESTAMP) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_VALID_FROM_TIMESTAMP).isJsonNull()) {
                String isoDate = appVersionJsonObject.get(AppVersionManagement.JSON_VALID_FROM_TIMESTAMP).getAsString();
                long timestamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(isoDate);
                if(timestamp != -1) {
                    appVersion.setValidFromTimestamp(timestamp);
                }
            }
            if(appVersionJsonObject.get(AppVersionManagement.JSON_VALID_TO_TIMESTAMP) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_VALID_TO_TIMESTAMP).isJsonNull()) {
                String isoDate = appVersionJsonObject.get(AppVersionManagement.JSON_VALID_TO_TIMESTAMP).getAsString();
                long timestamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(isoDate);
                if(timestamp != -1) {
                    appVersion.setValidToTimestamp(timestamp);
                }
            }
            // The URI strings are copied unchanged, with no check of their form.
            if(appVersionJsonObject.get(AppVersionManagement.JSON_APK_URI) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_APK_URI).isJsonNull()) {
                appVersion.setApkUri(appVersionJsonObject.get(AppVersionManagement.JSON_APK_URI).getAsString());
            }
            if(appVersionJsonObject.get(AppVersionManagement.JSON_MANUAL_URI) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_MANUAL_URI).isJsonNull()) {
                appVersion.setManualUri(appVersionJsonObject.get(AppVersionManagement.JSON_MANUAL_URI).getAsString());
            }
            if(appVersionJsonObject.get(AppVersionManagement.JSON_RELEASE_NOTES_URI) != null &&
                    !appVersionJsonObject.get(AppVersionManagement.JSON_RELEASE_NOTES_URI).isJsonNull()) {
                appVersion.setReleaseNotesUri(appVersionJsonObject.get(AppVersionManagement.JSON_RELEASE_NOTES_URI).getAsString());
            }

            // The object is added even when every key was missing, so each array element yields
            // exactly one AppVersion, possibly with all fields null.
            appVersions.add(appVersion);
        }

        // An empty JSON array yields an empty list, not null.
        return appVersions;
    }
}
