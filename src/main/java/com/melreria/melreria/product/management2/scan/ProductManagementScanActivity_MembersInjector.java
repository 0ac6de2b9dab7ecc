/*
 * Sets the scan activity's viewModel field from a Dagger provider when the activity is injected.
 * The field is written directly, so it must stay visible to this package, and it stays unset until
 * injectMembers runs.
 */
package com.melreria.melreria.product.management2.scan;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductManagementScanActivity_MembersInjector implements MembersInjector<ProductManagementScanActivity> {
  private final Provider<ProductManagementScanViewModel> viewModelProvider;

  public ProductManagementScanActivity_MembersInjector(
      Provider<ProductManagementScanViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ProductManagementScanActivity> create(
      Provider<ProductManagementScanViewModel> viewModelProvider) {
    return new ProductManagementScanActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ProductManagementScanActivity instance) {
    // The provider is called on every injection, so injecting again replaces the view model with
    // whatever the provider yields at that time.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(ProductManagementScanActivity instance,
      ProductManagementScanViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
