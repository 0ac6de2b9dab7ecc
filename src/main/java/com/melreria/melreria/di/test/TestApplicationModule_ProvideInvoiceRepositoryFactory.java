/*
 * Supplies InvoiceRepository from a TestApplicationModule. The module passed to the constructor or
 * to create is kept for the factory's lifetime and queried on every get.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.invoice.model.repository.InvoiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideInvoiceRepositoryFactory implements Factory<InvoiceRepository> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideInvoiceRepositoryFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public InvoiceRepository get() {
    return provideInstance(module);
  }

  public static InvoiceRepository provideInstance(TestApplicationModule module) {
    return proxyProvideInvoiceRepository(module);
  }

  public static TestApplicationModule_ProvideInvoiceRepositoryFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvideInvoiceRepositoryFactory(module);
  }

  /**
   * Static so that a caller holding only a module gets the same null check without building a
   * factory. A null from provideInvoiceRepository becomes a NullPointerException.
   */
  public static InvoiceRepository proxyProvideInvoiceRepository(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideInvoiceRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
