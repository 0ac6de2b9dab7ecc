/*
 * Constructs SetupViewModel for Dagger from providers of the config repository, LoginInteractor
 * and DownloadStoreInteractor. The last two are the types built by LoginInteractor_Factory and
 * DownloadStoreInteractor_Factory, so one get() here can in turn construct both interactors
 * through their providers. Each get() returns a new view model. create wraps the providers, and
 * newSetupViewModel takes already-resolved dependencies.
 */
package com.melreria.melreria.setup;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetupViewModel_Factory implements Factory<SetupViewModel> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<DownloadStoreInteractor> downloadStoreInteractorProvider;

  public SetupViewModel_Factory(Provider<ConfigRepository> configRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<DownloadStoreInteractor> downloadStoreInteractorProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.downloadStoreInteractorProvider = downloadStoreInteractorProvider;
  }

  @Override
  public SetupViewModel get() {
    return provideInstance(configRepositoryProvider, loginInteractorProvider, downloadStoreInteractorProvider);
  }

  public static SetupViewModel provideInstance(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<DownloadStoreInteractor> downloadStoreInteractorProvider) {
    // Arguments are resolved in order: config, login, download. Each provider call may itself
    // build an interactor and its dependencies, so this line can set off a chain of construction
    // before the view model exists.
    return new SetupViewModel(configRepositoryProvider.get(), loginInteractorProvider.get(), downloadStoreInteractorProvider.get());
  }

  public static SetupViewModel_Factory create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<DownloadStoreInteractor> downloadStoreInteractorProvider) {
    return new SetupViewModel_Factory(configRepositoryProvider, loginInteractorProvider, downloadStoreInteractorProvider);
  }

  /**
   * For callers that already hold all three dependencies. No provider is consulted, so any
   * provider-side scoping is skipped.
   */
  public static SetupViewModel newSetupViewModel(ConfigRepository configRepository,
      LoginInteractor loginInteractor, DownloadStoreInteractor downloadStoreInteractor) {
    return new SetupViewModel(configRepository, loginInteractor, downloadStoreInteractor);
  }
}
