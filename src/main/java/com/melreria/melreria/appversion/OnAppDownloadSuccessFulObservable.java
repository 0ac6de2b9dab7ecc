/*
 * Declares one no-argument callback, onAppDownloaded, for objects that react to a downloaded app.
 */
package com.melreria.melreria.appversion;

public interface OnAppDownloadSuccessFulObservable {
    void onAppDownloaded();
}
