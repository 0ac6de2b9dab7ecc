/*
 * Supplies a CheckoutClientDisplay to Dagger by delegating to CheckoutModule. Each get() asks the
 * Provider for a print service, passes it to the module method and rejects a null result.
 */
package com.melreria.melreria.transaction.checkout.di;

import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.transaction.checkout.CheckoutClientDisplay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CheckoutModule_ProvidesCheckoutClientDisplayFactory implements Factory<CheckoutClientDisplay> {
  private final CheckoutModule module;

  private final Provider<RennetroPrintService> printServiceProvider;

  public CheckoutModule_ProvidesCheckoutClientDisplayFactory(CheckoutModule module,
      Provider<RennetroPrintService> printServiceProvider) {
    this.module = module;
    this.printServiceProvider = printServiceProvider;
  }

  @Override
  public CheckoutClientDisplay get() {
    return provideInstance(module, printServiceProvider);
  }

  public static CheckoutClientDisplay provideInstance(CheckoutModule module,
      Provider<RennetroPrintService> printServiceProvider) {
    // The Provider is asked for a print service on every call, so whether instances are shared
    // depends on that Provider's scoping.
    return proxyProvidesCheckoutClientDisplay(module, printServiceProvider.get());
  }

  public static CheckoutModule_ProvidesCheckoutClientDisplayFactory create(CheckoutModule module,
      Provider<RennetroPrintService> printServiceProvider) {
    return new CheckoutModule_ProvidesCheckoutClientDisplayFactory(module, printServiceProvider);
  }

  public static CheckoutClientDisplay proxyProvidesCheckoutClientDisplay(CheckoutModule instance,
      RennetroPrintService printService) {
    // If the module method returns null, this throws NullPointerException with this message,
    // because the binding is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesCheckoutClientDisplay(printService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
