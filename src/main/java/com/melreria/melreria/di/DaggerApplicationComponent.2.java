package com.melreria.melreria.di;

import android.content.Context;
import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.sumup.SumUpInteractor;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpAuthorizationHandlerFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpInteractorFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpTokenHandlerFactory;
import com.melreria.melreria.transaction.checkout.CheckoutClientDisplay;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule_ProvidesCheckoutClientDisplayFactory;

import javax.inject.Provider;

/*
 * Private accessors that build SumUp, checkout display and app download objects
 * from the modules and providers held in the fields.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every accessor dereferences these fields, so calling one while the field it uses is still null
   * throws NullPointerException.
   */
  private Provider<Context> provideContextProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private CheckoutModule checkoutModule;

  private SumUpModule sumUpModule;

  private LoggingModule loggingModule;

  /**
   * Nothing here is cached: each call asks the module again and calls getSumUpAuthorizationConfig
   * anew, so the token handler and the authorization handler each get their own config result.
   */
  private SumUpTokenHandler getSumUpTokenHandler() {
    return SumUpModule_ProvideSumUpTokenHandlerFactory.proxyProvideSumUpTokenHandler(
        sumUpModule,
        getSumUpTokenService(),
        getSumUpConfigRepository(),
        getSumUpAuthorizationConfig(),
        provideConfigRepositoryProvider.get());
  }

  private SumUpInteractor getSumUpInteractor() {
    return SumUpModule_ProvideSumUpInteractorFactory.proxyProvideSumUpInteractor(
        sumUpModule, getSumUpConfigRepository());
  }

  private CheckoutClientDisplay getCheckoutClientDisplay() {
    // Arguments are positional, module first, matching the factory's parameter order.
    return CheckoutModule_ProvidesCheckoutClientDisplayFactory.proxyProvidesCheckoutClientDisplay(
        checkoutModule, getRennetroPrintService());
  }

  private SumUpAuthorizationHandler getSumUpAuthorizationHandler() {
    return SumUpModule_ProvideSumUpAuthorizationHandlerFactory
        .proxyProvideSumUpAuthorizationHandler(
            sumUpModule,
            getSumUpAuthorizationConfig(),
            provideConfigRepositoryProvider.get());
  }

  private DownloadAppHandler getDownloadAppHandler() {
    // Built with new rather than through a module, so each call yields a separate handler and
    // fetches the logger from loggingModule again.
    return new DownloadAppHandler(
        provideContextProvider.get(),
        provideConfigRepositoryProvider.get(),
        LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
  }
}
