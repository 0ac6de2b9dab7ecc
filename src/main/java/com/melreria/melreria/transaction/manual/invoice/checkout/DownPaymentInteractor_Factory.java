/*
 * Creates DownPaymentInteractor for Dagger from four providers: Retailer, TransactionEngine,
 * InvoiceModel and TransactionToFile. get forwards to provideInstance, which resolves all four
 * providers in that order and hands the results to the constructor. Because nothing is cached
 * here, each get call yields a new interactor. create wraps a set of providers into a factory, and
 * newDownPaymentInteractor builds an interactor from values the caller already holds.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownPaymentInteractor_Factory implements Factory<DownPaymentInteractor> {
  private final Provider<Retailer> retailerProvider;

  private final Provider<TransactionEngine> transactionEngineProvider;

  private final Provider<InvoiceModel> invoiceModelProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  public DownPaymentInteractor_Factory(Provider<Retailer> retailerProvider,
      Provider<TransactionEngine> transactionEngineProvider,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    // The constructor keeps references to the providers only; resolution is deferred to get.
    this.retailerProvider = retailerProvider;
    this.transactionEngineProvider = transactionEngineProvider;
    this.invoiceModelProvider = invoiceModelProvider;
    this.transactionToFileProvider = transactionToFileProvider;
  }

  @Override
  public DownPaymentInteractor get() {
    return provideInstance(retailerProvider, transactionEngineProvider, invoiceModelProvider, transactionToFileProvider);
  }

  public static DownPaymentInteractor provideInstance(Provider<Retailer> retailerProvider,
      Provider<TransactionEngine> transactionEngineProvider,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    // The argument order must match the DownPaymentInteractor constructor: retailer, transaction
    // engine, invoice model, then transactionToFile.
    return new DownPaymentInteractor(retailerProvider.get(), transactionEngineProvider.get(), invoiceModelProvider.get(), transactionToFileProvider.get());
  }

  public static DownPaymentInteractor_Factory create(Provider<Retailer> retailerProvider,
      Provider<TransactionEngine> transactionEngineProvider,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    return new DownPaymentInteractor_Factory(retailerProvider, transactionEngineProvider, invoiceModelProvider, transactionToFileProvider);
  }

  /**
   * Builds the interactor directly, bypassing the providers.
   */
  public static DownPaymentInteractor newDownPaymentInteractor(Retailer retailer,
      TransactionEngine transactionEngine, InvoiceModel invoiceModel,
      TransactionToFile transactionToFile) {
    return new DownPaymentInteractor(retailer, transactionEngine, invoiceModel, transactionToFile);
  }
}
