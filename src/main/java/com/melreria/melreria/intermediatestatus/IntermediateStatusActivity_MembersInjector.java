/*
 * Fills the dependency fields of an IntermediateStatusActivity for Dagger. Eight providers are
 * held from construction, and injectMembers asks each one for a value and hands it to the matching
 * static setter. Those setters write straight into the activity's fields, so the fields must stay
 * visible from this package. They can also be called one at a time to set a single dependency, for
 * example in a test.
 */
package com.melreria.melreria.intermediatestatus;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor;
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor;
import com.melreria.melreria.payment.card.ReconciliationInteractor;

import dagger.MembersInjector;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector so the activity can receive its dependencies after the
 * platform has created it, rather than through a constructor.
 */
public final class IntermediateStatusActivity_MembersInjector implements MembersInjector<IntermediateStatusActivity> {
  /**
   * Each provider field is read only inside injectMembers, so a new value is requested on every
   * injection; whether it is a shared or a new object depends on how the provider was bound.
   */
  private final Provider<CardPayment> cardPaymentProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<Zvt> zvtProvider;

  private final Provider<CardPaymentCancelInteractor> cancelInteractorProvider;

  private final Provider<CardPaymentReturnInteractor> returnInteractorProvider;

  private final Provider<ReconciliationInteractor> reconciliationInteractorProvider;

  private final Provider<LogglyLoggerContextFree> logglyProvider;

  /**
   * Stores the providers without calling them, so none of the dependencies is created until
   * injectMembers runs.
   */
  public IntermediateStatusActivity_MembersInjector(
      Provider<CardPayment> cardPaymentProvider, Provider<Logger> loggerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Zvt> zvtProvider,
      Provider<CardPaymentCancelInteractor> cancelInteractorProvider,
      Provider<CardPaymentReturnInteractor> returnInteractorProvider,
      Provider<ReconciliationInteractor> reconciliationInteractorProvider,
      Provider<LogglyLoggerContextFree> logglyProvider) {
    this.cardPaymentProvider = cardPaymentProvider;
    this.loggerProvider = loggerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.zvtProvider = zvtProvider;
    this.cancelInteractorProvider = cancelInteractorProvider;
    this.returnInteractorProvider = returnInteractorProvider;
    this.reconciliationInteractorProvider = reconciliationInteractorProvider;
    this.logglyProvider = logglyProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; swapping two providers of the
   * same type here would silently wire the wrong value.
   */
  public static MembersInjector<IntermediateStatusActivity> create(
      Provider<CardPayment> cardPaymentProvider, Provider<Logger> loggerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Zvt> zvtProvider,
      Provider<CardPaymentCancelInteractor> cancelInteractorProvider,
      Provider<CardPaymentReturnInteractor> returnInteractorProvider,
      Provider<ReconciliationInteractor> reconciliationInteractorProvider,
      Provider<LogglyLoggerContextFree> logglyProvider) {
    return new IntermediateStatusActivity_MembersInjector(cardPaymentProvider, loggerProvider, configRepositoryProvider, zvtProvider, cancelInteractorProvider, returnInteractorProvider, reconciliationInteractorProvider, logglyProvider);
  }

  @Override
  public void injectMembers(IntermediateStatusActivity instance) {
    // Dependencies are fetched and assigned in a fixed order, one get() per provider, so a
    // provider that throws leaves the fields after it unset.
    injectCardPayment(instance, cardPaymentProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectZvt(instance, zvtProvider.get());
    injectCancelInteractor(instance, cancelInteractorProvider.get());
    injectReturnInteractor(instance, returnInteractorProvider.get());
    injectReconciliationInteractor(instance, reconciliationInteractorProvider.get());
    injectLoggly(instance, logglyProvider.get());
  }

  /**
   * Plain field write with no null check, so a null argument simply leaves the field null.
   */
  public static void injectCardPayment(IntermediateStatusActivity instance,
      CardPayment cardPayment) {
    instance.cardPayment = cardPayment;
  }

  public static void injectLogger(IntermediateStatusActivity instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectConfigRepository(IntermediateStatusActivity instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectZvt(IntermediateStatusActivity instance, Zvt zvt) {
    instance.zvt = zvt;
  }

  public static void injectCancelInteractor(IntermediateStatusActivity instance,
      CardPaymentCancelInteractor cancelInteractor) {
    instance.cancelInteractor = cancelInteractor;
  }

  public static void injectReturnInteractor(IntermediateStatusActivity instance,
      CardPaymentReturnInteractor returnInteractor) {
    instance.returnInteractor = returnInteractor;
  }

  public static void injectReconciliationInteractor(IntermediateStatusActivity instance,
      ReconciliationInteractor reconciliationInteractor) {
    instance.reconciliationInteractor = reconciliationInteractor;
  }

  public static void injectLoggly(IntermediateStatusActivity instance,
      LogglyLoggerContextFree loggly) {
    instance.loggly = loggly;
  }
}
