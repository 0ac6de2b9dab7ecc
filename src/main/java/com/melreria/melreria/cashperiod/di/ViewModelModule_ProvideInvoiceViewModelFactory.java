/*
 * Supplies an InvoiceViewModel for injection by resolving an InvoiceModel and a
 * SpecialTransactionsInteractor from their providers and handing both to the module's
 * provideInvoiceViewModel. get runs through the static provideInstance, which resolves both
 * dependencies on each call, and then through proxyProvideInvoiceViewModel, which rejects a null
 * result. create and the constructor only store the module and providers and resolve nothing.
 */
package com.melreria.melreria.cashperiod.di;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideInvoiceViewModelFactory implements Factory<InvoiceViewModel> {
  private final ViewModelModule module;

  private final Provider<InvoiceModel> invoiceModelProvider;

  private final Provider<SpecialTransactionsInteractor> interactorProvider;

  public ViewModelModule_ProvideInvoiceViewModelFactory(ViewModelModule module,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<SpecialTransactionsInteractor> interactorProvider) {
    this.module = module;
    this.invoiceModelProvider = invoiceModelProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public InvoiceViewModel get() {
    return provideInstance(module, invoiceModelProvider, interactorProvider);
  }

  public static InvoiceViewModel provideInstance(ViewModelModule module,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<SpecialTransactionsInteractor> interactorProvider) {
    // The invoice model provider is resolved before the interactor provider, in argument order,
    // and both are fetched anew for each instance built.
    return proxyProvideInvoiceViewModel(module, invoiceModelProvider.get(), interactorProvider.get());
  }

  public static ViewModelModule_ProvideInvoiceViewModelFactory create(ViewModelModule module,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<SpecialTransactionsInteractor> interactorProvider) {
    return new ViewModelModule_ProvideInvoiceViewModelFactory(module, invoiceModelProvider, interactorProvider);
  }

  public static InvoiceViewModel proxyProvideInvoiceViewModel(ViewModelModule instance,
      InvoiceModel invoiceModel, SpecialTransactionsInteractor interactor) {
    // Throws with this message when the module returns null, so callers never receive a null view
    // model.
    return Preconditions.checkNotNull(instance.provideInvoiceViewModel(invoiceModel, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
