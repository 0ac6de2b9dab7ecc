/*
 * Builds AppSnoozeBroadcastReceiver by resolving three dependencies, AppInForeground, Logger and
 * AppUpdateSnoozer, from Providers and passing them to
 * ApplicationModule.providesAppSnoozeBroadcastReceiver, then checking the result for null. The
 * Providers are stored at construction and read only when get() runs, so the bindings behind them
 * must be ready by the first request, not by create().
 */
package com.melreria.melreria.di;

import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory implements Factory<AppSnoozeBroadcastReceiver> {
  private final ApplicationModule module;

  private final Provider<AppInForeground> appInForegroundProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * AppUpdateSnoozer is the type built by ApplicationModule_ProvidesAppUpdateSnoozerFactory; if
   * that factory backs this provider, each get() here also triggers its timestamp, alarm manager
   * and config lookups.
   */
  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  public ApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory(ApplicationModule module,
      Provider<AppInForeground> appInForegroundProvider, Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    this.module = module;
    this.appInForegroundProvider = appInForegroundProvider;
    this.loggerProvider = loggerProvider;
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
  }

  @Override
  public AppSnoozeBroadcastReceiver get() {
    return provideInstance(module, appInForegroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver provideInstance(ApplicationModule module,
      Provider<AppInForeground> appInForegroundProvider, Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    // Dependencies are fetched left to right on every call: the foreground check, then the logger,
    // then the snoozer. If one of them throws, the later ones are not requested and no receiver is
    // built.
    return proxyProvidesAppSnoozeBroadcastReceiver(module, appInForegroundProvider.get(), loggerProvider.get(), appUpdateSnoozerProvider.get());
  }

  public static ApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory create(
      ApplicationModule module, Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider, Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    return new ApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory(module, appInForegroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver proxyProvidesAppSnoozeBroadcastReceiver(
      ApplicationModule instance, AppInForeground appInForeground, Logger logger,
      AppUpdateSnoozer appUpdateSnoozer) {
    return Preconditions.checkNotNull(
        instance.providesAppSnoozeBroadcastReceiver(appInForeground, logger, appUpdateSnoozer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
