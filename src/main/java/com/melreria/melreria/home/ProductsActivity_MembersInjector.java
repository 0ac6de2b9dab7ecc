/*
 * Dagger MembersInjector that fills the field dependencies of a ProductsActivity after the
 * activity object already exists. Each of the seven Provider fields supplies one dependency.
 * injectMembers takes a value from each provider and hands it to the matching static inject
 * method, which writes it straight into the activity's field. The providers are fixed at
 * construction, so whether repeated injectMembers calls get new or shared instances depends on
 * each provider.
 */
package com.melreria.melreria.home;

import com.melreria.melreria.customer.CustomerNavigator;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.tse.TseReminderSnoozer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductsActivity_MembersInjector implements MembersInjector<ProductsActivity> {
  /**
   * Providers are stored rather than values, so nothing is resolved until injectMembers runs.
   */
  private final Provider<CustomerNavigator> customerNavigatorProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<RennetroPaymentTerminal> paymentTerminalProvider;

  private final Provider<ProductsViewModel> productsViewModelProvider;

  private final Provider<TseReminderSnoozer> tseReminderSnoozerProvider;

  private final Provider<SecurityService> securityServiceProvider;

  public ProductsActivity_MembersInjector(Provider<CustomerNavigator> customerNavigatorProvider,
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider,
      Provider<RennetroPaymentTerminal> paymentTerminalProvider,
      Provider<ProductsViewModel> productsViewModelProvider,
      Provider<TseReminderSnoozer> tseReminderSnoozerProvider,
      Provider<SecurityService> securityServiceProvider) {
    this.customerNavigatorProvider = customerNavigatorProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.paymentTerminalProvider = paymentTerminalProvider;
    this.productsViewModelProvider = productsViewModelProvider;
    this.tseReminderSnoozerProvider = tseReminderSnoozerProvider;
    this.securityServiceProvider = securityServiceProvider;
  }

  /**
   * Passes the seven providers through to the constructor in the same order; each parameter has a
   * distinct type, so a mix-up fails to compile.
   */
  public static MembersInjector<ProductsActivity> create(
      Provider<CustomerNavigator> customerNavigatorProvider,
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider,
      Provider<RennetroPaymentTerminal> paymentTerminalProvider,
      Provider<ProductsViewModel> productsViewModelProvider,
      Provider<TseReminderSnoozer> tseReminderSnoozerProvider,
      Provider<SecurityService> securityServiceProvider) {
    return new ProductsActivity_MembersInjector(customerNavigatorProvider, basketRepositoryProvider, loggerProvider, paymentTerminalProvider, productsViewModelProvider, tseReminderSnoozerProvider, securityServiceProvider);
  }

  @Override
  public void injectMembers(ProductsActivity instance) {
    // Fields are set in a fixed order, with one provider call each; if a provider throws, the
    // fields after it stay unset.
    injectCustomerNavigator(instance, customerNavigatorProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectPaymentTerminal(instance, paymentTerminalProvider.get());
    injectProductsViewModel(instance, productsViewModelProvider.get());
    injectTseReminderSnoozer(instance, tseReminderSnoozerProvider.get());
    injectSecurityService(instance, securityServiceProvider.get());
  }

  /**
   * The direct field write needs customerNavigator to be visible from this package, not private;
   * the same holds for every field set by the methods below.
   */
  public static void injectCustomerNavigator(ProductsActivity instance,
      CustomerNavigator customerNavigator) {
    instance.customerNavigator = customerNavigator;
  }

  public static void injectBasketRepository(ProductsActivity instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectLogger(ProductsActivity instance, Logger logger) {
    instance.logger = logger;
  }

  /**
   * The activity field has the terminal type RennetroPaymentTerminal, so the provider must yield
   * that exact type.
   */
  public static void injectPaymentTerminal(ProductsActivity instance,
      RennetroPaymentTerminal paymentTerminal) {
    instance.paymentTerminal = paymentTerminal;
  }

  public static void injectProductsViewModel(ProductsActivity instance,
      ProductsViewModel productsViewModel) {
    // The view model comes from its own provider, so its lifetime follows that provider, not the
    // activity.
    instance.productsViewModel = productsViewModel;
  }

  public static void injectTseReminderSnoozer(ProductsActivity instance,
      TseReminderSnoozer tseReminderSnoozer) {
    instance.tseReminderSnoozer = tseReminderSnoozer;
  }

  public static void injectSecurityService(ProductsActivity instance,
      SecurityService securityService) {
    instance.securityService = securityService;
  }
}
