/*
 * Builds InvoiceViewModel for Dagger from providers of InvoiceModel and
 * SpecialTransactionsInteractor. get delegates to provideInstance, which takes one value from each
 * provider and passes them to the constructor. No caching happens here, so every get returns a new
 * view model; whether the model and interactor inside it are shared depends on what the providers
 * return.
 */
package com.melreria.melreria.transaction.manual.invoice;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvoiceViewModel_Factory implements Factory<InvoiceViewModel> {
  private final Provider<InvoiceModel> invoiceModelProvider;

  private final Provider<SpecialTransactionsInteractor> transactionInteractorProvider;

  public InvoiceViewModel_Factory(Provider<InvoiceModel> invoiceModelProvider,
      Provider<SpecialTransactionsInteractor> transactionInteractorProvider) {
    this.invoiceModelProvider = invoiceModelProvider;
    // The constructor only stores the providers; nothing is resolved until get is called.
    this.transactionInteractorProvider = transactionInteractorProvider;
  }

  @Override
  public InvoiceViewModel get() {
    return provideInstance(invoiceModelProvider, transactionInteractorProvider);
  }

  public static InvoiceViewModel provideInstance(
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<SpecialTransactionsInteractor> transactionInteractorProvider) {
    // The invoice model is fetched before the interactor, in the constructor's argument order.
    return new InvoiceViewModel(invoiceModelProvider.get(), transactionInteractorProvider.get());
  }

  public static InvoiceViewModel_Factory create(
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<SpecialTransactionsInteractor> transactionInteractorProvider) {
    return new InvoiceViewModel_Factory(invoiceModelProvider, transactionInteractorProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static InvoiceViewModel newInvoiceViewModel(InvoiceModel invoiceModel,
      SpecialTransactionsInteractor transactionInteractor) {
    return new InvoiceViewModel(invoiceModel, transactionInteractor);
  }
}
