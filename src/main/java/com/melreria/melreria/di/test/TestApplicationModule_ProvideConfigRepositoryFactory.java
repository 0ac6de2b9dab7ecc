/*
 * Supplies the ConfigRepository binding by asking a TestApplicationModule for it on each get, with
 * no dependencies of its own. The calls run from get to provideInstance to
 * proxyProvideConfigRepository, the only place the module method is invoked.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideConfigRepositoryFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConfigRepository get() {
    return provideInstance(module);
  }

  public static ConfigRepository provideInstance(TestApplicationModule module) {
    return proxyProvideConfigRepository(module);
  }

  public static TestApplicationModule_ProvideConfigRepositoryFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvideConfigRepositoryFactory(module);
  }

  /**
   * Throws NullPointerException with the message below when provideConfigRepository returns null,
   * so a null repository never reaches the graph.
   */
  public static ConfigRepository proxyProvideConfigRepository(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideConfigRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
