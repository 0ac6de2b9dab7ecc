/*
 * Builds AppUpdateSnoozer instances for Dagger from four providers: timestamps, the alarm manager,
 * a Context and the config repository. get forwards the held providers to provideInstance, which
 * resolves each one and calls the constructor. create wraps providers in a new factory without
 * resolving them. newAppUpdateSnoozer calls the constructor directly with instances the caller
 * already holds.
 */
package com.melreria.melreria.appversion;

import android.app.AlarmManager;
import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpdateSnoozer_Factory implements Factory<AppUpdateSnoozer> {
  /**
   * Supplies the TimestampProvider, which the snoozer receives as its first constructor argument.
   */
  private final Provider<TimestampProvider> dateProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ConfigRepository> configProvider;

  public AppUpdateSnoozer_Factory(
      Provider<TimestampProvider> dateProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConfigRepository> configProvider) {
    this.dateProvider = dateProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AppUpdateSnoozer get() {
    // Resolves all four providers anew on each call, so every call yields a separate snoozer.
    return provideInstance(dateProvider, alarmManagerProvider, contextProvider, configProvider);
  }

  public static AppUpdateSnoozer provideInstance(
      Provider<TimestampProvider> dateProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConfigRepository> configProvider) {
    // The argument order must match AppUpdateSnoozer's constructor: timestamps, alarm manager,
    // context, config.
    return new AppUpdateSnoozer(dateProvider.get(), alarmManagerProvider.get(), contextProvider.get(), configProvider.get());
  }

  public static AppUpdateSnoozer_Factory create(
      Provider<TimestampProvider> dateProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConfigRepository> configProvider) {
    return new AppUpdateSnoozer_Factory(dateProvider, alarmManagerProvider, contextProvider, configProvider);
  }

  public static AppUpdateSnoozer newAppUpdateSnoozer(TimestampProvider dateProvider,
      AlarmManager alarmManager, Context context, ConfigRepository configRepository) {
    return new AppUpdateSnoozer(dateProvider, alarmManager, context, configRepository);
  }
}
