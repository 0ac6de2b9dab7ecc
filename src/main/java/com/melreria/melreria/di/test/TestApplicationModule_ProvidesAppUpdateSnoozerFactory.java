/*
 * Supplies an AppUpdateSnoozer to a Dagger graph by delegating to
 * TestApplicationModule.providesAppUpdateSnoozer. create stores the module and three providers;
 * each get call runs through provideInstance, which resolves a TimestampProvider, an AlarmManager
 * and a ConfigRepository, then through the proxy method, which calls the module and rejects a null
 * result. Nothing is cached, so every get asks the module for a fresh result, and the three
 * dependencies are resolved again each time.
 */
package com.melreria.melreria.di.test;

import android.app.AlarmManager;

import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesAppUpdateSnoozerFactory implements Factory<AppUpdateSnoozer> {
  /**
   * The module reference is stored as passed in, so every snoozer this factory produces comes from
   * the same module instance.
   */
  private final TestApplicationModule module;

  private final Provider<TimestampProvider> timestampProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public TestApplicationModule_ProvidesAppUpdateSnoozerFactory(TestApplicationModule module,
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

  public static AppUpdateSnoozer provideInstance(TestApplicationModule module,
      Provider<TimestampProvider> timestampProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // Java evaluates these arguments left to right, so the timestamp provider is queried first; if
    // any provider throws, the module method is never reached.
    return proxyProvidesAppUpdateSnoozer(module, timestampProvider.get(), alarmManagerProvider.get(), configRepositoryProvider.get());
  }

  public static TestApplicationModule_ProvidesAppUpdateSnoozerFactory create(
      TestApplicationModule module, Provider<TimestampProvider> timestampProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new TestApplicationModule_ProvidesAppUpdateSnoozerFactory(module, timestampProvider, alarmManagerProvider, configRepositoryProvider);
  }

  public static AppUpdateSnoozer proxyProvidesAppUpdateSnoozer(TestApplicationModule instance,
      TimestampProvider timestampProvider, AlarmManager alarmManager,
      ConfigRepository configRepository) {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // get never hands back a null snoozer.
    return Preconditions.checkNotNull(instance.providesAppUpdateSnoozer(timestampProvider, alarmManager, configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
