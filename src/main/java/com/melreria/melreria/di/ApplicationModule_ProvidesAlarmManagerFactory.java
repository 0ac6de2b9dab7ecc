/*
 * Supplies the Android AlarmManager from ApplicationModule.providesAlarmManager(). The
 * AppUpdateSnoozer factory in this package takes an AlarmManager as one of its three inputs.
 */
package com.melreria.melreria.di;

import android.app.AlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesAlarmManagerFactory implements Factory<AlarmManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesAlarmManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AlarmManager get() {
    return provideInstance(module);
  }

  public static AlarmManager provideInstance(ApplicationModule module) {
    return proxyProvidesAlarmManager(module);
  }

  public static ApplicationModule_ProvidesAlarmManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesAlarmManagerFactory(module);
  }

  /**
   * If the module yields null, this throws NullPointerException with the message below rather than
   * injecting null.
   */
  public static AlarmManager proxyProvidesAlarmManager(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAlarmManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
