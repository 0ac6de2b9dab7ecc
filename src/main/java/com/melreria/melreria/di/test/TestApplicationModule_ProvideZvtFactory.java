/*
 * Supplies a Zvt instance from a TestApplicationModule, calling provideZvt on each get and
 * throwing NullPointerException if it returns null.
 */
package com.melreria.melreria.di.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rennetro.zvtintegration.Zvt;

public final class TestApplicationModule_ProvideZvtFactory implements Factory<Zvt> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideZvtFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public Zvt get() {
    return provideInstance(module);
  }

  /**
   * Takes the module as an argument, so it works without a factory instance.
   */
  public static Zvt provideInstance(TestApplicationModule module) {
    return proxyProvideZvt(module);
  }

  public static TestApplicationModule_ProvideZvtFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvideZvtFactory(module);
  }

  /**
   * The only place provideZvt is invoked; get and provideInstance both end here.
   */
  public static Zvt proxyProvideZvt(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideZvt(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
