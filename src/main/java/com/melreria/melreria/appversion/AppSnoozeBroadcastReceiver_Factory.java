package com.melreria.melreria.appversion;

import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AppSnoozeBroadcastReceiver. The appInBackgroundProvider field supplies the
 * AppInForeground dependency.
 */
public final class AppSnoozeBroadcastReceiver_Factory implements Factory<AppSnoozeBroadcastReceiver> {
  private final Provider<AppInForeground> appInBackgroundProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  public AppSnoozeBroadcastReceiver_Factory(
      Provider<AppInForeground> appInBackgroundProvider,
      Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    this.appInBackgroundProvider = appInBackgroundProvider;
    this.loggerProvider = loggerProvider;
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
  }

  @Override
  public AppSnoozeBroadcastReceiver get() {
    return provideInstance(appInBackgroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver provideInstance(
      Provider<AppInForeground> appInBackgroundProvider,
      Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    return new AppSnoozeBroadcastReceiver(appInBackgroundProvider.get(), loggerProvider.get(), appUpdateSnoozerProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get is called.
   */
  public static AppSnoozeBroadcastReceiver_Factory create(
      Provider<AppInForeground> appInBackgroundProvider,
      Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    return new AppSnoozeBroadcastReceiver_Factory(appInBackgroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  /**
   * Builds directly from ready instances, bypassing the providers.
   */
  public static AppSnoozeBroadcastReceiver newAppSnoozeBroadcastReceiver(
      AppInForeground appInBackground, Logger logger, AppUpdateSnoozer appUpdateSnoozer) {
    return new AppSnoozeBroadcastReceiver(appInBackground, logger, appUpdateSnoozer);
  }
}
