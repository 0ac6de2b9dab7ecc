/*
 * Builds CreditPaymentPresentationModel objects purely through the constructor, with no members
 * injection step. get() forwards the single stored provider to provideInstance. create only wraps
 * that provider. newCreditPaymentPresentationModel takes both amounts from the caller.
 */
package com.melreria.melreria.second_display.payment_presentation.credit_payment_presentation;

import dagger.internal.Factory;

import java.math.BigDecimal;

import javax.inject.Provider;

public final class CreditPaymentPresentationModel_Factory implements Factory<CreditPaymentPresentationModel> {
  /**
   * One BigDecimal provider feeds both constructor parameters.
   */
  private final Provider<BigDecimal> creditBalanceAndCreditBalanceAfterTransactionProvider;

  public CreditPaymentPresentationModel_Factory(
      Provider<BigDecimal> creditBalanceAndCreditBalanceAfterTransactionProvider) {
    this.creditBalanceAndCreditBalanceAfterTransactionProvider = creditBalanceAndCreditBalanceAfterTransactionProvider;
  }

  @Override
  public CreditPaymentPresentationModel get() {
    return provideInstance(creditBalanceAndCreditBalanceAfterTransactionProvider);
  }

  public static CreditPaymentPresentationModel provideInstance(
      Provider<BigDecimal> creditBalanceAndCreditBalanceAfterTransactionProvider) {
    // Calls get() twice on the same provider, first for creditBalance and then for
    // creditBalanceAfterTransaction. Each argument is whatever that provider yields on its
    // respective call.
    return new CreditPaymentPresentationModel(creditBalanceAndCreditBalanceAfterTransactionProvider.get(), creditBalanceAndCreditBalanceAfterTransactionProvider.get());
  }

  public static CreditPaymentPresentationModel_Factory create(
      Provider<BigDecimal> creditBalanceAndCreditBalanceAfterTransactionProvider) {
    return new CreditPaymentPresentationModel_Factory(creditBalanceAndCreditBalanceAfterTransactionProvider);
  }

  /**
   * Unlike provideInstance, the two amounts can differ here because the caller passes each one
   * separately.
   */
  public static CreditPaymentPresentationModel newCreditPaymentPresentationModel(
      BigDecimal creditBalance, BigDecimal creditBalanceAfterTransaction) {
    return new CreditPaymentPresentationModel(creditBalance, creditBalanceAfterTransaction);
  }
}
