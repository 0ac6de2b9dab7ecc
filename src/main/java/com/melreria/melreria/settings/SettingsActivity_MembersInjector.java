/*
 * Fills the twelve dependency fields of a SettingsActivity that already exists: the injector holds
 * one provider per field, and injectMembers asks each provider for its object and writes it
 * straight into the activity. The activity is not built here, so this step is separate from
 * construction and has to run before the activity reads any of these fields, which otherwise stay
 * null. Each static inject method sets a single field and can be called on its own, and create
 * only bundles the providers into an injector.
 */
package com.melreria.melreria.settings;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.MollieConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.renbeza.RenbeZaConfigRepository;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpInteractor;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  /**
   * One provider per injected field; none is called until injectMembers, so the objects come from
   * the providers at injection time, not when the injector is built.
   */
  private final Provider<SettingsViewModel> viewModelProvider;

  private final Provider<RennetroPrintService> printServiceProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<SumUpInteractor> sumUpInteractorProvider;

  private final Provider<SumUpAuthorizationHandler> authorizationHandlerProvider;

  private final Provider<SumUpTokenHandler> tokenHandlerProvider;

  private final Provider<ZvtConfigRepository> zvtConfigRepositoryProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  private final Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider;

  private final Provider<MollieConfigRepository> mollieConfigRepositoryProvider;

  private final Provider<RenbeZaConfigRepository> renbeZaConfigRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Only stores the twelve providers; nothing is resolved here, so the injector can be built
   * before any dependency is available.
   */
  public SettingsActivity_MembersInjector(Provider<SettingsViewModel> viewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<SumUpInteractor> sumUpInteractorProvider,
      Provider<SumUpAuthorizationHandler> authorizationHandlerProvider,
      Provider<SumUpTokenHandler> tokenHandlerProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider,
      Provider<MollieConfigRepository> mollieConfigRepositoryProvider,
      Provider<RenbeZaConfigRepository> renbeZaConfigRepositoryProvider,
      Provider<Logger> loggerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.printServiceProvider = printServiceProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.sumUpInteractorProvider = sumUpInteractorProvider;
    this.authorizationHandlerProvider = authorizationHandlerProvider;
    this.tokenHandlerProvider = tokenHandlerProvider;
    this.zvtConfigRepositoryProvider = zvtConfigRepositoryProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
    this.flatpayConfigRepositoryProvider = flatpayConfigRepositoryProvider;
    this.mollieConfigRepositoryProvider = mollieConfigRepositoryProvider;
    this.renbeZaConfigRepositoryProvider = renbeZaConfigRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Takes the providers in the constructor's order and returns the injector under the
   * MembersInjector interface, so callers depend only on that interface.
   */
  public static MembersInjector<SettingsActivity> create(
      Provider<SettingsViewModel> viewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<SumUpInteractor> sumUpInteractorProvider,
      Provider<SumUpAuthorizationHandler> authorizationHandlerProvider,
      Provider<SumUpTokenHandler> tokenHandlerProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider,
      Provider<MollieConfigRepository> mollieConfigRepositoryProvider,
      Provider<RenbeZaConfigRepository> renbeZaConfigRepositoryProvider,
      Provider<Logger> loggerProvider) {
    return new SettingsActivity_MembersInjector(viewModelProvider, printServiceProvider, configRepositoryProvider, sumUpInteractorProvider, authorizationHandlerProvider, tokenHandlerProvider, zvtConfigRepositoryProvider, sumUpConfigRepositoryProvider, flatpayConfigRepositoryProvider, mollieConfigRepositoryProvider, renbeZaConfigRepositoryProvider, loggerProvider);
  }

  /**
   * Sets the fields one at a time in declaration order and calls get on each provider anew, so a
   * second activity receives whatever each provider supplies at that moment. If a provider throws,
   * the fields after it keep their previous values, null on a fresh activity, while those before
   * it are already set.
   */
  @Override
  public void injectMembers(SettingsActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectPrintService(instance, printServiceProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    // The three SumUp objects, interactor, authorization handler and token handler, come from
    // separate providers; nothing here ties them to one another.
    injectSumUpInteractor(instance, sumUpInteractorProvider.get());
    injectAuthorizationHandler(instance, authorizationHandlerProvider.get());
    injectTokenHandler(instance, tokenHandlerProvider.get());
    // The five integration-specific config repositories are injected as separate fields alongside
    // the general ConfigRepository, each from its own provider.
    injectZvtConfigRepository(instance, zvtConfigRepositoryProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
    injectFlatpayConfigRepository(instance, flatpayConfigRepositoryProvider.get());
    injectMollieConfigRepository(instance, mollieConfigRepositoryProvider.get());
    injectRenbeZaConfigRepository(instance, renbeZaConfigRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Plain field assignment, so SettingsActivity.viewModel cannot be private and must be visible
   * from this package; the same holds for every field set by the methods below.
   */
  public static void injectViewModel(SettingsActivity instance, SettingsViewModel viewModel) {
    // Overwrites any earlier value without a check; passing null clears the field, and calling
    // this twice keeps only the second object.
    instance.viewModel = viewModel;
  }

  public static void injectPrintService(SettingsActivity instance, RennetroPrintService printService) {
    instance.printService = printService;
  }

  public static void injectConfigRepository(SettingsActivity instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectSumUpInteractor(SettingsActivity instance,
      SumUpInteractor sumUpInteractor) {
    instance.sumUpInteractor = sumUpInteractor;
  }

  public static void injectAuthorizationHandler(SettingsActivity instance,
      SumUpAuthorizationHandler authorizationHandler) {
    instance.authorizationHandler = authorizationHandler;
  }

  public static void injectTokenHandler(SettingsActivity instance,
      SumUpTokenHandler tokenHandler) {
    instance.tokenHandler = tokenHandler;
  }

  public static void injectZvtConfigRepository(SettingsActivity instance,
      ZvtConfigRepository zvtConfigRepository) {
    instance.zvtConfigRepository = zvtConfigRepository;
  }

  public static void injectSumUpConfigRepository(SettingsActivity instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }

  public static void injectFlatpayConfigRepository(SettingsActivity instance,
      FlatpayConfigRepository flatpayConfigRepository) {
    instance.flatpayConfigRepository = flatpayConfigRepository;
  }

  public static void injectMollieConfigRepository(SettingsActivity instance,
      MollieConfigRepository mollieConfigRepository) {
    instance.mollieConfigRepository = mollieConfigRepository;
  }

  public static void injectRenbeZaConfigRepository(SettingsActivity instance,
      RenbeZaConfigRepository renbeZaConfigRepository) {
    instance.renbeZaConfigRepository = renbeZaConfigRepository;
  }

  /**
   * Logger is the last field injectMembers sets, so if any earlier provider throws, the activity
   * is left without a logger.
   */
  public static void injectLogger(SettingsActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
