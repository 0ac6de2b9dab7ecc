/*
 * Sets the variant activity's viewModel field from a Dagger provider during injection. The field
 * is assigned directly, so it must remain visible to this package, and it stays unset until
 * injectMembers runs.
 */
package com.melreria.melreria.product.management2.variant;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductManagementVariantActivity_MembersInjector implements MembersInjector<ProductManagementVariantActivity> {
  private final Provider<ProductManagementVariantViewModel> viewModelProvider;

  public ProductManagementVariantActivity_MembersInjector(
      Provider<ProductManagementVariantViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ProductManagementVariantActivity> create(
      Provider<ProductManagementVariantViewModel> viewModelProvider) {
    return new ProductManagementVariantActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ProductManagementVariantActivity instance) {
    // The provider is asked on every call, so injecting again replaces the current view model with
    // a new value from the provider.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(ProductManagementVariantActivity instance,
      ProductManagementVariantViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
