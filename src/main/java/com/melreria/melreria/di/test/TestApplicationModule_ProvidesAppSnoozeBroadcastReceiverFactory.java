/*
 * Builds an AppSnoozeBroadcastReceiver from a TestApplicationModule and three dependencies:
 * AppInForeground, Logger and AppUpdateSnoozer. Each dependency is held as a Provider and resolved
 * only when get is called. provideInstance then passes the three values to the module's
 * providesAppSnoozeBroadcastReceiver through a proxy that rejects a null receiver with
 * NullPointerException. Nothing is cached, so every get resolves the providers again and asks the
 * module for a new receiver.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory implements Factory<AppSnoozeBroadcastReceiver> {
  private final TestApplicationModule module;

  /**
   * Held as a Provider, as are the two fields below, so the values are read at each get rather
   * than fixed at construction.
   */
  private final Provider<AppInForeground> appInForegroundProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AppUpdateSnoozer> appUpdateSnoozerProvider;

  public TestApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory(
      TestApplicationModule module, Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider, Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    this.module = module;
    this.appInForegroundProvider = appInForegroundProvider;
    this.loggerProvider = loggerProvider;
    this.appUpdateSnoozerProvider = appUpdateSnoozerProvider;
  }

  @Override
  public AppSnoozeBroadcastReceiver get() {
    return provideInstance(module, appInForegroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver provideInstance(TestApplicationModule module,
      Provider<AppInForeground> appInForegroundProvider, Provider<Logger> loggerProvider,
      Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    // Java evaluates the arguments left to right, so AppInForeground is resolved first, then
    // Logger, then AppUpdateSnoozer. If one provider throws, the later ones are not asked and the
    // module is never called.
    return proxyProvidesAppSnoozeBroadcastReceiver(module, appInForegroundProvider.get(), loggerProvider.get(), appUpdateSnoozerProvider.get());
  }

  public static TestApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory create(
      TestApplicationModule module, Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider, Provider<AppUpdateSnoozer> appUpdateSnoozerProvider) {
    return new TestApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory(module, appInForegroundProvider, loggerProvider, appUpdateSnoozerProvider);
  }

  public static AppSnoozeBroadcastReceiver proxyProvidesAppSnoozeBroadcastReceiver(
      TestApplicationModule instance, AppInForeground appInForeground, Logger logger,
      AppUpdateSnoozer appUpdateSnoozer) {
    return Preconditions.checkNotNull(
        instance.providesAppSnoozeBroadcastReceiver(appInForeground, logger, appUpdateSnoozer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
