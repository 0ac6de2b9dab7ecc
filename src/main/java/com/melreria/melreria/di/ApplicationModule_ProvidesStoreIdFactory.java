/*
 * Supplies the store id String by passing a ConfigRepository to ApplicationModule.providesStoreId.
 * get() runs provideInstance, which reads the repository provider, and then the static proxy,
 * which calls the module and refuses a null result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesStoreIdFactory implements Factory<String> {
  private final ApplicationModule module;

  private final Provider<ConfigRepository> repositoryProvider;

  public ApplicationModule_ProvidesStoreIdFactory(ApplicationModule module,
      Provider<ConfigRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public String get() {
    return provideInstance(module, repositoryProvider);
  }

  public static String provideInstance(ApplicationModule module,
      Provider<ConfigRepository> repositoryProvider) {
    // The repository is resolved on each get(), so a later call can return a different id if the
    // repository's stored value has changed.
    return proxyProvidesStoreId(module, repositoryProvider.get());
  }

  public static ApplicationModule_ProvidesStoreIdFactory create(ApplicationModule module,
      Provider<ConfigRepository> repositoryProvider) {
    return new ApplicationModule_ProvidesStoreIdFactory(module, repositoryProvider);
  }

  public static String proxyProvidesStoreId(ApplicationModule instance,
      ConfigRepository repository) {
    // A null id makes checkNotNull throw NullPointerException with this message; an empty string
    // is not rejected and is passed on as it is.
    return Preconditions.checkNotNull(instance.providesStoreId(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
