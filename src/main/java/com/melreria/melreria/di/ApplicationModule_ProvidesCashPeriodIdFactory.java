package com.melreria.melreria.di;

import dagger.internal.Factory;

/**
 * Supplies the id of the open cash period. The module method is nullable, so there is no null
 * check: get() returns null while no cash period is open. Nothing is cached, so each get() reads
 * the current period.
 */
public final class ApplicationModule_ProvidesCashPeriodIdFactory implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesCashPeriodIdFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(ApplicationModule module) {
    return proxyProvidesCashPeriodId(module);
  }

  public static ApplicationModule_ProvidesCashPeriodIdFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesCashPeriodIdFactory(module);
  }

  public static String proxyProvidesCashPeriodId(ApplicationModule instance) {
    return instance.providesCashPeriodId();
  }
}
