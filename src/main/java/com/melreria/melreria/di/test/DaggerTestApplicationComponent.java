/*
 * Builds the app's dependency graph for tests and injects it into the application and into the
 * activities, fragments, services and broadcast receivers it routes. A Builder collects the
 * modules. The private initialize turns them into provider fields, most wrapped in DoubleCheck so
 * each object lives once per component, and injectApplication hands the application its members
 * plus three DispatchingAndroidInjector dispatchers. When one of those dispatchers is asked to
 * inject an instance, it looks up the exact class, takes a fresh subcomponent builder, seeds it
 * with the instance, builds it and injects. Activity subcomponents may cache their own view models
 * and own a fragment dispatcher, so fragments of one activity share those view models.
 */
package com.melreria.melreria.di.test;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.ApplicationState_MembersInjector;
import com.melreria.melreria.RemoteCrashExceptionHandler;
import com.melreria.melreria.analytics.user.model.UserAnalyticsModel;
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity_MembersInjector;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment_MembersInjector;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel_Factory;
import com.melreria.melreria.cashperiod.close_cash_period.CloseRegisterInteractor;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity_MembersInjector;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterViewModel;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterViewModel_Factory;
import com.melreria.melreria.cashperiod.di.CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideCashCountingFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideDownPaymentCheckoutFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideSpecialTransactionsFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideXReportFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideZReportFragment;
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.di.ViewModelModule;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideCashPeriodFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideInvoiceViewModelFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideSpecialTransactionsViewModelFactory;
import com.melreria.melreria.cashperiod.report.FinalReportFragment;
import com.melreria.melreria.cashperiod.report.FinalReportFragment_MembersInjector;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.cashperiod.report.ReportViewModel_Factory;
import com.melreria.melreria.cashperiod.report.XReportFragment;
import com.melreria.melreria.cashperiod.report.XReportFragment_MembersInjector;
import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.commons.receiver.ScreenOffReceiver;
import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ContinuousScannerConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.MollieConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.customer.CustomerNavigator;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.di.BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver;
import com.melreria.melreria.di.BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver;
import com.melreria.melreria.di.DaggerBaseActivity_MembersInjector;
import com.melreria.melreria.di.LoggingModule;
import com.melreria.melreria.di.LoggingModule_ProvideFirebaseCrashlyticsFactory;
import com.melreria.melreria.di.LoggingModule_ProvideRemoteCrashExceptionHandlerFactory;
import com.melreria.melreria.di.LoggingModule_ProviderLogglyLoggerContextFreeFactory;
import com.melreria.melreria.di.LoggingModule_ProviderLogglyLoggerFactory;
import com.melreria.melreria.di.LoggingModule_ProvidesLoggerFactory;
import com.melreria.melreria.di.LoginNetworkModule;
import com.melreria.melreria.di.LoginNetworkModule_ProvideHttpServiceClientFactory;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.home.ProductsActivity_MembersInjector;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.home.ProductsViewModel_Factory;
import com.melreria.melreria.home.di.ProductsActivityProvider_ProvideProductActivityInjector;
import com.melreria.melreria.home.di.ProductsModule;
import com.melreria.melreria.home.di.ProductsModule_ProvideCustomerNavigatorFactory;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.printer.di.PrinterModule_ProvidesRennetroPrintServiceFactory;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementScanActivity;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementVariantActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity_MembersInjector;
import com.melreria.melreria.product.management2.scan.ProductManagementScanViewModel;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity_MembersInjector;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantViewModel;
import com.melreria.melreria.product.management2.variant.VariantChangeInteractor;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.settings.SettingsActivity;
import com.melreria.melreria.settings.SettingsActivity_MembersInjector;
import com.melreria.melreria.settings.SettingsViewModel;
import com.melreria.melreria.settings.about.ILicenseProvider;
import com.melreria.melreria.settings.di.SettingsActivityProvider_ProvideSettingsActivityInjector;
import com.melreria.melreria.settings.di.SettingsModule;
import com.melreria.melreria.settings.di.SettingsModule_ProvideBluetoothDeviceProviderFactory;
import com.melreria.melreria.settings.di.SettingsModule_ProvideLicenseProviderFactory;
import com.melreria.melreria.setup.DownloadStoreInteractor_Factory;
import com.melreria.melreria.setup.LoginInteractor_Factory;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.setup.SetupActivity_MembersInjector;
import com.melreria.melreria.setup.SetupViewModel;
import com.melreria.melreria.setup.SetupViewModel_Factory;
import com.melreria.melreria.setup.di.SetupActivityProvider_SetupActivityInjector;
import com.melreria.melreria.renbeza.RenbeZaConfigRepository;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpInteractor;
import com.melreria.melreria.sumup.SumUpTokenService;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService_MembersInjector;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideOkHttpClientFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideRetrofitFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpAuthorizationConfigFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpAuthorizationHandlerFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpInteractorFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpServiceFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpTokenHandlerFactory;
import com.melreria.melreria.sync.SyncResultReceiver;
import com.melreria.melreria.sync.SyncResultReceiver_Factory;
import com.melreria.melreria.sync.SyncService;
import com.melreria.melreria.sync.SyncService_MembersInjector;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.SyncToBackendService_MembersInjector;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.sync.backup.TransactionToFile_Factory;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.database.FileUploadSync_MembersInjector;
import com.melreria.melreria.sync.backup.database.UploadFileHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync_MembersInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideBackupFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncServiceInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector;
import com.melreria.melreria.transaction.cart.model.database.BasketDao;
import com.melreria.melreria.transaction.cart.model.database.BasketDao_Factory;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository_Factory;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.di.TransactionManagementModule;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideGsonFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideRetrofitFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideTransactionManagementFactory;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment_MembersInjector;
import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor_Factory;
import com.melreria.melreria.transaction.manual.SpecialTransactionsViewModel;
import com.melreria.melreria.transaction.manual.SpecialTransactionsViewModel_Factory;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider_ProvideManualTransactionActivity;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel_Factory;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment_MembersInjector;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentInteractor;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentViewModel;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;
import com.melreria.melreria.tse.TseReminderBroadcastReceiver;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver_MembersInjector;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements TestApplicationComponent. Its public entry points are builder() and
 * injectApplication; everything else is reached through the dispatchers it hands to the
 * application. Inner classes read this instance's providers and module fields directly, so all of
 * them see the same cached objects.
 */
public final class DaggerTestApplicationComponent implements TestApplicationComponent {
  /**
   * Cached in initialize, so every ProductsActivity injected through this component receives the
   * same ProductsViewModel, even though each activity injection gets its own subcomponent.
   */
  private Provider<ProductsViewModel> productsViewModelProvider;

  /**
   * Kept as a field because many getters call the module's proxy methods directly instead of going
   * through a provider, so each such call invokes the module method again with no caching here.
   */
  private LoggingModule loggingModule;

  /**
   * Required module: Builder.build throws when it is missing. It is read by
   * getRennetroPrintService on every call.
   */
  private PrinterModule printerModule;

  /**
   * Required module, read later by the getters that build the Bluetooth manager, security service
   * and Zvt objects on demand; Builder.build refuses to run without it.
   */
  private TestApplicationModule testApplicationModule;

  /**
   * Defaulted to a new SettingsModule by Builder.build when absent, and read only by the settings
   * activity subcomponent.
   */
  private SettingsModule settingsModule;

  /**
   * Defaulted when absent. The SumUp getters pass it to the module's proxy methods on every call.
   */
  private SumUpModule sumUpModule;

  /**
   * Cached provider feeding both the app snooze receiver and each new
   * TseReminderBroadcastReceiver, so all of them see one AppInForeground object.
   */
  private Provider<AppInForeground> providesAppInForegroundProvider;

  /**
   * Held as the raw factory type, not wrapped in DoubleCheck, so each get() asks the module for a
   * Gson again. Only the transaction Retrofit below consumes it, and that Retrofit is itself
   * cached.
   */
  private TransactionManagementModule_ProvideGsonFactory provideGsonProvider;

  /**
   * Cached Retrofit built from the SumUp module over the SumUp OkHttp factory;
   * getSumUpTokenService reads it.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * A second, separate cached Retrofit from the transaction-management module, built over the test
   * module's shared OkHttpClient and the Gson factory; only the TransactionManagement provider
   * uses it.
   */
  private Provider<Retrofit> provideRetrofitProvider2;

  /**
   * Cached database handle. The basket DAO is built on it, so all basket access goes through one
   * SQLiteDatabase.
   */
  private Provider<SQLiteDatabase> providesSQLDatabaseProvider;

  private Provider<BasketDao> basketDaoProvider;

  /**
   * Cached on top of the cached DAO. The same repository reaches the application, the products and
   * settings screens and both reduced-VAT receivers.
   */
  private Provider<BasketRepository> basketRepositoryProvider;

  /**
   * Cached ApplicationState from the test module. It is used as a dependency by many getters and,
   * as the last step of injectApplicationState, is handed to the injected instance through
   * injectInitAppState.
   */
  private Provider<ApplicationState> provideApplicationStateProvider;

  /**
   * Cached Context from the test module, used by several objects built per call, such as
   * TransactionEngine, DownloadAppHandler and TseReminderSnoozer.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Cached config repository and the most widely shared dependency. Every *ConfigRepository getter
   * wraps it, and the tenant-id and store-id providers read from it.
   */
  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  /**
   * Provider whose get() returns a brand-new builder each time. Every SetupActivity injection
   * therefore gets its own subcomponent and its own cached SetupViewModel.
   */
  private Provider<SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder>
      setupActivitySubcomponentBuilderProvider;

  private Provider<
          CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
              .CloseRegisterActivitySubcomponent.Builder>
      closeRegisterActivitySubcomponentBuilderProvider;

  private Provider<
          ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent
              .Builder>
      productsActivitySubcomponentBuilderProvider;

  private Provider<
          SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent
              .Builder>
      settingsActivitySubcomponentBuilderProvider;

  private Provider<
          ProductManagementActivityProvider_ProvideProductManagementScanActivity
              .ProductManagementScanActivitySubcomponent.Builder>
      productManagementScanActivitySubcomponentBuilderProvider;

  private Provider<
          ProductManagementActivityProvider_ProvideProductManagementVariantActivity
              .ProductManagementVariantActivitySubcomponent.Builder>
      productManagementVariantActivitySubcomponentBuilderProvider;

  private Provider<
          SpecialTransactionActivityProvider_ProvideManualTransactionActivity
              .ManualTransactionActivitySubcomponent.Builder>
      manualTransactionActivitySubcomponentBuilderProvider;

  private Provider<
          OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
              .OpenCashPeriodActivitySubcomponent.Builder>
      openCashPeriodActivitySubcomponentBuilderProvider;

  /**
   * Cached AlarmManager shared by the app update snoozer and by each TseReminderSnoozer that the
   * getter builds.
   */
  private Provider<AlarmManager> providesAlarmManagerProvider;

  /**
   * The four service builder providers below follow the same pattern as the activity ones: each
   * get() yields a fresh builder, and they become the entries of the service map.
   */
  private Provider<
          SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector
              .SyncToBackendServiceSubcomponent.Builder>
      syncToBackendServiceSubcomponentBuilderProvider;

  private Provider<
          SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder>
      fileUploadSyncSubcomponentBuilderProvider;

  private Provider<
          SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.Builder>
      syncServiceSubcomponentBuilderProvider;

  private Provider<
          SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent
              .Builder>
      backupFileUploadSyncSubcomponentBuilderProvider;

  /**
   * Raw factory, not cached. It is passed into providers such as the app snooze receiver and file
   * uploader, while most getters call the module's proxy method directly instead.
   */
  private LoggingModule_ProvidesLoggerFactory providesLoggerProvider;

  private Provider<AppSnoozeBroadcastReceiver> providesAppSnoozeBroadcastReceiverProvider;

  private Provider<TimestampProvider> provideTimestampProvider;

  private Provider<AppUpdateSnoozer> providesAppUpdateSnoozerProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<AppVersionHelper> providesAppVersionHelperProvider;

  /**
   * Cached backup folder. Every CashPeriodToFile and TransactionToFile, and BackupFileUploadSync,
   * receive this same File.
   */
  private Provider<File> providesBackupFolderProvider;

  /**
   * Cached tenant id, computed by the test module from the config repository on the first get().
   * Later calls return that first value for the life of the component.
   */
  private Provider<Long> providesTenantIdProvider;

  /**
   * Cached cash period id String, the same value for every file writer this component creates.
   */
  private Provider<String> providesCashPeriodIdProvider;

  /**
   * Cached invoice repository and engine feed the cached invoice model below; all three are
   * created at most once.
   */
  private Provider<InvoiceRepository> provideInvoiceRepositoryProvider;

  private Provider<InvoiceEngine> providesInvoiceEngineProvider;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  private Provider<RightsRepository> provideRightsRepositoryProvider;

  /**
   * SumUp's OkHttp factory, uncached. It is read when the cached SumUp Retrofit is first built, so
   * through that path only one client is requested.
   */
  private SumUpModule_ProvideOkHttpClientFactory provideOkHttpClientProvider;

  /**
   * Cached HTTP client from the login network module, used only by the SetupActivity login
   * interactor.
   */
  private Provider<HttpServiceClient> provideHttpServiceClientProvider;

  private Provider<TransactionManagement> provideTransactionManagementProvider;

  private Provider<TransactionLogHelper> provideTransactionLogHelperProvider;

  private Provider<User> provideUserProvider;

  /**
   * Uncached context-free Loggly factory over the application state and the plain Loggly logger.
   * It goes to the upload file handler provider, while getLogglyLoggerContextFree builds its own
   * instance directly.
   */
  private LoggingModule_ProviderLogglyLoggerContextFreeFactory providerLogglyLoggerContextFreeProvider;

  private Provider<String> providesCashRegisterIdProvider;

  private Provider<String> providesStoreIdProvider;

  /**
   * Cached upload service and uploader shared by the upload file handler and all four backup
   * handlers.
   */
  private Provider<UploadFileService> providesUploadFileServiceProvider;

  private Provider<FileUploader> providesFileUploaderProvider;

  private Provider<UploadFileHandler> providesUploadFileHandlerProvider;

  /**
   * Four cached handlers of the same type: transactions, cash ledger, cash period and TSS tar.
   * They are told apart only by which field and factory produced them; each is built from the same
   * tenant id, upload service and uploader providers.
   */
  private Provider<BackupFileUploadHandler> providesTransactionBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesCashLedgerBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesCashPeriodBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesTssTarBackupFileUploadHandlerProvider;

  /**
   * Cached store and retailer, shared by the variant interactor, the report view model and each
   * DownPaymentInteractor.
   */
  private Provider<Store> provideStoreProvider;

  private Provider<Retailer> provideRetailerProvider;

  private LoggingModule_ProviderLogglyLoggerFactory providerLogglyLoggerProvider;

  /**
   * Cached File handed to FileUploadSync; it is separate from the SQLiteDatabase provider above.
   */
  private Provider<File> providesDatabaseProvider;

  /**
   * The next three providers mirror the activity ones: each get() returns a fresh builder for the
   * SumUp token job service or for one of the two reduced-VAT receivers.
   */
  private Provider<
          SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService
              .SumUpRefreshTokenJobServiceSubcomponent.Builder>
      sumUpRefreshTokenJobServiceSubcomponentBuilderProvider;

  private Provider<
          BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver
              .ReducedVatStartedBroadcastReceiverSubcomponent.Builder>
      reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider;

  private Provider<
          BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver
              .ReducedVatFinishedBroadcastReceiverSubcomponent.Builder>
      reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider;

  /**
   * Private: instances come only from Builder.build, which has already filled in or rejected every
   * module before initialize reads them.
   */
  private DaggerTestApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts a fresh Builder. Components built from separate builders share nothing except module
   * objects that a caller passes to both.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Maps each of the eight activity classes to the provider of its subcomponent builder. The raw
   * Map and Provider casts are needed because each field is typed to its own Builder subclass
   * rather than to AndroidInjector.Factory; the unchecked warning is suppressed for that.
   * newMapBuilder(8) sizes the map for exactly the eight puts that follow.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    return (Map)
        MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
                newMapBuilder(8)
            .put(CloseRegisterActivity.class, (Provider) closeRegisterActivitySubcomponentBuilderProvider)
            .put(ProductsActivity.class, (Provider) productsActivitySubcomponentBuilderProvider)
            .put(SettingsActivity.class, (Provider) settingsActivitySubcomponentBuilderProvider)
            .put(ProductManagementScanActivity.class, (Provider) productManagementScanActivitySubcomponentBuilderProvider)
            .put(ProductManagementVariantActivity.class, (Provider) productManagementVariantActivitySubcomponentBuilderProvider)
            .put(ManualTransactionActivity.class, (Provider) manualTransactionActivitySubcomponentBuilderProvider)
            .put(SetupActivity.class, (Provider) setupActivitySubcomponentBuilderProvider)
            .put(OpenCashPeriodActivity.class, (Provider) openCashPeriodActivitySubcomponentBuilderProvider)
            .build();
  }

  /**
   * Builds a new map and dispatcher on each call; its only caller is injectApplicationState. Given
   * an activity, the dispatcher looks up the activity's runtime class, calls get() on the matching
   * provider for a fresh builder, seeds it with the activity, builds the subcomponent and injects.
   * For example, a SettingsActivity resolves to settingsActivitySubcomponentBuilderProvider and
   * ends in SettingsActivitySubcomponentImpl.inject. A class missing from the map is not injected.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * Same pattern for the five services; SumUpRefreshTokenJobService sits here beside the sync and
   * upload services.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
      getMapOfClassOfAndProviderOfFactoryOf2() {
    return (Map)
        MapBuilder.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
                newMapBuilder(5)
            .put(SyncToBackendService.class, (Provider) syncToBackendServiceSubcomponentBuilderProvider)
            .put(FileUploadSync.class, (Provider) fileUploadSyncSubcomponentBuilderProvider)
            .put(SyncService.class, (Provider) syncServiceSubcomponentBuilderProvider)
            .put(BackupFileUploadSync.class, (Provider) backupFileUploadSyncSubcomponentBuilderProvider)
            .put(SumUpRefreshTokenJobService.class, (Provider) sumUpRefreshTokenJobServiceSubcomponentBuilderProvider)
            .build();
  }

  /**
   * Becomes the application's service dispatcher. It is built once per injectApplicationState
   * call.
   */
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf2());
  }

  /**
   * Two-entry map for the reduced-VAT started and finished receivers. Other receivers, such as
   * ScreenOffReceiver and TseReminderBroadcastReceiver, are constructed by getters and handed to
   * the application rather than dispatched.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends BroadcastReceiver>,
          Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>
      getMapOfClassOfAndProviderOfFactoryOf3() {
    return (Map)
        MapBuilder
                .<Class<? extends BroadcastReceiver>,
                    Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>
                    newMapBuilder(2)
            .put(ReducedVatStartedBroadcastReceiver.class, (Provider)
                reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider)
            .put(
                ReducedVatFinishedBroadcastReceiver.class,
                (Provider) reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider)
            .build();
  }

  /**
   * Receiver dispatcher given to the application. Only the two receiver classes in the map can be
   * injected through it.
   */
  private DispatchingAndroidInjector<BroadcastReceiver>
      getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf3());
  }

  /**
   * Builds a new handler on each call from the cached application state, a Crashlytics instance
   * and a Loggly logger. Both of those come straight from the logging module, with no caching
   * here.
   */
  private RemoteCrashExceptionHandler getRemoteCrashExceptionHandler() {
    return LoggingModule_ProvideRemoteCrashExceptionHandlerFactory
        .proxyProvideRemoteCrashExceptionHandler(
            loggingModule,
            provideApplicationStateProvider.get(),
            LoggingModule_ProvideFirebaseCrashlyticsFactory.proxyProvideFirebaseCrashlytics(
                loggingModule),
            LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
  }

  /**
   * New print service per call, from the printer module, a logger from the logging module and the
   * shared config repository. The application, the settings, open-period and close-register
   * screens and the cash counting and down-payment fragments each receive their own.
   */
  private RennetroPrintService getRennetroPrintService() {
    return PrinterModule_ProvidesRennetroPrintServiceFactory.proxyProvidesRennetroPrintService(
        printerModule,
        LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule),
        provideConfigRepositoryProvider.get());
  }

  /**
   * Wraps the shared config repository in a new SumUpConfigRepository on each call. The wrappers
   * are distinct objects, but all of them read the same underlying repository.
   */
  private SumUpConfigRepository getSumUpConfigRepository() {
    return new SumUpConfigRepository(provideConfigRepositoryProvider.get());
  }

  /**
   * New LogOutInteractor per call with its own fresh UserAnalyticsModel. It is used by the
   * screen-off receiver, both reduced-VAT receivers and CloseRegisterActivity.
   */
  private LogOutInteractor getLogOutInteractor() {
    return new LogOutInteractor(provideApplicationStateProvider.get(), new UserAnalyticsModel());
  }

  /**
   * The receiver gets a log-out interactor of its own, separate from any other caller's.
   */
  private ScreenOffReceiver getScreenOffReceiver() {
    return new ScreenOffReceiver(getLogOutInteractor());
  }

  /**
   * Called only by getBluetoothManager. It takes the same inputs as
   * providerLogglyLoggerContextFreeProvider but is invoked directly rather than through that
   * factory.
   */
  private LogglyLoggerContextFree getLogglyLoggerContextFree() {
    return LoggingModule_ProviderLogglyLoggerContextFreeFactory.proxyProviderLogglyLoggerContextFree(
        loggingModule,
        provideApplicationStateProvider.get(),
        LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
  }

  /**
   * Bluetooth manager from the test module, given a freshly built context-free Loggly logger; a
   * new one on every call.
   */
  private BluetoothManager getBluetoothManager() {
    return TestApplicationModule_ProvideBluetoothManagerFactory.proxyProvideBluetoothManager(
        testApplicationModule, getLogglyLoggerContextFree());
  }

  /**
   * Same wrapping pattern as getSumUpConfigRepository, for Zvt settings. Each payment terminal and
   * each settings screen gets its own wrapper.
   */
  private ZvtConfigRepository getZvtConfigRepository() {
    return new ZvtConfigRepository(provideConfigRepositoryProvider.get());
  }

  /**
   * Combines the shared config repository, AlarmManager and Context into a new snoozer on each
   * call. The application, its TSE reminder receiver and each ProductsActivity therefore hold
   * different snoozers built over the same shared pieces.
   */
  private TseReminderSnoozer getTseReminderSnoozer() {
    return new TseReminderSnoozer(
        provideConfigRepositoryProvider.get(),
        providesAlarmManagerProvider.get(),
        provideContextProvider.get());
  }

  /**
   * Receiver built with the cached foreground flag, a module logger and a snoozer separate from
   * the one injected into the application on the line before it.
   */
  private TseReminderBroadcastReceiver getTseReminderBroadcastReceiver() {
    return new TseReminderBroadcastReceiver(
        providesAppInForegroundProvider.get(),
        LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule),
        getTseReminderSnoozer());
  }

  /**
   * Security service from the test module over the cached application state, new per call.
   * ProductsActivity and the settings view model each get one.
   */
  private SecurityService getSecurityService() {
    return TestApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(
        testApplicationModule, provideApplicationStateProvider.get());
  }

  /**
   * Interactor from the SumUp module over a new SumUpConfigRepository; only SettingsActivity
   * requests it.
   */
  private SumUpInteractor getSumUpInteractor() {
    return SumUpModule_ProvideSumUpInteractorFactory.proxyProvideSumUpInteractor(
        sumUpModule, getSumUpConfigRepository());
  }

  /**
   * Config built from the module and Context on every call, so the authorization handler and the
   * token handler each receive their own.
   */
  private SumUpAuthorizationConfig getSumUpAuthorizationConfig() {
    return SumUpModule_ProvideSumUpAuthorizationConfigFactory.proxyProvideSumUpAuthorizationConfig(
        sumUpModule, provideContextProvider.get());
  }

  /**
   * Authorization handler over its own authorization config and the shared config repository.
   */
  private SumUpAuthorizationHandler getSumUpAuthorizationHandler() {
    return SumUpModule_ProvideSumUpAuthorizationHandlerFactory
        .proxyProvideSumUpAuthorizationHandler(
            sumUpModule,
            getSumUpAuthorizationConfig(),
            provideConfigRepositoryProvider.get());
  }

  /**
   * The token service is obtained from the module on each call, but always over the one cached
   * SumUp Retrofit.
   */
  private SumUpTokenService getSumUpTokenService() {
    return SumUpModule_ProvideSumUpServiceFactory.proxyProvideSumUpService(
        sumUpModule, provideRetrofitProvider.get());
  }

  /**
   * Assembles a new token handler from four parts. Three are fresh per call: the token service,
   * the SumUp config wrapper and the authorization config. The fourth is the shared config
   * repository. Used by the SumUp token job service and SettingsActivity.
   */
  private SumUpTokenHandler getSumUpTokenHandler() {
    return SumUpModule_ProvideSumUpTokenHandlerFactory.proxyProvideSumUpTokenHandler(
        sumUpModule,
        getSumUpTokenService(),
        getSumUpConfigRepository(),
        getSumUpAuthorizationConfig(),
        provideConfigRepositoryProvider.get());
  }

  /**
   * Fills every component-level provider field from the builder's modules. Order matters: each
   * factory's create receives the current value of the provider fields passed to it, so a
   * dependency must be assigned above any line that passes it, as the timestamp, alarm manager and
   * config providers are before the app update snoozer. The anonymous builder providers read no
   * fields, so their position is free. The module fields are copied midway; only getters and inner
   * classes read them, after construction.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck.provider memoizes: the first get() runs the factory, and later calls return that
    // same object. It uses double-checked locking, so concurrent first calls still yield one
    // instance.
    this.providesAppInForegroundProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesAppInForegroundFactory.create(
                builder.testApplicationModule));
    // Not wrapped, so each get() asks the logging module for a logger again.
    this.providesLoggerProvider = LoggingModule_ProvidesLoggerFactory.create(builder.loggingModule);
    // The timestamp, alarm manager and config providers are assigned here because the snoozer
    // created on the next statement captures all three.
    this.provideTimestampProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideTimestampProviderFactory.create(
                builder.testApplicationModule));
    this.providesAlarmManagerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesAlarmManagerFactory.create(
                builder.testApplicationModule));
    this.provideConfigRepositoryProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideConfigRepositoryFactory.create(
                builder.testApplicationModule));
    // Depends on three providers assigned just above. The snoozer is created at most once, on the
    // first get().
    this.providesAppUpdateSnoozerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesAppUpdateSnoozerFactory.create(
                builder.testApplicationModule,
                provideTimestampProvider,
                providesAlarmManagerProvider,
                provideConfigRepositoryProvider));
    // Built after the snoozer provider it consumes. The application receives the snoozer and this
    // receiver from that same cached provider, so both hold one AppUpdateSnoozer.
    this.providesAppSnoozeBroadcastReceiverProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory.create(
                builder.testApplicationModule,
                providesAppInForegroundProvider,
                providesLoggerProvider,
                providesAppUpdateSnoozerProvider));
    // Each get() returns a new builder instance, so no subcomponent state carries over between two
    // injections of SetupActivity.
    this.setupActivitySubcomponentBuilderProvider =
        new Provider<SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder>() {
          @Override
          public SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder get() {
            return new SetupActivitySubcomponentBuilder();
          }
        };
    // The remaining builder providers repeat this shape for each activity, service and receiver
    // class that appears in the three dispatch maps.
    this.closeRegisterActivitySubcomponentBuilderProvider =
        new Provider<
            CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
                .CloseRegisterActivitySubcomponent.Builder>() {
          @Override
          public CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
                  .CloseRegisterActivitySubcomponent.Builder
              get() {
            return new CloseRegisterActivitySubcomponentBuilder();
          }
        };
    this.productsActivitySubcomponentBuilderProvider =
        new Provider<
            ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent
                .Builder>() {
          @Override
          public ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent
                  .Builder
              get() {
            return new ProductsActivitySubcomponentBuilder();
          }
        };
    this.settingsActivitySubcomponentBuilderProvider =
        new Provider<
            SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent
                .Builder>() {
          @Override
          public SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent
                  .Builder
              get() {
            return new SettingsActivitySubcomponentBuilder();
          }
        };
    this.productManagementScanActivitySubcomponentBuilderProvider =
        new Provider<
            ProductManagementActivityProvider_ProvideProductManagementScanActivity
                .ProductManagementScanActivitySubcomponent.Builder>() {
          @Override
          public ProductManagementActivityProvider_ProvideProductManagementScanActivity
                  .ProductManagementScanActivitySubcomponent.Builder
              get() {
            return new ProductManagementScanActivitySubcomponentBuilder();
          }
        };
    this.productManagementVariantActivitySubcomponentBuilderProvider =
        new Provider<
            ProductManagementActivityProvider_ProvideProductManagementVariantActivity
                .ProductManagementVariantActivitySubcomponent.Builder>() {
          @Override
          public ProductManagementActivityProvider_ProvideProductManagementVariantActivity
                  .ProductManagementVariantActivitySubcomponent.Builder
              get() {
            return new ProductManagementVariantActivitySubcomponentBuilder();
          }
        };
    this.manualTransactionActivitySubcomponentBuilderProvider =
        new Provider<
            SpecialTransactionActivityProvider_ProvideManualTransactionActivity
                .ManualTransactionActivitySubcomponent.Builder>() {
          @Override
          public SpecialTransactionActivityProvider_ProvideManualTransactionActivity
                  .ManualTransactionActivitySubcomponent.Builder
              get() {
            return new ManualTransactionActivitySubcomponentBuilder();
          }
        };
    this.openCashPeriodActivitySubcomponentBuilderProvider =
        new Provider<
            OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
                .OpenCashPeriodActivitySubcomponent.Builder>() {
          @Override
          public OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
                  .OpenCashPeriodActivitySubcomponent.Builder
              get() {
            return new OpenCashPeriodActivitySubcomponentBuilder();
          }
        };
    this.syncToBackendServiceSubcomponentBuilderProvider =
        new Provider<
            SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector
                .SyncToBackendServiceSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector
                  .SyncToBackendServiceSubcomponent.Builder
              get() {
            return new SyncToBackendServiceSubcomponentBuilder();
          }
        };
    this.fileUploadSyncSubcomponentBuilderProvider =
        new Provider<
            SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent
                .Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent
                  .Builder
              get() {
            return new FileUploadSyncSubcomponentBuilder();
          }
        };
    this.syncServiceSubcomponentBuilderProvider =
        new Provider<
            SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent
                .Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent
                  .Builder
              get() {
            return new SyncServiceSubcomponentBuilder();
          }
        };
    this.backupFileUploadSyncSubcomponentBuilderProvider =
        new Provider<
            SyncToBackendServiceProvider_ProvideBackupFileUploadSync
                .BackupFileUploadSyncSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideBackupFileUploadSync
                  .BackupFileUploadSyncSubcomponent.Builder
              get() {
            return new BackupFileUploadSyncSubcomponentBuilder();
          }
        };
    this.sumUpRefreshTokenJobServiceSubcomponentBuilderProvider =
        new Provider<
            SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService
                .SumUpRefreshTokenJobServiceSubcomponent.Builder>() {
          @Override
          public SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService
                  .SumUpRefreshTokenJobServiceSubcomponent.Builder
              get() {
            return new SumUpRefreshTokenJobServiceSubcomponentBuilder();
          }
        };
    this.reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider =
        new Provider<
            BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver
                .ReducedVatStartedBroadcastReceiverSubcomponent.Builder>() {
          @Override
          public BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver
                  .ReducedVatStartedBroadcastReceiverSubcomponent.Builder
              get() {
            return new ReducedVatStartedBroadcastReceiverSubcomponentBuilder();
          }
        };
    this.reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider =
        new Provider<
            BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver
                .ReducedVatFinishedBroadcastReceiverSubcomponent.Builder>() {
          @Override
          public BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver
                  .ReducedVatFinishedBroadcastReceiverSubcomponent.Builder
              get() {
            return new ReducedVatFinishedBroadcastReceiverSubcomponentBuilder();
          }
        };
    // Copied here. Nothing above in initialize reads this field; only getters and inner classes
    // running after construction do.
    this.loggingModule = builder.loggingModule;
    // Cached ApplicationState, assigned before providerLogglyLoggerContextFreeProvider and the
    // products-independent getters that capture or read it.
    this.provideApplicationStateProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideApplicationStateFactory.create(builder.testApplicationModule));
    // The printer module is read only by getRennetroPrintService, which runs after construction.
    this.printerModule = builder.printerModule;
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesOkHttpClientFactory.create(builder.testApplicationModule));
    this.providesAppVersionHelperProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesAppVersionHelperFactory.create(builder.testApplicationModule));
    // Copied for the getters that call the test module's proxy methods, such as Zvt, Bluetooth
    // manager and security service.
    this.testApplicationModule = builder.testApplicationModule;
    this.provideContextProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideContextFactory.create(builder.testApplicationModule));
    // Database, DAO and repository form a chain of three cached providers, each created over the
    // one above, so this order is required.
    this.providesSQLDatabaseProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesSQLDatabaseFactory.create(builder.testApplicationModule));
    this.basketDaoProvider = DoubleCheck.provider(BasketDao_Factory.create(providesSQLDatabaseProvider));
    this.basketRepositoryProvider =
        DoubleCheck.provider(BasketRepository_Factory.create(basketDaoProvider));
    this.provideStoreProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideStoreFactory.create(builder.testApplicationModule));
    this.provideTransactionLogHelperProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideTransactionLogHelperFactory.create(
                builder.testApplicationModule));
    // Cached User shared by the open-cash-period screen, special transactions interactors,
    // close-register interactor and variant interactor.
    this.provideUserProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideUserFactory.create(builder.testApplicationModule));
    this.providesBackupFolderProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesBackupFolderFactory.create(builder.testApplicationModule));
    // The tenant id is resolved from the config repository on the first get() and then fixed for
    // this component.
    this.providesTenantIdProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesTenantIdFactory.create(
                builder.testApplicationModule, provideConfigRepositoryProvider));
    this.providesCashPeriodIdProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesCashPeriodIdFactory.create(builder.testApplicationModule));
    this.provideInvoiceRepositoryProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideInvoiceRepositoryFactory.create(
                builder.testApplicationModule));
    // Invoice engine built over the test module's cached OkHttpClient.
    this.providesInvoiceEngineProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesInvoiceEngineFactory.create(
                builder.testApplicationModule, providesOkHttpClientProvider));
    // Caches one invoice model combining the cached repository and engine. All invoice view models
    // and every DownPaymentInteractor share it.
    this.providesInvoiceModelProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesInvoiceModelFactory.create(
                builder.testApplicationModule,
                provideInvoiceRepositoryProvider,
                providesInvoiceEngineProvider));
    this.provideRetailerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideRetailerFactory.create(builder.testApplicationModule));
    // The products view model factory takes no dependencies; DoubleCheck makes the view model one
    // shared instance for the whole component.
    this.productsViewModelProvider =
        DoubleCheck.provider(ProductsViewModel_Factory.create());
    this.settingsModule = builder.settingsModule;
    // Cached rights repository, read only by the settings view model.
    this.provideRightsRepositoryProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvideRightsRepositoryFactory.create(
                builder.testApplicationModule));
    this.sumUpModule = builder.sumUpModule;
    // The SumUp module is stored in the field above and also feeds this uncached OkHttp factory.
    this.provideOkHttpClientProvider =
        SumUpModule_ProvideOkHttpClientFactory.create(builder.sumUpModule);
    // Cached Retrofit over the SumUp OkHttp factory, so the SumUp client is requested only on the
    // first get().
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            SumUpModule_ProvideRetrofitFactory.create(
                builder.sumUpModule, provideOkHttpClientProvider));
    // HttpServiceClient from the login network module. That module is not kept as a field; it is
    // read from the builder only here.
    this.provideHttpServiceClientProvider =
        DoubleCheck.provider(
            LoginNetworkModule_ProvideHttpServiceClientFactory.create(builder.loginNetworkModule));
    // The transaction management module is likewise read only during initialize.
    this.provideGsonProvider =
        TransactionManagementModule_ProvideGsonFactory.create(builder.transactionManagementModule);
    // Retrofit for transaction management, built over the same cached OkHttpClient that the
    // application and SyncToBackendService receive, unlike the SumUp Retrofit above.
    this.provideRetrofitProvider2 =
        DoubleCheck.provider(
            TransactionManagementModule_ProvideRetrofitFactory.create(
                builder.transactionManagementModule, providesOkHttpClientProvider, provideGsonProvider));
    // Cached, so SyncService and SyncToBackendService receive this same TransactionManagement.
    this.provideTransactionManagementProvider =
        DoubleCheck.provider(
            TransactionManagementModule_ProvideTransactionManagementFactory.create(
                builder.transactionManagementModule, provideRetrofitProvider2));
    this.providesUploadFileServiceProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesUploadFileServiceFactory.create(
                builder.testApplicationModule));
    // Uploader over the cached upload service and the uncached logger factory. It is created once,
    // so it keeps whatever logger the factory returned the first time.
    this.providesFileUploaderProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesFileUploaderFactory.create(
                builder.testApplicationModule, providesUploadFileServiceProvider, providesLoggerProvider));
    // Uncached plain Loggly factory, consumed only by the context-free factory on the next
    // statement.
    this.providerLogglyLoggerProvider =
        LoggingModule_ProviderLogglyLoggerFactory.create(builder.loggingModule);
    // Built from the application state provider assigned earlier and the Loggly factory just
    // above.
    this.providerLogglyLoggerContextFreeProvider =
        LoggingModule_ProviderLogglyLoggerContextFreeFactory.create(
            builder.loggingModule, provideApplicationStateProvider, providerLogglyLoggerProvider);
    // The store id, like the tenant id, is read from the config repository once and then fixed.
    this.providesStoreIdProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesStoreIdFactory.create(
                builder.testApplicationModule, provideConfigRepositoryProvider));
    this.providesCashRegisterIdProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesCashRegisterIdFactory.create(
                builder.testApplicationModule));
    // The upload file handler combines eight providers, all assigned above. It is cached, so every
    // FileUploadSync shares it.
    this.providesUploadFileHandlerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesUploadFileHandlerFactory.create(
                builder.testApplicationModule,
                providesFileUploaderProvider,
                providesUploadFileServiceProvider,
                providerLogglyLoggerContextFreeProvider,
                provideConfigRepositoryProvider,
                provideTimestampProvider,
                providesTenantIdProvider,
                providesStoreIdProvider,
                providesCashRegisterIdProvider));
    // Cached database File; FileUploadSync receives it on each injection.
    this.providesDatabaseProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesDatabaseFactory.create(builder.testApplicationModule));
    // The four backup handlers share the same three inputs. Each is cached separately, so exactly
    // four handler objects exist, one per field.
    this.providesTransactionBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory.create(
                builder.testApplicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));
    this.providesCashLedgerBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory.create(
                builder.testApplicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));
    this.providesCashPeriodBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory.create(
                builder.testApplicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));
    this.providesTssTarBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            TestApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory.create(
                builder.testApplicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));
  }

  /**
   * Public entry point: fills the members of the given ApplicationState from this component. The
   * dispatchers it installs are what later inject activities, services and receivers.
   */
  @Override
  public void injectApplication(ApplicationState application) {
    injectApplicationState(application);
  }

  /**
   * Injects members in a fixed order and ends with the two method injections, so those methods run
   * only after every member above has been set. Values from getters are new objects; values from
   * providers are the component's cached ones.
   */
  private ApplicationState injectApplicationState(ApplicationState instance) {
    // The receiver and the snoozer come from the same cached snoozer provider, so the receiver
    // holds the snoozer injected on the next call.
    ApplicationState_MembersInjector.injectAppSnoozeBroadcastReceiver(
        instance, providesAppSnoozeBroadcastReceiverProvider.get());
    ApplicationState_MembersInjector.injectAppUpdateSnoozer(
        instance, providesAppUpdateSnoozerProvider.get());
    // The three dispatchers are how the application later injects activities, services and
    // receivers; each call here builds its own map.
    ApplicationState_MembersInjector.injectActivityDispatcher(
        instance, getDispatchingAndroidInjectorOfActivity());
    ApplicationState_MembersInjector.injectIntentServiceDispatcher(
        instance, getDispatchingAndroidInjectorOfService());
    ApplicationState_MembersInjector.injectBroadcastReceiverDispatcher(
        instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    // The crash handler gets its own Crashlytics instance and Loggly logger from the logging
    // module.
    ApplicationState_MembersInjector.injectRemoteCrashExceptionHandler(
        instance, getRemoteCrashExceptionHandler());
    ApplicationState_MembersInjector.injectLogger(
        instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    // The print service is built fresh for the application rather than shared with any screen.
    ApplicationState_MembersInjector.injectPrinter(instance, getRennetroPrintService());
    ApplicationState_MembersInjector.injectOkHttpClient(
        instance, providesOkHttpClientProvider.get());
    ApplicationState_MembersInjector.injectConfigRepository(
        instance, provideConfigRepositoryProvider.get());
    // Distinct SumUp wrapper from any other SumUp wrapper built in this component.
    ApplicationState_MembersInjector.injectSumUpRepository(instance, getSumUpConfigRepository());
    // Receiver carrying its own LogOutInteractor and UserAnalyticsModel.
    ApplicationState_MembersInjector.injectScreenOffReceiver(instance, getScreenOffReceiver());
    ApplicationState_MembersInjector.injectAppVersionHelper(
        instance, providesAppVersionHelperProvider.get());
    // Bluetooth manager with its own context-free Loggly logger.
    ApplicationState_MembersInjector.injectBluetoothManager(instance, getBluetoothManager());
    ApplicationState_MembersInjector.injectZvtConfigRepository(instance, getZvtConfigRepository());
    // The snoozer here and the one inside the reminder receiver on the next call come from
    // separate getTseReminderSnoozer calls.
    ApplicationState_MembersInjector.injectTseReminderSnoozer(instance, getTseReminderSnoozer());
    ApplicationState_MembersInjector.injectTseReminderBroadcastReceiver(
        instance, getTseReminderBroadcastReceiver());
    // basketRepositoryProvider.get() appears here and again in injectInitSingletons below, and
    // returns the same cached repository both times.
    ApplicationState_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
    // Method injection that receives the shared basket repository and a logger fresh from the
    // logging module.
    ApplicationState_MembersInjector.injectInitSingletons(
        instance,
        basketRepositoryProvider.get(),
        LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    // Final step: passes the test module's cached ApplicationState to the instance being injected.
    ApplicationState_MembersInjector.injectInitAppState(
        instance, provideApplicationStateProvider.get());
    return instance;
  }

  /**
   * Subcomponent for SyncService. It holds no state, ignores its builder argument and takes every
   * value from the enclosing component.
   */
  private final class SyncServiceSubcomponentImpl
      implements SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent {
    private SyncServiceSubcomponentImpl(SyncServiceSubcomponentBuilder builder) {}

    /**
     * Download handler built fresh per injection from the shared Context, the config repository
     * and a module logger.
     */
    private DownloadAppHandler getDownloadAppHandler() {
      return new DownloadAppHandler(
          provideContextProvider.get(),
          provideConfigRepositoryProvider.get(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @Override
    public void inject(SyncService service) {
      injectSyncService(service);
    }

    /**
     * The TransactionManagement here is the component's cached one, also given to
     * SyncToBackendService.
     */
    private SyncService injectSyncService(SyncService instance) {
      SyncService_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      SyncService_MembersInjector.injectTransactionManagement(
          instance, provideTransactionManagementProvider.get());
      SyncService_MembersInjector.injectDownloadAppHandler(instance, getDownloadAppHandler());
      return instance;
    }
  }

  /**
   * Stateless subcomponent that injects FileUploadSync from component-level providers.
   */
  private final class FileUploadSyncSubcomponentImpl
      implements SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent {
    private FileUploadSyncSubcomponentImpl(FileUploadSyncSubcomponentBuilder builder) {}

    @Override
    public void inject(FileUploadSync sync) {
      injectFileUploadSync(sync);
    }

    /**
     * The upload file handler is the component's cached instance, so all FileUploadSync objects
     * share it.
     */
    private FileUploadSync injectFileUploadSync(FileUploadSync instance) {
      FileUploadSync_MembersInjector.injectUploadFileHandler(
          instance, providesUploadFileHandlerProvider.get());
      FileUploadSync_MembersInjector.injectLoggly(
          instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
      // The database member is the cached File from providesDatabaseProvider, not the
      // SQLiteDatabase.
      FileUploadSync_MembersInjector.injectDatabase(instance, providesDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Stateless subcomponent wiring BackupFileUploadSync to the four cached backup handlers.
   */
  private final class BackupFileUploadSyncSubcomponentImpl
      implements SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent {
    private BackupFileUploadSyncSubcomponentImpl(BackupFileUploadSyncSubcomponentBuilder builder) {}

    @Override
    public void inject(BackupFileUploadSync sync) {
      injectBackupFileUploadSync(sync);
    }

    /**
     * Each handler is chosen by its field, since all four share the BackupFileUploadHandler type.
     * Swapping two of these calls would still compile because the types match.
     */
    private BackupFileUploadSync injectBackupFileUploadSync(BackupFileUploadSync instance) {
      BackupFileUploadSync_MembersInjector.injectTransactionsUploadHandler(
          instance, providesTransactionBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectCashLedgerUploadHandler(
          instance, providesCashLedgerBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectCashPeriodUploadHandler(
          instance, providesCashPeriodBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectTssTarUploadHandler(
          instance, providesTssTarBackupFileUploadHandlerProvider.get());
      // The same cached backup folder that the CashPeriodToFile and TransactionToFile writers use.
      BackupFileUploadSync_MembersInjector.injectBackupFolder(instance, providesBackupFolderProvider.get());
      BackupFileUploadSync_MembersInjector.injectLoggly(
          instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
      return instance;
    }
  }

  /**
   * Collects modules before build(); each setter rejects null and returns the builder, so calls
   * chain. For example builder().testApplicationModule(t).build() still fails because the printer
   * module was never set, while builder().testApplicationModule(t).printerModule(p).build()
   * succeeds with default logging, SumUp, login network, transaction management and settings
   * modules.
   */
  public static final class Builder {
    private SumUpModule sumUpModule;

    private LoggingModule loggingModule;

    private LoginNetworkModule loginNetworkModule;

    private TestApplicationModule testApplicationModule;

    private SettingsModule settingsModule;

    private PrinterModule printerModule;

    private TransactionManagementModule transactionManagementModule;

    /**
     * Private constructor: obtained only through DaggerTestApplicationComponent.builder().
     */
    private Builder() {}

    /**
     * Checks the required modules, defaults the optional ones and hands itself to the component
     * constructor, which reads every module field during initialize.
     */
    public TestApplicationComponent build() {
      // The test and printer modules have no default; leaving either unset throws
      // IllegalStateException naming the module class.
      if (testApplicationModule == null) {
        throw new IllegalStateException(
            TestApplicationModule.class.getCanonicalName() + " must be set");
      }
      // The logging, SumUp, login network, transaction management and settings modules are created
      // with their no-argument constructors when not supplied.
      if (loggingModule == null) {
        this.loggingModule = new LoggingModule();
      }
      if (printerModule == null) {
        throw new IllegalStateException(PrinterModule.class.getCanonicalName() + " must be set");
      }
      if (sumUpModule == null) {
        this.sumUpModule = new SumUpModule();
      }
      if (loginNetworkModule == null) {
        this.loginNetworkModule = new LoginNetworkModule();
      }
      if (transactionManagementModule == null) {
        this.transactionManagementModule = new TransactionManagementModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      // build() may be called more than once. Each call creates a separate component with separate
      // cached instances, sharing only the module objects.
      return new DaggerTestApplicationComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails at
     * the setter rather than in build().
     */
    public Builder testApplicationModule(TestApplicationModule testApplicationModule) {
      this.testApplicationModule = Preconditions.checkNotNull(testApplicationModule);
      return this;
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder loginNetworkModule(LoginNetworkModule loginNetworkModule) {
      this.loginNetworkModule = Preconditions.checkNotNull(loginNetworkModule);
      return this;
    }

    public Builder printerModule(PrinterModule printerModule) {
      this.printerModule = Preconditions.checkNotNull(printerModule);
      return this;
    }

    public Builder loggingModule(LoggingModule loggingModule) {
      this.loggingModule = Preconditions.checkNotNull(loggingModule);
      return this;
    }

    /**
     * Null-checks the argument and stores nothing, so passing a CheckoutModule has no effect on
     * the graph built here.
     */
    @Deprecated
    public Builder checkoutModule(CheckoutModule checkoutModule) {
      Preconditions.checkNotNull(checkoutModule);
      return this;
    }

    public Builder sumUpModule(SumUpModule sumUpModule) {
      this.sumUpModule = Preconditions.checkNotNull(sumUpModule);
      return this;
    }

    public Builder transactionManagementModule(
        TransactionManagementModule transactionManagementModule) {
      this.transactionManagementModule = Preconditions.checkNotNull(transactionManagementModule);
      return this;
    }
  }

  /**
   * Subcomponent for the SumUp token refresh job service. Each injection builds a new token
   * handler and a new config wrapper.
   */
  private final class SumUpRefreshTokenJobServiceSubcomponentImpl
      implements SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService
          .SumUpRefreshTokenJobServiceSubcomponent {
    private SumUpRefreshTokenJobServiceSubcomponentImpl(
        SumUpRefreshTokenJobServiceSubcomponentBuilder builder) {}

    @Override
    public void inject(SumUpRefreshTokenJobService service) {
      injectSumUpRefreshTokenJobService(service);
    }

    private SumUpRefreshTokenJobService injectSumUpRefreshTokenJobService(
        SumUpRefreshTokenJobService instance) {
      // The token handler and the config repository injected on the next call hold separate
      // SumUpConfigRepository wrappers over the same shared config repository.
      SumUpRefreshTokenJobService_MembersInjector.injectTokenHandler(
          instance, getSumUpTokenHandler());
      SumUpRefreshTokenJobService_MembersInjector.injectConfigRepository(
          instance, getSumUpConfigRepository());
      SumUpRefreshTokenJobService_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }
  }

  /**
   * The started and finished reduced-VAT receiver subcomponents are wired identically: the shared
   * basket repository and a fresh LogOutInteractor each.
   */
  private final class ReducedVatStartedBroadcastReceiverSubcomponentImpl
      implements BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver
          .ReducedVatStartedBroadcastReceiverSubcomponent {
    private ReducedVatStartedBroadcastReceiverSubcomponentImpl(
        ReducedVatStartedBroadcastReceiverSubcomponentBuilder builder) {}

    @Override
    public void inject(ReducedVatStartedBroadcastReceiver receiver) {
      injectReducedVatStartedBroadcastReceiver(receiver);
    }

    private ReducedVatStartedBroadcastReceiver injectReducedVatStartedBroadcastReceiver(
        ReducedVatStartedBroadcastReceiver instance) {
      ReducedVatStartedBroadcastReceiver_MembersInjector.injectBasketRepository(
          instance, basketRepositoryProvider.get());
      ReducedVatStartedBroadcastReceiver_MembersInjector.injectLogOutInteractor(
          instance, getLogOutInteractor());
      return instance;
    }
  }

  /**
   * Mirrors the started-receiver subcomponent exactly, for the finished receiver.
   */
  private final class ReducedVatFinishedBroadcastReceiverSubcomponentImpl
      implements BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver
          .ReducedVatFinishedBroadcastReceiverSubcomponent {
    private ReducedVatFinishedBroadcastReceiverSubcomponentImpl(
        ReducedVatFinishedBroadcastReceiverSubcomponentBuilder builder) {}

    @Override
    public void inject(ReducedVatFinishedBroadcastReceiver receiver) {
      injectReducedVatFinishedBroadcastReceiver(receiver);
    }

    private ReducedVatFinishedBroadcastReceiver injectReducedVatFinishedBroadcastReceiver(
        ReducedVatFinishedBroadcastReceiver instance) {
      ReducedVatFinishedBroadcastReceiver_MembersInjector.injectBasketRepository(
          instance, basketRepositoryProvider.get());
      ReducedVatFinishedBroadcastReceiver_MembersInjector.injectLogOutInteractor(
          instance, getLogOutInteractor());
      return instance;
    }
  }

  /**
   * Gives SyncToBackendService the shared OkHttpClient and the cached TransactionManagement, whose
   * Retrofit is built over that same client.
   */
  private final class SyncToBackendServiceSubcomponentImpl
      implements SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector
          .SyncToBackendServiceSubcomponent {
    private SyncToBackendServiceSubcomponentImpl(SyncToBackendServiceSubcomponentBuilder builder) {}

    @Override
    public void inject(SyncToBackendService service) {
      injectSyncToBackendService(service);
    }

    private SyncToBackendService injectSyncToBackendService(SyncToBackendService instance) {
      SyncToBackendService_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      SyncToBackendService_MembersInjector.injectHttpClient(
          instance, providesOkHttpClientProvider.get());
      SyncToBackendService_MembersInjector.injectTransactionManagement(
          instance, provideTransactionManagementProvider.get());
      return instance;
    }
  }

  /**
   * Builder used through the service dispatcher. It is seeded with the service instance, and
   * build() refuses to proceed until that has happened.
   */
  private final class SumUpRefreshTokenJobServiceSubcomponentBuilder
      extends SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService
          .SumUpRefreshTokenJobServiceSubcomponent.Builder {
    private SumUpRefreshTokenJobService seedInstance;

    @Override
    public SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService
        .SumUpRefreshTokenJobServiceSubcomponent
        build() {
      // A missing seed throws IllegalStateException naming the service class. On the dispatcher
      // path the seed is always set before build() is called.
      if (seedInstance == null) {
        throw new IllegalStateException(
            SumUpRefreshTokenJobService.class.getCanonicalName() + " must be set");
      }
      return new SumUpRefreshTokenJobServiceSubcomponentImpl(this);
    }

    /**
     * Rejects null with NullPointerException. The stored instance is consulted only by the null
     * check in build().
     */
    @Override
    public void seedInstance(SumUpRefreshTokenJobService seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Same seed-then-build contract, for SyncToBackendService.
   */
  private final class SyncToBackendServiceSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector
          .SyncToBackendServiceSubcomponent.Builder {
    private SyncToBackendService seedInstance;

    @Override
    public SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector
        .SyncToBackendServiceSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SyncToBackendService.class.getCanonicalName() + " must be set");
      }
      return new SyncToBackendServiceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SyncToBackendService seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Same seed-then-build contract, for the reduced-VAT started receiver.
   */
  private final class ReducedVatStartedBroadcastReceiverSubcomponentBuilder
      extends BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver
          .ReducedVatStartedBroadcastReceiverSubcomponent.Builder {
    private ReducedVatStartedBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver
        .ReducedVatStartedBroadcastReceiverSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ReducedVatStartedBroadcastReceiver.class.getCanonicalName() + " must be set");
      }
      return new ReducedVatStartedBroadcastReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ReducedVatStartedBroadcastReceiver seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Same seed-then-build contract, for the reduced-VAT finished receiver.
   */
  private final class ReducedVatFinishedBroadcastReceiverSubcomponentBuilder
      extends BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver
          .ReducedVatFinishedBroadcastReceiverSubcomponent.Builder {
    private ReducedVatFinishedBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver
        .ReducedVatFinishedBroadcastReceiverSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ReducedVatFinishedBroadcastReceiver.class.getCanonicalName() + " must be set");
      }
      return new ReducedVatFinishedBroadcastReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ReducedVatFinishedBroadcastReceiver seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Subcomponent for OpenCashPeriodActivity. It is stateless and builds a payment terminal, print
   * service and cash period file writer anew for each injection.
   */
  private final class OpenCashPeriodActivitySubcomponentImpl
      implements OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
          .OpenCashPeriodActivitySubcomponent {
    private OpenCashPeriodActivitySubcomponentImpl(OpenCashPeriodActivitySubcomponentBuilder builder) {}

    /**
     * Payment terminal over the cached application state, a new Zvt config wrapper and the Zvt
     * object from the test module. ProductsActivity's subcomponent has an identical getter.
     */
    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(
          provideApplicationStateProvider.get(),
          getZvtConfigRepository(),
          TestApplicationModule_ProvideZvtFactory.proxyProvideZvt(testApplicationModule));
    }

    /**
     * Writer bound to the cached backup folder, tenant id and cash period id, so every writer made
     * in this component targets the same folder and period.
     */
    private CashPeriodToFile getCashPeriodToFile() {
      return new CashPeriodToFile(
          providesBackupFolderProvider.get(),
          providesTenantIdProvider.get(),
          providesCashPeriodIdProvider.get(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @Override
    public void inject(OpenCashPeriodActivity activity) {
      injectOpenCashPeriodActivity(activity);
    }

    /**
     * The user injected here is the cached User from the test module, the same object other
     * screens receive.
     */
    private OpenCashPeriodActivity injectOpenCashPeriodActivity(OpenCashPeriodActivity instance) {
      OpenCashPeriodActivity_MembersInjector.injectPaymentTerminal(instance, getRennetroPaymentTerminal());
      OpenCashPeriodActivity_MembersInjector.injectUser(instance, provideUserProvider.get());
      OpenCashPeriodActivity_MembersInjector.injectAppState(
          instance, provideApplicationStateProvider.get());
      OpenCashPeriodActivity_MembersInjector.injectPrintService(instance, getRennetroPrintService());
      OpenCashPeriodActivity_MembersInjector.injectCashPeriodToFile(instance, getCashPeriodToFile());
      return instance;
    }
  }

  /**
   * Subcomponent for ManualTransactionActivity that also owns a two-entry fragment dispatcher. Its
   * view models are cached per subcomponent, so the special-transactions and down-payment
   * fragments of one activity share them, while a second activity gets a new subcomponent and new
   * view models.
   */
  private final class ManualTransactionActivitySubcomponentImpl
      implements SpecialTransactionActivityProvider_ProvideManualTransactionActivity
          .ManualTransactionActivitySubcomponent {
    /**
     * Provider of fresh builders for SpecialTransactionsFragment subcomponents nested inside this
     * activity's subcomponent.
     */
    private Provider<
            SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment
                .SpecialTransactionsFragmentSubcomponent.Builder>
        specialTransactionsFragmentSubcomponentBuilderProvider;

    private Provider<
            SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment
                .DownPaymentCheckoutFragmentSubcomponent.Builder>
        downPaymentCheckoutFragmentSubcomponentBuilderProvider;

    /**
     * Uncached factory: each get() builds a TransactionToFile from the component's cached folder,
     * tenant id and cash period id.
     */
    private TransactionToFile_Factory transactionToFileProvider;

    /**
     * Also uncached, so each view model below gets its own interactor object when it is first
     * created.
     */
    private SpecialTransactionsInteractor_Factory specialTransactionsInteractorProvider;

    /**
     * Cached for this activity subcomponent and injected into SpecialTransactionsFragment.
     */
    private Provider<SpecialTransactionsViewModel> specialTransactionsViewModelProvider;

    /**
     * Cached for this subcomponent, so both fragments of the activity hold the same
     * InvoiceViewModel object.
     */
    private Provider<InvoiceViewModel> invoiceViewModelProvider;

    /**
     * All providers must exist before inject runs; the constructor sets them through initialize.
     */
    private ManualTransactionActivitySubcomponentImpl(
        ManualTransactionActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Fragment map for this activity only. Its providers are fields of this subcomponent, so
     * fragments injected through it reach this subcomponent's cached view models.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return (Map)
          MapBuilder
                  .<Class<? extends Fragment>,
                      Provider<AndroidInjector.Factory<? extends Fragment>>>
                      newMapBuilder(2)
              .put(SpecialTransactionsFragment.class, (Provider) specialTransactionsFragmentSubcomponentBuilderProvider)
              .put(DownPaymentCheckoutFragment.class, (Provider) downPaymentCheckoutFragmentSubcomponentBuilderProvider)
              .build();
    }

    /**
     * A new dispatcher on each call. One goes to the activity, and each fragment injection builds
     * another for the fragment's children, all over the same two providers.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Direct construction with the same inputs as transactionToFileProvider; DownPaymentInteractor
     * takes its writer from here.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(
          providesBackupFolderProvider.get(),
          providesTenantIdProvider.get(),
          providesCashPeriodIdProvider.get(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    /**
     * Order: transaction writer factory, then the interactor factory over it, then the two view
     * models over the interactor. The invoice view model also uses the component-level cached
     * invoice model.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ManualTransactionActivitySubcomponentBuilder builder) {
      this.specialTransactionsFragmentSubcomponentBuilderProvider =
          new Provider<
              SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment
                  .SpecialTransactionsFragmentSubcomponent
                  .Builder>() {
            @Override
            public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment
                    .SpecialTransactionsFragmentSubcomponent
                    .Builder
                get() {
              return new STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentBuilder();
            }
          };
      this.downPaymentCheckoutFragmentSubcomponentBuilderProvider =
          new Provider<
              SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment
                  .DownPaymentCheckoutFragmentSubcomponent
                  .Builder>() {
            @Override
            public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment
                    .DownPaymentCheckoutFragmentSubcomponent
                    .Builder
                get() {
              return new STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder();
            }
          };
      // The logger passed here is the uncached provider, so each writer this factory builds asks
      // the logging module for its logger.
      this.transactionToFileProvider =
          TransactionToFile_Factory.create(
              providesBackupFolderProvider, providesTenantIdProvider, providesCashPeriodIdProvider, providesLoggerProvider);
      // The interactor takes the cached user, the cached timestamp provider and the uncached
      // writer factory above.
      this.specialTransactionsInteractorProvider =
          SpecialTransactionsInteractor_Factory.create(
              provideUserProvider, provideTimestampProvider, transactionToFileProvider);
      // Depends on specialTransactionsInteractorProvider, which must already be assigned.
      this.specialTransactionsViewModelProvider =
          DoubleCheck.provider(
              SpecialTransactionsViewModel_Factory.create(specialTransactionsInteractorProvider));
      this.invoiceViewModelProvider =
          DoubleCheck.provider(
              InvoiceViewModel_Factory.create(
                  providesInvoiceModelProvider, specialTransactionsInteractorProvider));
    }

    @Override
    public void inject(ManualTransactionActivity activity) {
      injectManualTransactionActivity(activity);
    }

    /**
     * The activity receives only the fragment dispatcher; nothing else in this subcomponent is
     * injected into it directly.
     */
    private ManualTransactionActivity injectManualTransactionActivity(
        ManualTransactionActivity instance) {
      DaggerBaseActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    /**
     * Builder for a DownPaymentCheckoutFragment subcomponent: a fresh one per fragment, seeded
     * before build().
     */
    private final class STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder
        extends SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment
            .DownPaymentCheckoutFragmentSubcomponent.Builder {
      private DownPaymentCheckoutFragment seedInstance;

      @Override
      public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment
              .DownPaymentCheckoutFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              DownPaymentCheckoutFragment.class.getCanonicalName() + " must be set");
        }
        return new STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(DownPaymentCheckoutFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    /**
     * Builder for a SpecialTransactionsFragment subcomponent, following the same seed-then-build
     * contract.
     */
    private final class STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentBuilder
        extends SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment
            .SpecialTransactionsFragmentSubcomponent.Builder {
      private SpecialTransactionsFragment seedInstance;

      @Override
      public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment
              .SpecialTransactionsFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              SpecialTransactionsFragment.class.getCanonicalName() + " must be set");
        }
        return new STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SpecialTransactionsFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    /**
     * Per-fragment subcomponent. It builds the down-payment chain anew each time but takes the
     * invoice view model from the enclosing activity subcomponent.
     */
    private final class STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl
        implements SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment
            .DownPaymentCheckoutFragmentSubcomponent {
      private STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(
          STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder builder) {}

      /**
       * New TransactionEngine per call over the shared Context.
       */
      private TransactionEngine getTransactionEngine() {
        return new TransactionEngine(provideContextProvider.get());
      }

      /**
       * Combines the cached retailer, a new engine, the component-level cached invoice model and a
       * new transaction writer from the enclosing activity subcomponent.
       */
      private DownPaymentInteractor getDownPaymentInteractor() {
        return new DownPaymentInteractor(
            provideRetailerProvider.get(),
            getTransactionEngine(),
            providesInvoiceModelProvider.get(),
            getTransactionToFile());
      }

      /**
       * Each DownPaymentCheckoutFragment therefore gets its own view model, unlike the shared
       * invoice view model.
       */
      private DownPaymentViewModel getDownPaymentViewModel() {
        return new DownPaymentViewModel(getDownPaymentInteractor());
      }

      @Override
      public void inject(DownPaymentCheckoutFragment fragment) {
        injectDownPaymentCheckoutFragment(fragment);
      }

      private DownPaymentCheckoutFragment injectDownPaymentCheckoutFragment(
          DownPaymentCheckoutFragment instance) {
        // The fragment's child injector is a new dispatcher over the same activity-level map, so
        // nested fragments of the two mapped classes also reach this activity's cached view
        // models.
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            ManualTransactionActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        DownPaymentCheckoutFragment_MembersInjector.injectAppState(
            instance, provideApplicationStateProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectViewModel(
            instance, getDownPaymentViewModel());
        // The same InvoiceViewModel instance that SpecialTransactionsFragment receives in this
        // activity.
        DownPaymentCheckoutFragment_MembersInjector.injectInvoiceViewModel(
            instance, invoiceViewModelProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectPrintService(
            instance, getRennetroPrintService());
        DownPaymentCheckoutFragment_MembersInjector.injectSumUpConfigRepository(
            instance, getSumUpConfigRepository());
        return instance;
      }
    }

    /**
     * Per-fragment subcomponent with no state; both of its view models come from the enclosing
     * activity subcomponent's cache.
     */
    private final class STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentImpl
        implements SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment
            .SpecialTransactionsFragmentSubcomponent {
      private STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentImpl(
          STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(SpecialTransactionsFragment fragment) {
        injectSpecialTransactionsFragment(fragment);
      }

      private SpecialTransactionsFragment injectSpecialTransactionsFragment(
          SpecialTransactionsFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            ManualTransactionActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        SpecialTransactionsFragment_MembersInjector.injectViewModel(
            instance, specialTransactionsViewModelProvider.get());
        SpecialTransactionsFragment_MembersInjector.injectInvoiceViewModel(
            instance, invoiceViewModelProvider.get());
        return instance;
      }
    }
  }

  /**
   * Subcomponent for SetupActivity, holding a cached SetupViewModel and SyncResultReceiver for the
   * one activity it injects.
   */
  private final class SetupActivitySubcomponentImpl
      implements SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent {
    /**
     * Uncached factories; SetupViewModel takes them from these when it is first created.
     */
    private LoginInteractor_Factory loginInteractorProvider;

    private DownloadStoreInteractor_Factory downloadStoreInteractorProvider;

    /**
     * Cached per subcomponent and shared by the activity and the sync result receiver below.
     */
    private Provider<SetupViewModel> setupViewModelProvider;

    /**
     * Built over setupViewModelProvider, so the receiver and SetupActivity hold the same
     * SetupViewModel.
     */
    private Provider<SyncResultReceiver> syncResultReceiverProvider;

    private SetupActivitySubcomponentImpl(SetupActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SetupActivitySubcomponentBuilder builder) {
      // Login interactor over the cached application state, the login network HttpServiceClient
      // and the config repository.
      this.loginInteractorProvider =
          LoginInteractor_Factory.create(
              provideApplicationStateProvider,
              provideHttpServiceClientProvider,
              provideConfigRepositoryProvider);
      this.downloadStoreInteractorProvider =
          DownloadStoreInteractor_Factory.create(provideContextProvider, provideConfigRepositoryProvider);
      // Must follow the two interactor factories it captures.
      this.setupViewModelProvider =
          DoubleCheck.provider(
              SetupViewModel_Factory.create(
                  provideConfigRepositoryProvider, loginInteractorProvider, downloadStoreInteractorProvider));
      // Must come after setupViewModelProvider is assigned, since create captures that field's
      // value.
      this.syncResultReceiverProvider =
          DoubleCheck.provider(SyncResultReceiver_Factory.create(setupViewModelProvider));
    }

    @Override
    public void inject(SetupActivity activity) {
      injectSetupActivity(activity);
    }

    /**
     * Both members come from providers cached in this subcomponent, so a second get() here would
     * return the same objects.
     */
    private SetupActivity injectSetupActivity(SetupActivity instance) {
      SetupActivity_MembersInjector.injectViewModel(instance, setupViewModelProvider.get());
      SetupActivity_MembersInjector.injectSyncReceiver(instance, syncResultReceiverProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for CloseRegisterActivity with five fragment entries and a cached report view
   * model. The activity and its X report, final report and cash counting fragments all receive
   * that one ReportViewModel, and CloseRegisterViewModel is built over the same cached provider.
   */
  private final class CloseRegisterActivitySubcomponentImpl
      implements CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
          .CloseRegisterActivitySubcomponent {
    private Provider<CloseRegisterViewModel> closeRegisterViewModelProvider;

    private Provider<ReportViewModel> reportViewModelProvider;

    /**
     * Uncached cash period factory, assigned inside the report view model's initialization and
     * read only there.
     */
    private ViewModelModule_ProvideCashPeriodFactory provideCashPeriodProvider;

    private Provider<CashCountingViewModel> cashCountingViewModelProvider;

    private TransactionToFile_Factory transactionToFileProvider;

    private SpecialTransactionsInteractor_Factory specialTransactionsInteractorProvider;

    private Provider<SpecialTransactionsViewModel> provideSpecialTransactionsViewModelProvider;

    /**
     * Cached invoice view model shared by this activity's special-transactions and down-payment
     * fragments.
     */
    private Provider<InvoiceViewModel> provideInvoiceViewModelProvider;

    private Provider<FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder>
        xReportFragmentSubcomponentBuilderProvider;

    private Provider<FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent
            .Builder>
        cashCountingFragmentSubcomponentBuilderProvider;

    private Provider<FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder>
        finalReportFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentSubModule_ProvideSpecialTransactionsFragment
                .SpecialTransactionsFragmentSubcomponent
                .Builder>
        specialTransactionsFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentSubModule_ProvideDownPaymentCheckoutFragment
                .DownPaymentCheckoutFragmentSubcomponent
                .Builder>
        downPaymentCheckoutFragmentSubcomponentBuilderProvider;

    /**
     * The builder has already defaulted the ViewModelModule that initialize reads.
     */
    private CloseRegisterActivitySubcomponentImpl(
        CloseRegisterActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Five fragments: X report, cash counting, final report, special transactions and down
     * payment. The last two use different subcomponent interfaces from the
     * ManualTransactionActivity versions, so each activity has its own builders for them.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return (Map)
          MapBuilder.<
                  Class<? extends Fragment>,
                  Provider<AndroidInjector.Factory<? extends Fragment>>>
                  newMapBuilder(5)
              .put(XReportFragment.class, (Provider) xReportFragmentSubcomponentBuilderProvider)
              .put(CashCountingFragment.class, (Provider) cashCountingFragmentSubcomponentBuilderProvider)
              .put(FinalReportFragment.class, (Provider) finalReportFragmentSubcomponentBuilderProvider)
              .put(
                  SpecialTransactionsFragment.class,
                  (Provider) specialTransactionsFragmentSubcomponentBuilderProvider)
              .put(
                  DownPaymentCheckoutFragment.class,
                  (Provider) downPaymentCheckoutFragmentSubcomponentBuilderProvider)
              .build();
    }

    /**
     * A new dispatcher per call, given to the activity and to each fragment as its child injector.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Same three cached inputs as the ManualTransactionActivity writers; a new writer per call.
     */
    private CashPeriodToFile getCashPeriodToFile() {
      return new CashPeriodToFile(
          providesBackupFolderProvider.get(),
          providesTenantIdProvider.get(),
          providesCashPeriodIdProvider.get(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(
          providesBackupFolderProvider.get(),
          providesTenantIdProvider.get(),
          providesCashPeriodIdProvider.get(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    /**
     * New interactor per injection from the shared Context, config repository, transaction log
     * helper and user, plus a new print service and new cash period and transaction writers.
     */
    private CloseRegisterInteractor getCloseRegisterInteractor() {
      return new CloseRegisterInteractor(
          provideContextProvider.get(),
          provideConfigRepositoryProvider.get(),
          provideTransactionLogHelperProvider.get(),
          provideUserProvider.get(),
          getRennetroPrintService(),
          getCashPeriodToFile(),
          getTransactionToFile());
    }

    /**
     * The fragment builder providers come first, then the report view model, then the
     * close-register view model over it; the invoice view models follow the special transactions
     * chain.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final CloseRegisterActivitySubcomponentBuilder builder) {
      this.xReportFragmentSubcomponentBuilderProvider =
          new Provider<FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder>() {
            @Override
            public FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder get() {
              return new XReportFragmentSubcomponentBuilder();
            }
          };
      this.cashCountingFragmentSubcomponentBuilderProvider =
          new Provider<
              FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent
                  .Builder>() {
            @Override
            public FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent
                    .Builder
                get() {
              return new CashCountingFragmentSubcomponentBuilder();
            }
          };
      this.finalReportFragmentSubcomponentBuilderProvider =
          new Provider<FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder>() {
            @Override
            public FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder get() {
              return new FinalReportFragmentSubcomponentBuilder();
            }
          };
      this.specialTransactionsFragmentSubcomponentBuilderProvider =
          new Provider<
              FragmentSubModule_ProvideSpecialTransactionsFragment
                  .SpecialTransactionsFragmentSubcomponent
                  .Builder>() {
            @Override
            public FragmentSubModule_ProvideSpecialTransactionsFragment
                    .SpecialTransactionsFragmentSubcomponent
                    .Builder
                get() {
              return new FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder();
            }
          };
      this.downPaymentCheckoutFragmentSubcomponentBuilderProvider =
          new Provider<
              FragmentSubModule_ProvideDownPaymentCheckoutFragment
                  .DownPaymentCheckoutFragmentSubcomponent
                  .Builder>() {
            @Override
            public FragmentSubModule_ProvideDownPaymentCheckoutFragment
                    .DownPaymentCheckoutFragmentSubcomponent
                    .Builder
                get() {
              return new FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder();
            }
          };
      // The assignment inside the argument list stores the cash period factory in its field while
      // also passing it to the report factory. The report view model is cached, so the cash period
      // factory is asked once, on the first get().
      this.reportViewModelProvider =
          DoubleCheck.provider(
              ReportViewModel_Factory.create(
                  provideCashPeriodProvider =
                      ViewModelModule_ProvideCashPeriodFactory.create(
                          builder.viewModelModule, provideContextProvider),
                  provideStoreProvider));
      // Must follow reportViewModelProvider. CloseRegisterViewModel_Factory captures the provider
      // itself, and its get() returns the one cached ReportViewModel.
      this.closeRegisterViewModelProvider =
          DoubleCheck.provider(CloseRegisterViewModel_Factory.create(reportViewModelProvider));
      // No dependencies; cached so the cash counting fragments in this subcomponent share one
      // CashCountingViewModel.
      this.cashCountingViewModelProvider =
          DoubleCheck.provider(CashCountingViewModel_Factory.create());
      this.transactionToFileProvider =
          TransactionToFile_Factory.create(
              providesBackupFolderProvider, providesTenantIdProvider, providesCashPeriodIdProvider, providesLoggerProvider);
      this.specialTransactionsInteractorProvider =
          SpecialTransactionsInteractor_Factory.create(
              provideUserProvider, provideTimestampProvider, transactionToFileProvider);
      // Here the special transactions view model comes from the ViewModelModule provide method,
      // not from the view model's own factory as in ManualTransactionActivity.
      this.provideSpecialTransactionsViewModelProvider =
          DoubleCheck.provider(
              ViewModelModule_ProvideSpecialTransactionsViewModelFactory.create(
                  builder.viewModelModule, specialTransactionsInteractorProvider));
      this.provideInvoiceViewModelProvider =
          DoubleCheck.provider(
              ViewModelModule_ProvideInvoiceViewModelFactory.create(
                  builder.viewModelModule,
                  providesInvoiceModelProvider,
                  specialTransactionsInteractorProvider));
    }

    @Override
    public void inject(CloseRegisterActivity activity) {
      injectCloseRegisterActivity(activity);
    }

    /**
     * The activity gets the fragment dispatcher, the cached view models, a fresh close-register
     * interactor, a log-out interactor and a logger.
     */
    private CloseRegisterActivity injectCloseRegisterActivity(CloseRegisterActivity instance) {
      DaggerBaseActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      CloseRegisterActivity_MembersInjector.injectViewModel(instance, closeRegisterViewModelProvider.get());
      CloseRegisterActivity_MembersInjector.injectCloseRegister(instance, getCloseRegisterInteractor());
      CloseRegisterActivity_MembersInjector.injectReportViewModel(
          instance, reportViewModelProvider.get());
      CloseRegisterActivity_MembersInjector.injectLogOutInteractor(
          instance, DaggerTestApplicationComponent.this.getLogOutInteractor());
      CloseRegisterActivity_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }

    /**
     * Builder for this activity's down-payment fragment subcomponent, with the usual
     * seed-then-build check.
     */
    private final class FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideDownPaymentCheckoutFragment
            .DownPaymentCheckoutFragmentSubcomponent.Builder {
      private DownPaymentCheckoutFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              DownPaymentCheckoutFragment.class.getCanonicalName() + " must be set");
        }
        return new FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(DownPaymentCheckoutFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    /**
     * Builder for this activity's special transactions fragment subcomponent, with the usual
     * seed-then-build check.
     */
    private final class FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideSpecialTransactionsFragment
            .SpecialTransactionsFragmentSubcomponent.Builder {
      private SpecialTransactionsFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideSpecialTransactionsFragment.SpecialTransactionsFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              SpecialTransactionsFragment.class.getCanonicalName() + " must be set");
        }
        return new FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SpecialTransactionsFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    /**
     * Same down-payment chain as in ManualTransactionActivity, but its invoice view model is this
     * close-register subcomponent's provideInvoiceViewModelProvider.
     */
    private final class FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideDownPaymentCheckoutFragment
            .DownPaymentCheckoutFragmentSubcomponent {
      private FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(
          FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder builder) {}

      private TransactionEngine getTransactionEngine() {
        return new TransactionEngine(provideContextProvider.get());
      }

      private DownPaymentInteractor getDownPaymentInteractor() {
        return new DownPaymentInteractor(
            provideRetailerProvider.get(),
            getTransactionEngine(),
            providesInvoiceModelProvider.get(),
            getTransactionToFile());
      }

      private DownPaymentViewModel getDownPaymentViewModel() {
        return new DownPaymentViewModel(getDownPaymentInteractor());
      }

      @Override
      public void inject(DownPaymentCheckoutFragment fragment) {
        injectDownPaymentCheckoutFragment(fragment);
      }

      private DownPaymentCheckoutFragment injectDownPaymentCheckoutFragment(
          DownPaymentCheckoutFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        DownPaymentCheckoutFragment_MembersInjector.injectAppState(
            instance, provideApplicationStateProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectViewModel(
            instance, getDownPaymentViewModel());
        DownPaymentCheckoutFragment_MembersInjector.injectInvoiceViewModel(
            instance, provideInvoiceViewModelProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectPrintService(
            instance, getRennetroPrintService());
        DownPaymentCheckoutFragment_MembersInjector.injectSumUpConfigRepository(
            instance, getSumUpConfigRepository());
        return instance;
      }
    }

    /**
     * Stateless fragment subcomponent whose two view models come from the close-register
     * subcomponent's cache.
     */
    private final class FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideSpecialTransactionsFragment
            .SpecialTransactionsFragmentSubcomponent {
      private FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl(
          FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(SpecialTransactionsFragment fragment) {
        injectSpecialTransactionsFragment(fragment);
      }

      private SpecialTransactionsFragment injectSpecialTransactionsFragment(
          SpecialTransactionsFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        SpecialTransactionsFragment_MembersInjector.injectViewModel(
            instance, provideSpecialTransactionsViewModelProvider.get());
        SpecialTransactionsFragment_MembersInjector.injectInvoiceViewModel(
            instance, provideInvoiceViewModelProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the final report fragment subcomponent; the seed must be set before build().
     */
    private final class FinalReportFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder {
      private FinalReportFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              FinalReportFragment.class.getCanonicalName() + " must be set");
        }
        return new FinalReportFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(FinalReportFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    private final class FinalReportFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent {
      private FinalReportFragmentSubcomponentImpl(FinalReportFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FinalReportFragment fragment) {
        injectFinalReportFragment(fragment);
      }

      /**
       * Besides the child injector, the final report fragment receives only the shared
       * ReportViewModel.
       */
      private FinalReportFragment injectFinalReportFragment(FinalReportFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        FinalReportFragment_MembersInjector.injectViewModel(
            instance, reportViewModelProvider.get());
        return instance;
      }
    }

    private final class CashCountingFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent {
      private CashCountingFragmentSubcomponentImpl(
          CashCountingFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(CashCountingFragment fragment) {
        injectCashCountingFragment(fragment);
      }

      /**
       * Cash counting gets the cached counting and report view models and its own new print
       * service.
       */
      private CashCountingFragment injectCashCountingFragment(CashCountingFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        CashCountingFragment_MembersInjector.injectViewModel(
            instance, cashCountingViewModelProvider.get());
        CashCountingFragment_MembersInjector.injectReportViewModel(
            instance, reportViewModelProvider.get());
        CashCountingFragment_MembersInjector.injectPrinter(instance, getRennetroPrintService());
        return instance;
      }
    }

    /**
     * Builder for the cash counting fragment subcomponent; the seed must be set before build().
     */
    private final class CashCountingFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent
            .Builder {
      private CashCountingFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              CashCountingFragment.class.getCanonicalName() + " must be set");
        }
        return new CashCountingFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(CashCountingFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    /**
     * Builder for the X report fragment subcomponent; the seed must be set before build().
     */
    private final class XReportFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder {
      private XReportFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(XReportFragment.class.getCanonicalName() + " must be set");
        }
        return new XReportFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(XReportFragment seedInstance) {
        this.seedInstance = Preconditions.checkNotNull(seedInstance);
      }
    }

    private final class XReportFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent {
      private XReportFragmentSubcomponentImpl(XReportFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(XReportFragment fragment) {
        injectXReportFragment(fragment);
      }

      /**
       * The X report fragment shares the ReportViewModel with the activity and the other report
       * fragments.
       */
      private XReportFragment injectXReportFragment(XReportFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance,
            CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        XReportFragment_MembersInjector.injectViewModel(instance, reportViewModelProvider.get());
        return instance;
      }
    }
  }

  /**
   * Builder behind the SyncService map entry, with the usual seed-then-build contract.
   */
  private final class SyncServiceSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent
          .Builder {
    private SyncService seedInstance;

    @Override
    public SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SyncService.class.getCanonicalName() + " must be set");
      }
      return new SyncServiceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SyncService seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Subcomponent for ProductsActivity; its only state is the ProductsModule handed over by its
   * builder.
   */
  private final class ProductsActivitySubcomponentImpl
      implements ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent {
    private ProductsModule productsModule;

    private ProductsActivitySubcomponentImpl(ProductsActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Copies the module that ProductsActivitySubcomponentBuilder.build created if none was set.
     */
    private void initialize(final ProductsActivitySubcomponentBuilder builder) {
      this.productsModule = builder.productsModule;
    }

    /**
     * Navigator from the products module over the shared config repository, new per injection.
     */
    private CustomerNavigator getCustomerNavigator() {
      return ProductsModule_ProvideCustomerNavigatorFactory.proxyProvideCustomerNavigator(
          productsModule, provideConfigRepositoryProvider.get());
    }

    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(
          provideApplicationStateProvider.get(),
          getZvtConfigRepository(),
          TestApplicationModule_ProvideZvtFactory.proxyProvideZvt(testApplicationModule));
    }

    @Override
    public void inject(ProductsActivity activity) {
      injectProductsActivity(activity);
    }

    /**
     * A mix of shared and new members: the basket repository and products view model are
     * component-wide singletons, while the navigator, terminal, snoozer and security service are
     * built for this injection.
     */
    private ProductsActivity injectProductsActivity(ProductsActivity instance) {
      ProductsActivity_MembersInjector.injectCustomerNavigator(instance, getCustomerNavigator());
      ProductsActivity_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ProductsActivity_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      ProductsActivity_MembersInjector.injectPaymentTerminal(instance, getRennetroPaymentTerminal());
      ProductsActivity_MembersInjector.injectProductsViewModel(
          instance, productsViewModelProvider.get());
      ProductsActivity_MembersInjector.injectTseReminderSnoozer(
          instance, getTseReminderSnoozer());
      ProductsActivity_MembersInjector.injectSecurityService(instance, getSecurityService());
      return instance;
    }
  }

  /**
   * Builder behind the OpenCashPeriodActivity map entry.
   */
  private final class OpenCashPeriodActivitySubcomponentBuilder
      extends OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
          .OpenCashPeriodActivitySubcomponent.Builder {
    private OpenCashPeriodActivity seedInstance;

    @Override
    public OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
        .OpenCashPeriodActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            OpenCashPeriodActivity.class.getCanonicalName() + " must be set");
      }
      return new OpenCashPeriodActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OpenCashPeriodActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builder behind the SetupActivity map entry; a new one per injection via
   * setupActivitySubcomponentBuilderProvider.
   */
  private final class SetupActivitySubcomponentBuilder
      extends SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder {
    private SetupActivity seedInstance;

    @Override
    public SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SetupActivity.class.getCanonicalName() + " must be set");
      }
      return new SetupActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SetupActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builder behind the BackupFileUploadSync map entry.
   */
  private final class BackupFileUploadSyncSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent
          .Builder {
    private BackupFileUploadSync seedInstance;

    @Override
    public SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            BackupFileUploadSync.class.getCanonicalName() + " must be set");
      }
      return new BackupFileUploadSyncSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BackupFileUploadSync seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builder behind the ProductManagementVariantActivity map entry.
   */
  private final class ProductManagementVariantActivitySubcomponentBuilder
      extends ProductManagementActivityProvider_ProvideProductManagementVariantActivity
          .ProductManagementVariantActivitySubcomponent.Builder {
    private ProductManagementVariantActivity seedInstance;

    @Override
    public ProductManagementActivityProvider_ProvideProductManagementVariantActivity
        .ProductManagementVariantActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ProductManagementVariantActivity.class.getCanonicalName() + " must be set");
      }
      return new ProductManagementVariantActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProductManagementVariantActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * One of two activity builders that also hold a module; build() creates a ViewModelModule when
   * the field is null.
   */
  private final class CloseRegisterActivitySubcomponentBuilder
      extends CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
          .CloseRegisterActivitySubcomponent.Builder {
    private ViewModelModule viewModelModule;

    private CloseRegisterActivity seedInstance;

    @Override
    public CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
        .CloseRegisterActivitySubcomponent
        build() {
      // Defaulting happens before the seed check, so a missing seed still throws even though the
      // module was filled in.
      if (viewModelModule == null) {
        this.viewModelModule = new ViewModelModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(
            CloseRegisterActivity.class.getCanonicalName() + " must be set");
      }
      return new CloseRegisterActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CloseRegisterActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Holds an optional ProductsModule alongside the seed, defaulted in build().
   */
  private final class ProductsActivitySubcomponentBuilder
      extends ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent
          .Builder {
    private ProductsModule productsModule;

    private ProductsActivity seedInstance;

    @Override
    public ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent
        build() {
      // As in the close-register builder, the module is defaulted before the seed is checked.
      if (productsModule == null) {
        this.productsModule = new ProductsModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(
            ProductsActivity.class.getCanonicalName() + " must be set");
      }
      return new ProductsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProductsActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builder behind the SettingsActivity map entry.
   */
  private final class SettingsActivitySubcomponentBuilder
      extends SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent
          .Builder {
    private SettingsActivity seedInstance;

    @Override
    public SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SettingsActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Stateless subcomponent: the scan activity gets a new ProductManagementScanViewModel, built
   * with its no-argument constructor, on every injection.
   */
  private final class ProductManagementScanActivitySubcomponentImpl
      implements ProductManagementActivityProvider_ProvideProductManagementScanActivity
          .ProductManagementScanActivitySubcomponent {
    private ProductManagementScanActivitySubcomponentImpl(
        ProductManagementScanActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(ProductManagementScanActivity activity) {
      injectProductManagementScanActivity(activity);
    }

    private ProductManagementScanActivity injectProductManagementScanActivity(
        ProductManagementScanActivity instance) {
      ProductManagementScanActivity_MembersInjector.injectViewModel(
          instance, new ProductManagementScanViewModel());
      return instance;
    }
  }

  /**
   * Builder behind the ProductManagementScanActivity map entry.
   */
  private final class ProductManagementScanActivitySubcomponentBuilder
      extends ProductManagementActivityProvider_ProvideProductManagementScanActivity
          .ProductManagementScanActivitySubcomponent.Builder {
    private ProductManagementScanActivity seedInstance;

    @Override
    public ProductManagementActivityProvider_ProvideProductManagementScanActivity
        .ProductManagementScanActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ProductManagementScanActivity.class.getCanonicalName() + " must be set");
      }
      return new ProductManagementScanActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProductManagementScanActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builder behind the ManualTransactionActivity map entry; each one yields a subcomponent with
   * fresh cached view models.
   */
  private final class ManualTransactionActivitySubcomponentBuilder
      extends SpecialTransactionActivityProvider_ProvideManualTransactionActivity
          .ManualTransactionActivitySubcomponent.Builder {
    private ManualTransactionActivity seedInstance;

    @Override
    public SpecialTransactionActivityProvider_ProvideManualTransactionActivity
        .ManualTransactionActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ManualTransactionActivity.class.getCanonicalName() + " must be set");
      }
      return new ManualTransactionActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ManualTransactionActivity seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builder behind the FileUploadSync map entry.
   */
  private final class FileUploadSyncSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent
          .Builder {
    private FileUploadSync seedInstance;

    @Override
    public SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(FileUploadSync.class.getCanonicalName() + " must be set");
      }
      return new FileUploadSyncSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FileUploadSync seedInstance) {
      this.seedInstance = Preconditions.checkNotNull(seedInstance);
    }
  }

  /**
   * Builds the variant view model chain anew for each injection.
   */
  private final class ProductManagementVariantActivitySubcomponentImpl
      implements ProductManagementActivityProvider_ProvideProductManagementVariantActivity
          .ProductManagementVariantActivitySubcomponent {
    private ProductManagementVariantActivitySubcomponentImpl(
        ProductManagementVariantActivitySubcomponentBuilder builder) {}

    /**
     * Interactor over the shared Context, user, store and retailer, all cached component-wide.
     */
    private VariantChangeInteractor getVariantChangeInteractor() {
      return new VariantChangeInteractor(
          provideContextProvider.get(),
          provideUserProvider.get(),
          provideStoreProvider.get(),
          provideRetailerProvider.get());
    }

    /**
     * The view model takes the interactor, the cached tenant id and a module logger.
     */
    private ProductManagementVariantViewModel getProductManagementVariantViewModel() {
      return new ProductManagementVariantViewModel(
          getVariantChangeInteractor(),
          providesTenantIdProvider.get(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @Override
    public void inject(ProductManagementVariantActivity activity) {
      injectProductManagementVariantActivity(activity);
    }

    private ProductManagementVariantActivity injectProductManagementVariantActivity(
        ProductManagementVariantActivity instance) {
      ProductManagementVariantActivity_MembersInjector.injectViewModel(
          instance, getProductManagementVariantViewModel());
      return instance;
    }
  }

  /**
   * Stateless subcomponent for SettingsActivity; all of its values are built or fetched per
   * injection.
   */
  private final class SettingsActivitySubcomponentImpl
      implements SettingsActivityProvider_ProvideSettingsActivityInjector
          .SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivitySubcomponentBuilder builder) {}

    /**
     * Calls the settings module's provideBluetoothAdapter directly and passes the result, with the
     * config repository, into the device provider factory.
     */
    private IBluetoothDeviceProvider getIBluetoothDeviceProvider() {
      return SettingsModule_ProvideBluetoothDeviceProviderFactory.proxyProvideBluetoothDeviceProvider(
          settingsModule, settingsModule.provideBluetoothAdapter(), provideConfigRepositoryProvider.get());
    }

    /**
     * License provider from the settings module over the cached application state.
     */
    private ILicenseProvider getILicenseProvider() {
      return SettingsModule_ProvideLicenseProviderFactory.proxyProvideLicenseProvider(
          settingsModule, provideApplicationStateProvider.get());
    }

    private RenbeZaConfigRepository getRenbeZaConfigRepository() {
      return new RenbeZaConfigRepository(provideConfigRepositoryProvider.get());
    }

    private FlatpayConfigRepository getFlatpayConfigRepository() {
      return new FlatpayConfigRepository(provideConfigRepositoryProvider.get());
    }

    private MollieConfigRepository getMollieConfigRepository() {
      return new MollieConfigRepository(provideConfigRepositoryProvider.get());
    }

    private ContinuousScannerConfigRepository getContinuousScannerConfigRepository() {
      return new ContinuousScannerConfigRepository(provideConfigRepositoryProvider.get());
    }

    /**
     * Fourteen arguments, mostly new wrappers over the shared config repository, plus the cached
     * basket, application state and rights repositories. A new view model is made for each
     * injected SettingsActivity.
     */
    private SettingsViewModel getSettingsViewModel() {
      return new SettingsViewModel(
          provideConfigRepositoryProvider.get(),
          basketRepositoryProvider.get(),
          getIBluetoothDeviceProvider(),
          getILicenseProvider(),
          provideApplicationStateProvider.get(),
          getSumUpConfigRepository(),
          getRenbeZaConfigRepository(),
          getZvtConfigRepository(),
          getFlatpayConfigRepository(),
          getMollieConfigRepository(),
          provideRightsRepositoryProvider.get(),
          getSecurityService(),
          TestApplicationModule_ProvideZvtFactory.proxyProvideZvt(testApplicationModule),
          getContinuousScannerConfigRepository());
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    /**
     * Twelve members, each requested independently, so the SumUp token handler here and the one in
     * the token job service are different objects.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      // The SumUp, Zvt, Flatpay, Mollie and RenbeZa repositories injected here are new objects,
      // distinct from those inside the view model.
      SettingsActivity_MembersInjector.injectViewModel(instance, getSettingsViewModel());
      SettingsActivity_MembersInjector.injectPrintService(instance, getRennetroPrintService());
      // The only member here that is the shared config repository itself rather than a wrapper
      // around it.
      SettingsActivity_MembersInjector.injectConfigRepository(
          instance, provideConfigRepositoryProvider.get());
      // The interactor, authorization handler and token handler each build their own SumUp config
      // objects.
      SettingsActivity_MembersInjector.injectSumUpInteractor(instance, getSumUpInteractor());
      SettingsActivity_MembersInjector.injectAuthorizationHandler(
          instance, getSumUpAuthorizationHandler());
      SettingsActivity_MembersInjector.injectTokenHandler(instance, getSumUpTokenHandler());
      SettingsActivity_MembersInjector.injectZvtConfigRepository(instance, getZvtConfigRepository());
      SettingsActivity_MembersInjector.injectSumUpConfigRepository(
          instance, getSumUpConfigRepository());
      SettingsActivity_MembersInjector.injectFlatpayConfigRepository(
          instance, getFlatpayConfigRepository());
      SettingsActivity_MembersInjector.injectMollieConfigRepository(
          instance, getMollieConfigRepository());
      SettingsActivity_MembersInjector.injectRenbeZaConfigRepository(
          instance, getRenbeZaConfigRepository());
      SettingsActivity_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }
  }
}
