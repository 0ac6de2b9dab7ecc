/*
 * Supplies a ZvtConnectivityHelper by delegating to ApplicationModule.providesZvtHelper with the
 * configuration repository and the rights repository. create stores the module and both providers.
 * get resolves the two repositories through provideInstance, configuration first, and the proxy
 * method passes them on and rejects a null helper.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.user.RightsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesZvtHelperFactory implements Factory<ZvtConnectivityHelper> {

  private final com.melreria.melreria.di.ApplicationModule module;

  private final Provider<ConfigRepository> configRepositoryProvider;

  /**
   * Held as a provider rather than a value, so the rights repository is looked up on each get, not
   * once when the factory is built.
   */
  private final Provider<RightsRepository> rightsRepositoryProvider;

  public ApplicationModule_ProvidesZvtHelperFactory(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<ConfigRepository> configRepositoryProvider,
    Provider<RightsRepository> rightsRepositoryProvider
  ) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;

  }

  @Override
  public ZvtConnectivityHelper get() {
    return provideInstance(module, configRepositoryProvider, rightsRepositoryProvider);
  }

  public static ZvtConnectivityHelper provideInstance(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<ConfigRepository> configRepositoryProvider,
    Provider<RightsRepository> rightsRepositoryProvider
  ) {
    // Both providers are asked before the module runs. If the configuration provider throws, the
    // rights repository is never requested.
    return proxyProvidesZvtHelper(module, configRepositoryProvider.get(), rightsRepositoryProvider.get());
  }

  public static ApplicationModule_ProvidesZvtHelperFactory create(
    com.melreria.melreria.di.ApplicationModule module,
    Provider<ConfigRepository> configRepositoryProvider,
    Provider<RightsRepository> rightsRepositoryProvider
  ) {
    return new ApplicationModule_ProvidesZvtHelperFactory(module, configRepositoryProvider, rightsRepositoryProvider);
  }

  public static ZvtConnectivityHelper proxyProvidesZvtHelper(
    com.melreria.melreria.di.ApplicationModule instance,
    ConfigRepository configRepository,
    RightsRepository rightRepo
  ) {
    // Throws a NullPointerException with this message when providesZvtHelper returns null.
    return Preconditions.checkNotNull(instance.providesZvtHelper(configRepository, rightRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
