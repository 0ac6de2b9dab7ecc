/*
 * Supplies the ApplicationState binding from a TestApplicationModule. get runs provideInstance,
 * which calls provideApplicationState through a proxy that throws NullPointerException with the
 * fixed message if the module returns null. The factory keeps only the module and no result, so
 * every get asks the module again.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.ApplicationState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideApplicationStateFactory implements Factory<ApplicationState> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideApplicationStateFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApplicationState get() {
    return provideInstance(module);
  }

  public static ApplicationState provideInstance(TestApplicationModule module) {
    return proxyProvideApplicationState(module);
  }

  public static TestApplicationModule_ProvideApplicationStateFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvideApplicationStateFactory(module);
  }

  public static ApplicationState proxyProvideApplicationState(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApplicationState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
