/*
 * Builds InvoiceModel instances for Dagger from three providers: the engine, the tenant id and the
 * repository. Each get() call builds a new model from fresh provider values, and newInvoiceModel
 * builds one from ready values without any providers.
 */
package com.melreria.melreria.invoice.model;

import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvoiceModel_Factory implements Factory<InvoiceModel> {
  private final Provider<InvoiceEngine> invoiceEngineProvider;

  /**
   * The tenant id comes as a boxed Long and is unboxed for the constructor, so a provider that
   * returns null makes provideInstance throw.
   */
  private final Provider<Long> tenantIdProvider;

  private final Provider<InvoiceRepository> invoiceRepositoryProvider;

  public InvoiceModel_Factory(Provider<InvoiceEngine> invoiceEngineProvider,
      Provider<Long> tenantIdProvider, Provider<InvoiceRepository> invoiceRepositoryProvider) {
    this.invoiceEngineProvider = invoiceEngineProvider;
    this.tenantIdProvider = tenantIdProvider;
    this.invoiceRepositoryProvider = invoiceRepositoryProvider;
  }

  @Override
  public InvoiceModel get() {
    // No caching here: every call constructs a new InvoiceModel.
    return provideInstance(invoiceEngineProvider, tenantIdProvider, invoiceRepositoryProvider);
  }

  public static InvoiceModel provideInstance(Provider<InvoiceEngine> invoiceEngineProvider,
      Provider<Long> tenantIdProvider, Provider<InvoiceRepository> invoiceRepositoryProvider) {
    return new InvoiceModel(invoiceEngineProvider.get(), tenantIdProvider.get(), invoiceRepositoryProvider.get());
  }

  public static InvoiceModel_Factory create(Provider<InvoiceEngine> invoiceEngineProvider,
      Provider<Long> tenantIdProvider, Provider<InvoiceRepository> invoiceRepositoryProvider) {
    return new InvoiceModel_Factory(invoiceEngineProvider, tenantIdProvider, invoiceRepositoryProvider);
  }

  /**
   * Builds a model directly from given values, bypassing the providers.
   */
  public static InvoiceModel newInvoiceModel(InvoiceEngine invoiceEngine, long tenantId,
      InvoiceRepository invoiceRepository) {
    return new InvoiceModel(invoiceEngine, tenantId, invoiceRepository);
  }
}
