/*
 * Dagger factory for CustomerNavigator: get() pulls a ConfigRepository from its provider and hands
 * it to ProductsModule.provideCustomerNavigator, rejecting a null result. create builds the
 * factory, and the static helpers let callers build a navigator without a factory instance.
 */
package com.melreria.melreria.home.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.CustomerNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductsModule_ProvideCustomerNavigatorFactory implements Factory<CustomerNavigator> {
  private final ProductsModule module;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public ProductsModule_ProvideCustomerNavigatorFactory(ProductsModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public CustomerNavigator get() {
    return provideInstance(module, configRepositoryProvider);
  }

  public static CustomerNavigator provideInstance(ProductsModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    // The repository provider is queried on each call, and nothing is cached here, so every get()
    // yields a new navigator.
    return proxyProvideCustomerNavigator(module, configRepositoryProvider.get());
  }

  public static ProductsModule_ProvideCustomerNavigatorFactory create(ProductsModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new ProductsModule_ProvideCustomerNavigatorFactory(module, configRepositoryProvider);
  }

  public static CustomerNavigator proxyProvideCustomerNavigator(ProductsModule instance,
      ConfigRepository configRepository) {
    // A null from the module method throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideCustomerNavigator(configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
