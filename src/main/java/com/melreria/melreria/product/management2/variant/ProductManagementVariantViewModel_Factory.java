/*
 * Builds variant view models for Dagger from three providers: the change interactor, the tenant id
 * and a logger. get pulls a value from each provider on every call and passes the values to the
 * view model constructor in that order. newProductManagementVariantViewModel skips the providers
 * and takes the values directly.
 */
package com.melreria.melreria.product.management2.variant;

import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductManagementVariantViewModel_Factory implements Factory<ProductManagementVariantViewModel> {
  private final Provider<VariantChangeInteractor> variantChangeInteractorProvider;

  /**
   * The tenant id is boxed here. The direct-construction method takes a primitive long, so that
   * path cannot receive null.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<Logger> loggerProvider;

  public ProductManagementVariantViewModel_Factory(
      Provider<VariantChangeInteractor> variantChangeInteractorProvider,
      Provider<Long> tenantIdProvider, Provider<Logger> loggerProvider) {
    this.variantChangeInteractorProvider = variantChangeInteractorProvider;
    this.tenantIdProvider = tenantIdProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ProductManagementVariantViewModel get() {
    return provideInstance(variantChangeInteractorProvider, tenantIdProvider, loggerProvider);
  }

  public static ProductManagementVariantViewModel provideInstance(
      Provider<VariantChangeInteractor> variantChangeInteractorProvider,
      Provider<Long> tenantIdProvider, Provider<Logger> loggerProvider) {
    // The providers are queried left to right on each call and nothing is cached. Two calls can
    // therefore get different interactors or tenant ids unless the Dagger bindings are scoped.
    return new ProductManagementVariantViewModel(variantChangeInteractorProvider.get(), tenantIdProvider.get(), loggerProvider.get());
  }

  public static ProductManagementVariantViewModel_Factory create(
      Provider<VariantChangeInteractor> variantChangeInteractorProvider,
      Provider<Long> tenantIdProvider, Provider<Logger> loggerProvider) {
    return new ProductManagementVariantViewModel_Factory(variantChangeInteractorProvider, tenantIdProvider, loggerProvider);
  }

  public static ProductManagementVariantViewModel newProductManagementVariantViewModel(
      VariantChangeInteractor variantChangeInteractor, long tenantId, Logger logger) {
    return new ProductManagementVariantViewModel(variantChangeInteractor, tenantId, logger);
  }
}
