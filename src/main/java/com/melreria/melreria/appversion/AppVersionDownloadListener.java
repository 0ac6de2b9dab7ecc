/*
 * Declares a single callback, onDownloadComplete, for being told that an app version download has
 * finished.
 */
package com.melreria.melreria.appversion;

public interface AppVersionDownloadListener  {
    void onDownloadComplete();
}
