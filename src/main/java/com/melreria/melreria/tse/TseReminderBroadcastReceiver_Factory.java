/*
 * Implements Dagger's Factory to build TseReminderBroadcastReceiver instances from three
 * providers. get delegates to provideInstance, which asks each provider for a value and passes the
 * three values to the constructor, so each call builds a new receiver. create wraps the given
 * providers in a factory. newTseReminderBroadcastReceiver instead takes dependencies that are
 * already resolved.
 */
package com.melreria.melreria.tse;

import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TseReminderBroadcastReceiver_Factory implements Factory<TseReminderBroadcastReceiver> {
  private final Provider<AppInForeground> appInForegroundProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<TseReminderSnoozer> snoozerProvider;

  public TseReminderBroadcastReceiver_Factory(Provider<AppInForeground> appInForegroundProvider,
      Provider<Logger> loggerProvider, Provider<TseReminderSnoozer> snoozerProvider) {
    this.appInForegroundProvider = appInForegroundProvider;
    this.loggerProvider = loggerProvider;
    this.snoozerProvider = snoozerProvider;
  }

  @Override
  public TseReminderBroadcastReceiver get() {
    return provideInstance(appInForegroundProvider, loggerProvider, snoozerProvider);
  }

  public static TseReminderBroadcastReceiver provideInstance(
      Provider<AppInForeground> appInForegroundProvider, Provider<Logger> loggerProvider,
      Provider<TseReminderSnoozer> snoozerProvider) {
    // Providers are read in constructor order: foreground state, then logger, then snoozer.
    return new TseReminderBroadcastReceiver(
        appInForegroundProvider.get(),
        loggerProvider.get(),
        snoozerProvider.get());
  }

  public static TseReminderBroadcastReceiver_Factory create(
      Provider<AppInForeground> appInForegroundProvider, Provider<Logger> loggerProvider,
      Provider<TseReminderSnoozer> snoozerProvider) {
    return new TseReminderBroadcastReceiver_Factory(appInForegroundProvider, loggerProvider, snoozerProvider);
  }

  public static TseReminderBroadcastReceiver newTseReminderBroadcastReceiver(
      AppInForeground appInForeground, Logger logger, TseReminderSnoozer snoozer) {
    return new TseReminderBroadcastReceiver(appInForeground, logger, snoozer);
  }
}
