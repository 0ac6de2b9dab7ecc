/*
 * Supplies the Android AlarmManager binding from a TestApplicationModule. get goes through
 * provideInstance to providesAlarmManager, and a null result is turned into NullPointerException.
 */
package com.melreria.melreria.di.test;

import android.app.AlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvidesAlarmManagerFactory implements Factory<AlarmManager> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesAlarmManagerFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public AlarmManager get() {
    return provideInstance(module);
  }

  public static AlarmManager provideInstance(TestApplicationModule module) {
    return proxyProvidesAlarmManager(module);
  }

  public static TestApplicationModule_ProvidesAlarmManagerFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesAlarmManagerFactory(module);
  }

  /**
   * Checks the module's result with Preconditions.checkNotNull, so a module that returns null
   * instead of an AlarmManager fails here with the fixed message.
   */
  public static AlarmManager proxyProvidesAlarmManager(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAlarmManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
