/*
 * Assembles an InvoiceModel by passing an InvoiceRepository and an InvoiceEngine to
 * TestApplicationModule.providesInvoiceModel. create stores the module and both providers. On each
 * get, provideInstance resolves the repository and the engine, and the proxy method calls the
 * module and rejects null. Because the engine provider is resolved on each get, any work behind
 * it, such as building its client, is repeated per model unless that provider caches.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesInvoiceModelFactory implements Factory<InvoiceModel> {
  private final TestApplicationModule module;

  /**
   * Resolved on every get, together with the engine provider below, before the model is built.
   */
  private final Provider<InvoiceRepository> invoiceRepositoryProvider;

  private final Provider<InvoiceEngine> invoiceEngineProvider;

  public TestApplicationModule_ProvidesInvoiceModelFactory(TestApplicationModule module,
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

  public static InvoiceModel provideInstance(TestApplicationModule module,
      Provider<InvoiceRepository> invoiceRepositoryProvider,
      Provider<InvoiceEngine> invoiceEngineProvider) {
    // The repository is resolved first and the engine second; the module is called only after both
    // return.
    return proxyProvidesInvoiceModel(module, invoiceRepositoryProvider.get(), invoiceEngineProvider.get());
  }

  public static TestApplicationModule_ProvidesInvoiceModelFactory create(
      TestApplicationModule module, Provider<InvoiceRepository> invoiceRepositoryProvider,
      Provider<InvoiceEngine> invoiceEngineProvider) {
    return new TestApplicationModule_ProvidesInvoiceModelFactory(module, invoiceRepositoryProvider, invoiceEngineProvider);
  }

  public static InvoiceModel proxyProvidesInvoiceModel(TestApplicationModule instance,
      InvoiceRepository invoiceRepository, InvoiceEngine invoiceEngine) {
    // checkNotNull throws NullPointerException with this message if the module returns a null
    // model.
    return Preconditions.checkNotNull(instance.providesInvoiceModel(invoiceRepository, invoiceEngine), "Cannot return null from a non-@Nullable @Provides method");
  }
}
