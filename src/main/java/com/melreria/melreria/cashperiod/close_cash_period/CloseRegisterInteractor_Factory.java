/*
 * Dagger factory that builds a CloseRegisterInteractor from seven dependencies: a Context, a
 * ConfigRepository, a TransactionLogHelper, a User, the print service, a CashPeriodToFile and a
 * TransactionToFile. create wraps the providers for the component. provideInstance resolves every
 * provider once and passes the results to the constructor in declaration order.
 * newCloseRegisterInteractor takes ready instances. get() itself never caches, so each call
 * constructs a new interactor.
 */
package com.melreria.melreria.cashperiod.close_cash_period;

import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloseRegisterInteractor_Factory implements Factory<CloseRegisterInteractor> {
  /**
   * Providers are stored unresolved, so no dependency is looked up until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<TransactionLogHelper> transactionLogHelperProvider;

  /**
   * The User is resolved like any other dependency, so the interactor receives whichever User the
   * component's binding supplies at the moment get() is called.
   */
  private final Provider<User> userProvider;

  private final Provider<RennetroPrintService> printServiceProvider;

  private final Provider<CashPeriodToFile> cashPeriodToFileProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  public CloseRegisterInteractor_Factory(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<TransactionLogHelper> transactionLogHelperProvider, Provider<User> userProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<CashPeriodToFile> cashPeriodToFileProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    this.contextProvider = contextProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.transactionLogHelperProvider = transactionLogHelperProvider;
    this.userProvider = userProvider;
    this.printServiceProvider = printServiceProvider;
    this.cashPeriodToFileProvider = cashPeriodToFileProvider;
    this.transactionToFileProvider = transactionToFileProvider;
  }

  @Override
  public CloseRegisterInteractor get() {
    // Delegates to the static provideInstance so that both paths share one construction order.
    return provideInstance(contextProvider, configRepositoryProvider, transactionLogHelperProvider, userProvider, printServiceProvider, cashPeriodToFileProvider, transactionToFileProvider);
  }

  public static CloseRegisterInteractor provideInstance(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<TransactionLogHelper> transactionLogHelperProvider, Provider<User> userProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<CashPeriodToFile> cashPeriodToFileProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    // Argument order must match the CloseRegisterInteractor constructor. All seven parameter types
    // differ, so a misordered argument fails to compile rather than passing a wrong value.
    return new CloseRegisterInteractor(contextProvider.get(), configRepositoryProvider.get(), transactionLogHelperProvider.get(), userProvider.get(), printServiceProvider.get(), cashPeriodToFileProvider.get(), transactionToFileProvider.get());
  }

  public static CloseRegisterInteractor_Factory create(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<TransactionLogHelper> transactionLogHelperProvider, Provider<User> userProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<CashPeriodToFile> cashPeriodToFileProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    // Returns a new factory on each call because it holds the caller's providers. The
    // no-dependency view model factory, by contrast, can return one shared instance.
    return new CloseRegisterInteractor_Factory(contextProvider, configRepositoryProvider, transactionLogHelperProvider, userProvider, printServiceProvider, cashPeriodToFileProvider, transactionToFileProvider);
  }

  public static CloseRegisterInteractor newCloseRegisterInteractor(Context context,
      ConfigRepository configRepository, TransactionLogHelper transactionLogHelper, User user,
      RennetroPrintService printService, CashPeriodToFile cashPeriodToFile,
      TransactionToFile transactionToFile) {
    // Constructs directly from instances the caller already holds, without calling any Provider.
    return new CloseRegisterInteractor(context, configRepository, transactionLogHelper, user, printService, cashPeriodToFile, transactionToFile);
  }
}
