/*
 * Builds AppUpdateSnoozer by fetching a TimestampProvider, an AlarmManager and a ConfigRepository
 * from Providers and handing them to ApplicationModule.providesAppUpdateSnoozer, with a null check
 * on the result. The three input types are the ones the ProvideTimestampProvider,
 * ProvidesAlarmManager and ProvideConfigRepository factories in this package produce. The snoozer
 * it makes is in turn an input of the AppSnoozeBroadcastReceiver factory.
 */
package com.melreria.melreria.di;

import android.app.AlarmManager;

import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesAppUpdateSnoozerFactory implements Factory<AppUpdateSnoozer> {
  private final ApplicationModule module;

  /**
   * Named timestampProvider but holding a Provider of TimestampProvider, so get() on it yields the
   * TimestampProvider passed on to the module.
   */
  private final Provider<TimestampProvider> timestampProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public ApplicationModule_ProvidesAppUpdateSnoozerFactory(ApplicationModule module,
      Provider<TimestampProvider> timestampProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.timestampProvider = timestampProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public AppUpdateSnoozer get() {
    return provideInstance(module, timestampProvider, alarmManagerProvider, configRepositoryProvider);
  }

  public static AppUpdateSnoozer provideInstance(ApplicationModule module,
      Provider<TimestampProvider> timestampProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // All three values are requested in argument order on each call, so every snoozer built gets
    // the values current at that moment; a failure in an earlier lookup stops the later ones.
    return proxyProvidesAppUpdateSnoozer(module, timestampProvider.get(), alarmManagerProvider.get(), configRepositoryProvider.get());
  }

  public static ApplicationModule_ProvidesAppUpdateSnoozerFactory create(ApplicationModule module,
      Provider<TimestampProvider> timestampProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new ApplicationModule_ProvidesAppUpdateSnoozerFactory(module, timestampProvider, alarmManagerProvider, configRepositoryProvider);
  }

  public static AppUpdateSnoozer proxyProvidesAppUpdateSnoozer(ApplicationModule instance,
      TimestampProvider timestampProvider, AlarmManager alarmManager,
      ConfigRepository configRepository) {
    return Preconditions.checkNotNull(
        instance.providesAppUpdateSnoozer(timestampProvider, alarmManager, configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
