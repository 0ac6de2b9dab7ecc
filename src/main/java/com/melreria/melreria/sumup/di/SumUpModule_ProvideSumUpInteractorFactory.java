/*
 * Supplies SumUpInteractor by resolving SumUpConfigRepository and passing it to
 * SumUpModule.provideSumUpInteractor. Each get() resolves the repository provider and calls the
 * module method again, with no caching in this class.
 */
package com.melreria.melreria.sumup.di;

import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SumUpModule_ProvideSumUpInteractorFactory implements Factory<SumUpInteractor> {
  private final SumUpModule module;

  private final Provider<SumUpConfigRepository> configRepositoryProvider;

  public SumUpModule_ProvideSumUpInteractorFactory(SumUpModule module,
      Provider<SumUpConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SumUpInteractor get() {
    return provideInstance(module, configRepositoryProvider);
  }

  /**
   * The static form lets callers that already hold the provider build an interactor without
   * creating a factory object.
   */
  public static SumUpInteractor provideInstance(SumUpModule module,
      Provider<SumUpConfigRepository> configRepositoryProvider) {
    return proxyProvideSumUpInteractor(module, configRepositoryProvider.get());
  }

  public static SumUpModule_ProvideSumUpInteractorFactory create(SumUpModule module,
      Provider<SumUpConfigRepository> configRepositoryProvider) {
    return new SumUpModule_ProvideSumUpInteractorFactory(module, configRepositoryProvider);
  }

  public static SumUpInteractor proxyProvideSumUpInteractor(SumUpModule module,
      SumUpConfigRepository configRepository) {
    // A null interactor from the module fails fast here with a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        module.provideSumUpInteractor(configRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
