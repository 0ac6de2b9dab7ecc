/*
 * Dagger members injector that fills the activity's four @Inject fields. The component calls
 * injectMembers, which takes one value from each provider and writes it straight into the
 * activity's protected fields; this works because both classes share a package. Whether each get()
 * returns a new object or a shared one depends on the provider's binding.
 */
package com.melreria.melreria.transaction.checkout.returns.manual;

import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManualReturnCheckoutActivity_MembersInjector implements MembersInjector<ManualReturnCheckoutActivity> {
  /**
   * Each provider is held and queried again on every injectMembers call, not once at construction.
   */
  private final Provider<CardPayment> cardPaymentProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  public ManualReturnCheckoutActivity_MembersInjector(
      Provider<CardPayment> cardPaymentProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    this.cardPaymentProvider = cardPaymentProvider;
    this.transactionToFileProvider = transactionToFileProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ManualReturnCheckoutActivity> create(
      Provider<CardPayment> cardPaymentProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    return new ManualReturnCheckoutActivity_MembersInjector(cardPaymentProvider, transactionToFileProvider, sumUpConfigRepositoryProvider, basketRepositoryProvider);
  }

  /**
   * Fields are filled in declaration order, each from a fresh get() call. The activity calls
   * inject before building its view model, so basketRepository is set by then.
   */
  @Override
  public void injectMembers(ManualReturnCheckoutActivity instance) {
    injectCardPayment(instance, cardPaymentProvider.get());
    injectTransactionToFile(instance, transactionToFileProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
  }

  /**
   * Each static helper assigns one field and can be used without an injector instance.
   */
  public static void injectCardPayment(ManualReturnCheckoutActivity instance,
      CardPayment cardPayment) {
    instance.cardPayment = cardPayment;
  }

  public static void injectTransactionToFile(ManualReturnCheckoutActivity instance,
      TransactionToFile transactionToFile) {
    instance.transactionToFile = transactionToFile;
  }

  public static void injectSumUpConfigRepository(ManualReturnCheckoutActivity instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }

  public static void injectBasketRepository(ManualReturnCheckoutActivity instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }
}
