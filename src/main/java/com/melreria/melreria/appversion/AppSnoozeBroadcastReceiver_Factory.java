/*
 * Builds AppSnoozeBroadcastReceiver instances for Dagger. get forwards the three held providers to
 * provideInstance, which resolves each one and passes the results to the constructor. create wraps
 * given providers in a new factory. newAppSnoozeBroadcastReceiver skips providers and calls the
 * constructor with dependencies the caller already holds.
 */
package com.melreria.melreria.appversion;

import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AppSnoozeBroadcastReceiver. The appInForegroundProvider field supplies the
 * AppInForeground dependency.
 */
public final class AppSnoozeBroadcastReceiver_Factory implements Factory<AppSnoozeBroadcastReceiver> {
  private final Provider<AppInForeground> appInForegroundProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  public AppSnoozeBroadcastReceiver_Factory(
      Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    this.appInForegroundProvider = appInForegroundProvider;
    this.loggerProvider = loggerProvider;
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
  }

  @Override
  public AppSnoozeBroadcastReceiver get() {
    // Asks each provider again on every call, so a new receiver is built each time. Whether its
    // dependencies are shared between receivers depends on how each provider is scoped.
    return provideInstance(appInForegroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver provideInstance(
      Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    // The argument order must match the receiver's constructor: foreground check, logger, snoozer.
    return new AppSnoozeBroadcastReceiver(appInForegroundProvider.get(), loggerProvider.get(), appUpdateSnoozerProvider.get());
  }

  public static AppSnoozeBroadcastReceiver_Factory create(
      Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    // Only stores the providers; nothing is resolved until get is called.
    return new AppSnoozeBroadcastReceiver_Factory(appInForegroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver newAppSnoozeBroadcastReceiver(
      AppInForeground appInForeground, Logger logger, AppUpdateSnoozer appUpdateSnoozer) {
    return new AppSnoozeBroadcastReceiver(appInForeground, logger, appUpdateSnoozer);
  }
}
