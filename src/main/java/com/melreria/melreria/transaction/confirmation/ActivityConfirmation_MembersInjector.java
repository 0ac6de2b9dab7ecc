/*
 * Fills ten dependency fields of an ActivityConfirmation, one field per provider. The constructor
 * and create only keep the providers and resolve nothing. injectMembers calls get() on each
 * provider once per call and hands the result to the matching static setter. Each setter can also
 * be called on its own. The setters write the activity's fields directly, so those fields must be
 * visible from this package.
 */
package com.melreria.melreria.transaction.confirmation;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

public final class ActivityConfirmation_MembersInjector implements MembersInjector<ActivityConfirmation> {
  /**
   * No provider is resolved until injectMembers runs.
   */
  private final Provider<RennetroPrintService> printerProvider;

  private final Provider<InvoiceModel> invoiceModelProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  private final Provider<ZvtConnectivityHelper> zvtConnectivityHelperProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  private final Provider<Zvt> zvtProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  /**
   * Only stores the providers, so no dependency is created when this object is built.
   */
  public ActivityConfirmation_MembersInjector(Provider<RennetroPrintService> printerProvider,
      Provider<InvoiceModel> invoiceModelProvider, Provider<Logger> loggerProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<ZvtConnectivityHelper> zvtConnectivityHelperProvider,
      Provider<LogglyLogger> logglyLoggerProvider, Provider<Zvt> zvtProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    this.printerProvider = printerProvider;
    this.invoiceModelProvider = invoiceModelProvider;
    this.loggerProvider = loggerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.transactionToFileProvider = transactionToFileProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
    this.zvtConnectivityHelperProvider = zvtConnectivityHelperProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
    this.zvtProvider = zvtProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  /**
   * Static factory taking the same provider arguments as the constructor, in the same order.
   */
  public static MembersInjector<ActivityConfirmation> create(
      Provider<RennetroPrintService> printerProvider, Provider<InvoiceModel> invoiceModelProvider,
      Provider<Logger> loggerProvider, Provider<ConfigRepository> configRepositoryProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<ZvtConnectivityHelper> zvtConnectivityHelperProvider,
      Provider<LogglyLogger> logglyLoggerProvider, Provider<Zvt> zvtProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    return new ActivityConfirmation_MembersInjector(printerProvider, invoiceModelProvider, loggerProvider, configRepositoryProvider, transactionToFileProvider, sumUpConfigRepositoryProvider, zvtConnectivityHelperProvider, logglyLoggerProvider, zvtProvider, basketRepositoryProvider);
  }

  /**
   * Each call fetches every dependency from its provider, in declaration order. Whether repeated
   * calls yield the same instances depends on how each provider is scoped. If one get() throws,
   * the fields before it stay set and the ones after it do not.
   */
  @Override
  public void injectMembers(ActivityConfirmation instance) {
    injectPrinter(instance, printerProvider.get());
    injectInvoiceModel(instance, invoiceModelProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectTransactionToFile(instance, transactionToFileProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
    injectZvtConnectivityHelper(instance, zvtConnectivityHelperProvider.get());
    injectLogglyLogger(instance, logglyLoggerProvider.get());
    injectZvt(instance, zvtProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
  }

  /**
   * Assigns the field directly and replaces any earlier value.
   */
  public static void injectPrinter(ActivityConfirmation instance, RennetroPrintService printer) {
    instance.printer = printer;
  }

  public static void injectInvoiceModel(ActivityConfirmation instance, InvoiceModel invoiceModel) {
    instance.invoiceModel = invoiceModel;
  }

  public static void injectLogger(ActivityConfirmation instance, Logger logger) {
    instance.logger = logger;
  }

  /**
   * Like the other setters, passes the value straight through without checking it.
   */
  public static void injectConfigRepository(ActivityConfirmation instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectTransactionToFile(ActivityConfirmation instance,
      TransactionToFile transactionToFile) {
    instance.transactionToFile = transactionToFile;
  }

  public static void injectSumUpConfigRepository(ActivityConfirmation instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }

  public static void injectZvtConnectivityHelper(ActivityConfirmation instance,
      ZvtConnectivityHelper zvtConnectivityHelper) {
    instance.zvtConnectivityHelper = zvtConnectivityHelper;
  }

  /**
   * Separate from the general logger field set by injectLogger. Both are filled.
   */
  public static void injectLogglyLogger(ActivityConfirmation instance, LogglyLogger logglyLogger) {
    instance.logglyLogger = logglyLogger;
  }

  /**
   * Fills the zvt field with the instance from the integration library's provider.
   */
  public static void injectZvt(ActivityConfirmation instance, Zvt zvt) {
    instance.zvt = zvt;
  }

  /**
   * Last in the injection order, so this field is set only if every earlier provider succeeded.
   */
  public static void injectBasketRepository(ActivityConfirmation instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }
}
