/*
 * Fills the single spViewModel field of a CheckoutSplitPaymentView from a provider, either through
 * injectMembers or by calling the static setter directly with a ready view model.
 */
package com.melreria.melreria.transaction.checkout.split;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckoutSplitPaymentView_MembersInjector implements MembersInjector<CheckoutSplitPaymentView> {
  private final Provider<SplitPaymentPlanningViewModel> spViewModelProvider;

  public CheckoutSplitPaymentView_MembersInjector(
      Provider<SplitPaymentPlanningViewModel> spViewModelProvider) {
    this.spViewModelProvider = spViewModelProvider;
  }

  public static MembersInjector<CheckoutSplitPaymentView> create(
      Provider<SplitPaymentPlanningViewModel> spViewModelProvider) {
    return new CheckoutSplitPaymentView_MembersInjector(spViewModelProvider);
  }

  @Override
  public void injectMembers(CheckoutSplitPaymentView instance) {
    // Asks the provider for a fresh value on every call, so the result depends on how the provider
    // is scoped.
    injectSpViewModel(instance, spViewModelProvider.get());
  }

  public static void injectSpViewModel(CheckoutSplitPaymentView instance,
      SplitPaymentPlanningViewModel spViewModel) {
    instance.spViewModel = spViewModel;
  }
}
