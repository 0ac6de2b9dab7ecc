/*
 * Supplies an InvoiceRepository by calling ApplicationModule.providesInvoiceRepository, with no
 * other inputs, going from get() through provideInstance to the static proxy.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.invoice.model.repository.InvoiceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesInvoiceRepositoryFactory implements Factory<InvoiceRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesInvoiceRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public InvoiceRepository get() {
    return provideInstance(module);
  }

  public static InvoiceRepository provideInstance(ApplicationModule module) {
    return proxyProvidesInvoiceRepository(module);
  }

  public static ApplicationModule_ProvidesInvoiceRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesInvoiceRepositoryFactory(module);
  }

  public static InvoiceRepository proxyProvidesInvoiceRepository(ApplicationModule instance) {
    // There is no caching in this class, so each get() calls the module method again. A null
    // repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesInvoiceRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
