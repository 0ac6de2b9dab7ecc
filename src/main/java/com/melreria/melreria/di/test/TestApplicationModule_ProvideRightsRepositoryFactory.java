/*
 * Supplies RightsRepository from a TestApplicationModule with no other inputs. Nothing is cached,
 * so each get calls provideRightsRepository again and returns whatever the module returns at that
 * moment.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.user.RightsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideRightsRepositoryFactory implements Factory<RightsRepository> {
  private final TestApplicationModule module;

  /**
   * The module is not checked here. A null module fails only when get reaches the proxy.
   */
  public TestApplicationModule_ProvideRightsRepositoryFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public RightsRepository get() {
    return provideInstance(module);
  }

  public static RightsRepository provideInstance(TestApplicationModule module) {
    return proxyProvideRightsRepository(module);
  }

  public static TestApplicationModule_ProvideRightsRepositoryFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvideRightsRepositoryFactory(module);
  }

  /**
   * Fails with NullPointerException and the fixed message when the module yields null.
   */
  public static RightsRepository proxyProvideRightsRepository(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRightsRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
