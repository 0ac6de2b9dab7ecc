/*
 * Supplies a TseReminderSnoozer to the dependency graph by delegating to
 * ApplicationModule.providesTseReminderSnoozer. The graph builds one factory with create, passing
 * the module and three providers. Each get then goes through provideInstance, which pulls a
 * ConfigRepository, an AlarmManager and an ApplicationState in that order. It hands them to the
 * proxy method, which rejects a null result.
 */
package com.melreria.melreria.di;

import android.app.AlarmManager;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.tse.TseReminderSnoozer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesTseReminderSnoozerFactory implements Factory<TseReminderSnoozer> {

  private final com.melreria.melreria.di.ApplicationModule module;

  /**
   * The providers are stored rather than their values, so each get asks them afresh. Whether that
   * yields a shared or a new object depends on how each provider is bound.
   */
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  public ApplicationModule_ProvidesTseReminderSnoozerFactory(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<ConfigRepository> configRepositoryProvider,
    Provider<AlarmManager> alarmManagerProvider,
    Provider<ApplicationState> applicationStateProvider
  ) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.applicationStateProvider = applicationStateProvider;

  }

  @Override
  public TseReminderSnoozer get() {
    return provideInstance(module, configRepositoryProvider, alarmManagerProvider, applicationStateProvider);
  }

  /**
   * All three dependencies are resolved before the module method runs, so if any provider throws,
   * the module is never called.
   */
  public static TseReminderSnoozer provideInstance(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<ConfigRepository> configRepositoryProvider,
    Provider<AlarmManager> alarmManagerProvider,
    Provider<ApplicationState> applicationStateProvider
  ) {
    return proxyProvidesTseReminderSnoozer(module, configRepositoryProvider.get(), alarmManagerProvider.get(), applicationStateProvider.get());
  }

  public static ApplicationModule_ProvidesTseReminderSnoozerFactory create(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<ConfigRepository> configRepositoryProvider,
    Provider<AlarmManager> alarmManagerProvider,
    Provider<ApplicationState> applicationStateProvider
  ) {
    return new ApplicationModule_ProvidesTseReminderSnoozerFactory(module, configRepositoryProvider, alarmManagerProvider, applicationStateProvider);
  }

  public static TseReminderSnoozer proxyProvidesTseReminderSnoozer(
    com.melreria.melreria.di.ApplicationModule instance,
    ConfigRepository configRepository,
    AlarmManager am,
    ApplicationState appState
  ) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null. Null arguments are not checked here and pass straight into the module.
    return Preconditions.checkNotNull(instance.providesTseReminderSnoozer(configRepository, am, appState), "Cannot return null from a non-@Nullable @Provides method");
  }
}
