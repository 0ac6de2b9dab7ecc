/*
 * Fills five fields of a ReturnCheckoutActivity (card payment, invoice model, transaction backup
 * writer, and the SumUp and ZVT config repositories) from providers it holds. create or the
 * constructor stores the providers, and injectMembers pulls one value from each provider and hands
 * it to the matching static setter. The setters assign the activity's package-visible fields
 * directly, so they can also be called one at a time without an injector instance.
 */
package com.melreria.melreria.transaction.checkout.returns.normal;

import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReturnCheckoutActivity_MembersInjector implements MembersInjector<ReturnCheckoutActivity> {
  /**
   * One provider per injected field, each kept for the injector's lifetime and read again on every
   * injectMembers call.
   */
  private final Provider<CardPayment> cardPaymentProvider;

  private final Provider<InvoiceModel> invoiceModelProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  private final Provider<ZvtConfigRepository> zvtConfigRepositoryProvider;

  public ReturnCheckoutActivity_MembersInjector(Provider<CardPayment> cardPaymentProvider,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider) {
    this.cardPaymentProvider = cardPaymentProvider;
    this.invoiceModelProvider = invoiceModelProvider;
    this.transactionToFileProvider = transactionToFileProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
    this.zvtConfigRepositoryProvider = zvtConfigRepositoryProvider;
  }

  /**
   * Factory that does nothing beyond the constructor; the provider arguments are stored in the
   * same order the constructor takes them.
   */
  public static MembersInjector<ReturnCheckoutActivity> create(
      Provider<CardPayment> cardPaymentProvider, Provider<InvoiceModel> invoiceModelProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider) {
    return new ReturnCheckoutActivity_MembersInjector(cardPaymentProvider, invoiceModelProvider, transactionToFileProvider, sumUpConfigRepositoryProvider, zvtConfigRepositoryProvider);
  }

  @Override
  public void injectMembers(ReturnCheckoutActivity instance) {
    // Each call asks every provider for a value once, in this fixed order, so what the activity
    // gets depends on how each provider is scoped; nothing here checks for null.
    injectCardPayment(instance, cardPaymentProvider.get());
    injectInvoiceModel(instance, invoiceModelProvider.get());
    injectTransactionToFile(instance, transactionToFileProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
    injectZvtConfigRepository(instance, zvtConfigRepositoryProvider.get());
  }

  /**
   * Writes straight into the activity field with no null check and no other side effect; the four
   * setters below follow the same pattern.
   */
  public static void injectCardPayment(ReturnCheckoutActivity instance, CardPayment cardPayment) {
    instance.cardPayment = cardPayment;
  }

  public static void injectInvoiceModel(ReturnCheckoutActivity instance, InvoiceModel invoiceModel) {
    instance.invoiceModel = invoiceModel;
  }

  public static void injectTransactionToFile(ReturnCheckoutActivity instance,
      TransactionToFile transactionToFile) {
    instance.transactionToFile = transactionToFile;
  }

  public static void injectSumUpConfigRepository(ReturnCheckoutActivity instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }

  public static void injectZvtConfigRepository(ReturnCheckoutActivity instance,
      ZvtConfigRepository zvtConfigRepository) {
    instance.zvtConfigRepository = zvtConfigRepository;
  }
}
