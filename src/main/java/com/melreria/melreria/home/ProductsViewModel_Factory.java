/*
 * Dagger factory for ProductsViewModel, which has no dependencies, so one shared INSTANCE serves
 * every request while get, provideInstance and newProductsViewModel each build a fresh view model.
 */
package com.melreria.melreria.home;

import dagger.internal.Factory;

public final class ProductsViewModel_Factory implements Factory<ProductsViewModel> {
  private static final ProductsViewModel_Factory INSTANCE = new ProductsViewModel_Factory();

  @Override
  public ProductsViewModel get() {
    return provideInstance();
  }

  public static ProductsViewModel provideInstance() {
    return new ProductsViewModel();
  }

  public static ProductsViewModel_Factory create() {
    return INSTANCE;
  }

  public static ProductsViewModel newProductsViewModel() {
    return new ProductsViewModel();
  }
}
