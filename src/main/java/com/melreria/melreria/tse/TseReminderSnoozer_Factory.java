/*
 * Implements Dagger's Factory to build TseReminderSnoozer objects from providers of the config
 * repository, the alarm manager and the context. get calls provideInstance, which fetches one
 * value from each provider per call and constructs a new snoozer with them. create returns a
 * factory over the given providers. newTseReminderSnoozer constructs a snoozer straight from
 * resolved values.
 */
package com.melreria.melreria.tse;

import android.app.AlarmManager;
import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TseReminderSnoozer_Factory implements Factory<TseReminderSnoozer> {
  private final Provider<ConfigRepository> configProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<Context> contextProvider;

  public TseReminderSnoozer_Factory(Provider<ConfigRepository> configProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TseReminderSnoozer get() {
    return provideInstance(configProvider, alarmManagerProvider, contextProvider);
  }

  public static TseReminderSnoozer provideInstance(Provider<ConfigRepository> configProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<Context> contextProvider) {
    // Each get call reads the providers again, so no snoozer is kept by this factory.
    return new TseReminderSnoozer(configProvider.get(), alarmManagerProvider.get(), contextProvider.get());
  }

  public static TseReminderSnoozer_Factory create(Provider<ConfigRepository> configProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<Context> contextProvider) {
    return new TseReminderSnoozer_Factory(configProvider, alarmManagerProvider, contextProvider);
  }

  public static TseReminderSnoozer newTseReminderSnoozer(ConfigRepository configRepository,
      AlarmManager alarmManager, Context context) {
    return new TseReminderSnoozer(configRepository, alarmManager, context);
  }
}
