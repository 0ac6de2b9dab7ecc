/*
 * Builds an InvoiceModel from an InvoiceRepository and an InvoiceEngine by calling
 * ApplicationModule.providesInvoiceModel. The module and both providers are stored at
 * construction, directly or through create(). get() runs provideInstance, which reads the
 * repository and the engine, then the static proxy, which calls the module and refuses a null
 * result. Since nothing is cached here, each get() builds a model from the providers' current
 * results.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesInvoiceModelFactory implements Factory<InvoiceModel> {
  private final ApplicationModule module;

  /**
   * The repository and engine providers can be backed by the repository and engine factories, so
   * the model sits on top of those two bindings.
   */
  private final Provider<InvoiceRepository> invoiceRepositoryProvider;

  private final Provider<InvoiceEngine> invoiceEngineProvider;

  public ApplicationModule_ProvidesInvoiceModelFactory(ApplicationModule module,
      Provider<InvoiceRepository> invoiceRepositoryProvider,
      Provider<InvoiceEngine> invoiceEngineProvider) {
    this.module = module;
    this.invoiceRepositoryProvider = invoiceRepositoryProvider;
    this.invoiceEngineProvider = invoiceEngineProvider;
  }

  @Override
  public InvoiceModel get() {
    return provideInstance(module, invoiceRepositoryProvider, invoiceEngineProvider);
  }

  public static InvoiceModel provideInstance(ApplicationModule module,
      Provider<InvoiceRepository> invoiceRepositoryProvider,
      Provider<InvoiceEngine> invoiceEngineProvider) {
    // Left-to-right evaluation reads the repository before the engine; an exception from the
    // repository provider means the engine is never built for this call.
    return proxyProvidesInvoiceModel(module, invoiceRepositoryProvider.get(), invoiceEngineProvider.get());
  }

  public static ApplicationModule_ProvidesInvoiceModelFactory create(ApplicationModule module,
      Provider<InvoiceRepository> invoiceRepositoryProvider,
      Provider<InvoiceEngine> invoiceEngineProvider) {
    return new ApplicationModule_ProvidesInvoiceModelFactory(module, invoiceRepositoryProvider, invoiceEngineProvider);
  }

  public static InvoiceModel proxyProvidesInvoiceModel(ApplicationModule instance,
      InvoiceRepository invoiceRepository, InvoiceEngine invoiceEngine) {
    // A null model from the module throws NullPointerException with this message, so callers can
    // use the result without a null check.
    return Preconditions.checkNotNull(instance.providesInvoiceModel(invoiceRepository, invoiceEngine), "Cannot return null from a non-@Nullable @Provides method");
  }
}
