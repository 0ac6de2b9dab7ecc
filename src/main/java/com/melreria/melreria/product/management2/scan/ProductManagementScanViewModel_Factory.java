/*
 * Supplies scan view models to Dagger. The view model takes no dependencies, so one shared factory
 * instance serves every request. get, provideInstance and newProductManagementScanViewModel each
 * construct a new view model.
 */
package com.melreria.melreria.product.management2.scan;

import dagger.internal.Factory;

public final class ProductManagementScanViewModel_Factory implements Factory<ProductManagementScanViewModel> {
  private static final ProductManagementScanViewModel_Factory INSTANCE = new ProductManagementScanViewModel_Factory();

  @Override
  public ProductManagementScanViewModel get() {
    return provideInstance();
  }

  public static ProductManagementScanViewModel provideInstance() {
    return new ProductManagementScanViewModel();
  }

  public static ProductManagementScanViewModel_Factory create() {
    return INSTANCE;
  }

  public static ProductManagementScanViewModel newProductManagementScanViewModel() {
    return new ProductManagementScanViewModel();
  }
}
