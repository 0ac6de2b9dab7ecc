/*
 * Supplies ZvtConnectivityHelper objects. get() resolves the rights repository and then the config
 * repository from their providers, and hands both to the helper's constructor, building a new
 * helper on every call. create() only stores the two providers. newZvtConnectivityHelper builds a
 * helper from objects the caller already has.
 */
package com.melreria.melreria.payment.card.zvt;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.user.RightsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZvtConnectivityHelper_Factory implements Factory<ZvtConnectivityHelper> {
  /**
   * Held unresolved, since get() is what triggers the lookup, so constructing the factory does not
   * need either repository to exist yet.
   */
  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public ZvtConnectivityHelper_Factory(Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public ZvtConnectivityHelper get() {
    return provideInstance(rightsRepositoryProvider, configRepositoryProvider);
  }

  /**
   * Static so a component can build a helper from its own providers without keeping a factory
   * object.
   */
  public static ZvtConnectivityHelper provideInstance(
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new ZvtConnectivityHelper(rightsRepositoryProvider.get(), configRepositoryProvider.get());
  }

  public static ZvtConnectivityHelper_Factory create(
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new ZvtConnectivityHelper_Factory(rightsRepositoryProvider, configRepositoryProvider);
  }

  public static ZvtConnectivityHelper newZvtConnectivityHelper(RightsRepository rightsRepository,
      ConfigRepository configRepository) {
    return new ZvtConnectivityHelper(rightsRepository, configRepository);
  }
}
