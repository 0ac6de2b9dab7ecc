/*
 * Fills DefaultFabStrategy's four @Inject fields. It holds one Provider per field; injectMembers
 * pulls a value from each and hands it to a static helper that assigns the field directly, so
 * every target field must stay at least package-private. Nothing is resolved when the injector is
 * built, only when injectMembers runs.
 */
package com.melreria.melreria.transaction.detail.strategy;

import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DefaultFabStrategy_MembersInjector implements MembersInjector<DefaultFabStrategy> {
  /**
   * Providers are stored rather than their values, so each injection may receive a new or a shared
   * instance, depending on the binding's scope.
   */
  private final Provider<RennetroPrintService> printerProvider;

  private final Provider<TransactionDetailPresenter> transactionDetailPresenterProvider;

  private final Provider<ZvtConfigRepository> configRepositoryProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  /**
   * All four providers are only kept here and are queried once per injectMembers call.
   */
  public DefaultFabStrategy_MembersInjector(Provider<RennetroPrintService> printerProvider,
      Provider<TransactionDetailPresenter> transactionDetailPresenterProvider,
      Provider<ZvtConfigRepository> configRepositoryProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider) {
    this.printerProvider = printerProvider;
    this.transactionDetailPresenterProvider = transactionDetailPresenterProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
  }

  public static MembersInjector<DefaultFabStrategy> create(
      Provider<RennetroPrintService> printerProvider,
      Provider<TransactionDetailPresenter> transactionDetailPresenterProvider,
      Provider<ZvtConfigRepository> configRepositoryProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider) {
    return new DefaultFabStrategy_MembersInjector(printerProvider, transactionDetailPresenterProvider, configRepositoryProvider, sumUpConfigRepositoryProvider);
  }

  @Override
  public void injectMembers(DefaultFabStrategy instance) {
    // Fields are set in declaration order and each get() runs just before its assignment, so a
    // provider that throws leaves the later fields unset.
    injectPrinter(instance, printerProvider.get());
    injectTransactionDetailPresenter(instance, transactionDetailPresenterProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectPrinter(DefaultFabStrategy instance, RennetroPrintService printer) {
    instance.printer = printer;
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectTransactionDetailPresenter(DefaultFabStrategy instance,
      TransactionDetailPresenter transactionDetailPresenter) {
    instance.transactionDetailPresenter = transactionDetailPresenter;
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectConfigRepository(DefaultFabStrategy instance,
      ZvtConfigRepository configRepository) {
    // The ZvtConfigRepository value goes into the field named configRepository.
    instance.configRepository = configRepository;
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectSumUpConfigRepository(DefaultFabStrategy instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }
}
