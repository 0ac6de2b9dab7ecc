package com.melreria.melreria.di;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.RemoteCrashExceptionHandler;
import com.melreria.melreria.analytics.user.model.UserAnalyticsModel;
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.DownloadAppHandler_Factory;
import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.cashperiod.di.CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector;
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity;
import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.commons.menu.HamburgerMenuViewModel;
import com.melreria.melreria.commons.receiver.ScreenOffReceiver;
import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.home.di.ProductsActivityProvider_ProvideProductActivityInjector;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.login.LoginUsersInteractor;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.printer.di.PrinterModule_ProvidesRennetroPrintServiceFactory;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementScanActivity;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementVariantActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.settings.SettingsActivity;
import com.melreria.melreria.settings.di.SettingsActivityProvider_ProvideSettingsActivityInjector;
import com.melreria.melreria.settings.di.SettingsModule;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.setup.di.SetupActivityProvider_SetupActivityInjector;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpTokenService;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideOkHttpClientFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpAuthorizationConfigFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpServiceFactory;
import com.melreria.melreria.sync.ShortSync;
import com.melreria.melreria.sync.SyncService;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.database.UploadFileHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideBackupFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncServiceInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector;
import com.melreria.melreria.transaction.cart.model.data.BasketHelper;
import com.melreria.melreria.transaction.cart.model.database.BasketDao;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentPlanningViewModel;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideGsonFactory;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider_ProvideManualTransactionActivity;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;
import com.melreria.melreria.tse.TseReminderBroadcastReceiver;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;

import java.io.File;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Root Dagger component for the application. Each field is either a module instance whose provide
 * methods are called directly, or a Provider for a binding. All of them are assigned once, in
 * initialize, before any getter below can run.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Module instances are kept so the proxy calls below can invoke their provide methods on the
   * same module object each time.
   */
  private ApplicationModule applicationModule;

  private Provider<SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.Builder> backupFileUploadSyncSubcomponentBuilderProvider;

  private Provider<BasketDao> basketDaoProvider;

  private Provider<BasketHelper> basketHelperProvider;

  private Provider<BasketRepository> basketRepositoryProvider;

  private CheckoutModule checkoutModule;

  private Provider<CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent.Builder> closeRegisterActivitySubcomponentBuilderProvider;

  private DownloadAppHandler_Factory downloadAppHandlerProvider;

  private Provider<SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder> fileUploadSyncSubcomponentBuilderProvider;

  private LoggingModule loggingModule;

  private Provider<SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent.Builder> manualTransactionActivitySubcomponentBuilderProvider;

  private Provider<OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder> openCashPeriodActivitySubcomponentBuilderProvider;

  private PrinterModule printerModule;

  private Provider<ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder> productManagementScanActivitySubcomponentBuilderProvider;

  private Provider<ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder> productManagementVariantActivitySubcomponentBuilderProvider;

  private Provider<ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder> productsActivitySubcomponentBuilderProvider;

  private Provider<ProductsViewModel> productsViewModelProvider;

  private Provider<ApplicationState> provideApplicationStateProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private Provider<Context> provideContextProvider;

  private TransactionManagementModule_ProvideGsonFactory provideGsonProvider;

  private Provider<HttpServiceClient> provideHttpServiceClientProvider;

  private SumUpModule_ProvideOkHttpClientFactory provideOkHttpClientProvider;

  private Provider<Retailer> provideRetailerProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * This is a second Retrofit binding, separate from provideRetrofitProvider. getSumUpTokenService
   * reads this one, so the two must not be swapped.
   */
  private Provider<Retrofit> provideRetrofitProvider2;

  private Provider<RightsRepository> provideRightsRepositoryProvider;

  private Provider<Store> provideStoreProvider;

  private ApplicationModule_ProvideTimestampProviderFactory provideTimestampProvider;

  private Provider<TransactionEngine> provideTransactionEngineProvider;

  private Provider<TransactionLogHelper> provideTransactionLogHelperProvider;

  private Provider<TransactionManagement> provideTransactionManagementProvider;

  private ApplicationModule_ProvideUserFactory provideUserProvider;

  private ApplicationModule_ProvideZvtFactory provideZvtProvider;

  private LoggingModule_ProviderLogglyLoggerContextFreeFactory providerLogglyLoggerContextFreeProvider;

  private LoggingModule_ProviderLogglyLoggerFactory providerLogglyLoggerProvider;

  private Provider<AlarmManager> providesAlarmManagerProvider;

  private Provider<AppInForeground> providesAppInBackgroundProvider;

  private Provider<AppSnoozeBroadcastReceiver> providesAppSnoozeBroadcastReceiverProvider;

  private Provider<AppUpdateSnoozer> providesAppUpdateSnoozerProvider;

  private Provider<AppVersionHelper> providesAppVersionHelperProvider;

  private Provider<File> providesBackupFolderProvider;

  private Provider<BackupFileUploadHandler> providesCashLedgerBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesCashPeriodBackupFileUploadHandlerProvider;

  private ApplicationModule_ProvidesCashPeriodIdFactory providesCashPeriodIdProvider;

  private Provider<String> providesCashRegisterIdProvider;

  private Provider<File> providesDatabaseProvider;

  private Provider<FileUploader> providesFileUploaderProvider;

  private Provider<InvoiceEngine> providesInvoiceEngineProvider;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  private Provider<InvoiceRepository> providesInvoiceRepositoryProvider;

  private PrinterModule_ProvidesRennetroPrintServiceFactory providesRennetroPrintServiceProvider;

  private LoggingModule_ProvidesLoggerFactory providesLoggerProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private ApplicationModule_ProvidesReceiptPrintHelperFactory providesReceiptPrintHelperProvider;

  private Provider<SQLiteDatabase> providesSQLDatabaseProvider;

  private Provider<ShortSync> providesShortSyncProvider;

  private Provider<String> providesStoreIdProvider;

  private Provider<Long> providesTenantIdProvider;

  private Provider<BackupFileUploadHandler> providesTransactionBackupFileUploadHandlerProvider;

  private Provider<TseReminderSnoozer> providesTseReminderSnoozerProvider;

  private Provider<BackupFileUploadHandler> providesTssTarBackupFileUploadHandlerProvider;

  private Provider<UploadFileHandler> providesUploadFileHandlerProvider;

  private Provider<UploadFileService> providesUploadFileServiceProvider;

  private Provider<ZvtConnectivityHelper> providesZvtHelperProvider;

  private Provider<BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent.Builder> reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider;

  private Provider<BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.Builder> reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider;

  private Provider<SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder> settingsActivitySubcomponentBuilderProvider;

  private SettingsModule settingsModule;

  private Provider<SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder> setupActivitySubcomponentBuilderProvider;

  private SumUpModule sumUpModule;

  private Provider<SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder> sumUpRefreshTokenJobServiceSubcomponentBuilderProvider;

  private Provider<SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.Builder> syncServiceSubcomponentBuilderProvider;

  private Provider<SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder> syncToBackendServiceSubcomponentBuilderProvider;

  /**
   * The constructor is private, so instances come only from builder(). Every provider field is
   * filled in initialize before the constructor returns.
   */
  private DaggerApplicationComponent(Builder builder) {

    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Maps each injectable Activity class to the builder of its subcomponent. An activity whose
   * class is not a key here gets no injector from the dispatcher. The size hint 8 matches the
   * eight put calls, so adding an activity should raise it. The raw Provider casts are needed
   * because Java generics are invariant: Provider<...Subcomponent.Builder> is not assignable to
   * Provider<AndroidInjector.Factory<? extends Activity>>. A new map is built on every call.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> getMapOfClassOfAndProviderOfFactoryOf() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(8).put(CloseRegisterActivity.class, (Provider) closeRegisterActivitySubcomponentBuilderProvider).put(ProductsActivity.class, (Provider) productsActivitySubcomponentBuilderProvider).put(SettingsActivity.class, (Provider) settingsActivitySubcomponentBuilderProvider).put(ProductManagementScanActivity.class, (Provider) productManagementScanActivitySubcomponentBuilderProvider).put(ProductManagementVariantActivity.class, (Provider) productManagementVariantActivitySubcomponentBuilderProvider).put(ManualTransactionActivity.class, (Provider) manualTransactionActivitySubcomponentBuilderProvider).put(SetupActivity.class, (Provider) setupActivitySubcomponentBuilderProvider).put(OpenCashPeriodActivity.class, (Provider) openCashPeriodActivitySubcomponentBuilderProvider).build();
  }

  /**
   * Returns a new dispatcher over a new map each time it is called. Callers that inject repeatedly
   * should hold on to the result rather than calling this again.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.<Activity>newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * Same scheme for services. The five entries match the size hint 5. A service class left out
   * here cannot be injected through the dispatcher.
   */
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>> getMapOfClassOfAndProviderOfFactoryOf2() {
    return MapBuilder.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>newMapBuilder(5).put(SyncToBackendService.class, (Provider) syncToBackendServiceSubcomponentBuilderProvider).put(FileUploadSync.class, (Provider) fileUploadSyncSubcomponentBuilderProvider).put(SyncService.class, (Provider) syncServiceSubcomponentBuilderProvider).put(BackupFileUploadSync.class, (Provider) backupFileUploadSyncSubcomponentBuilderProvider).put(SumUpRefreshTokenJobService.class, (Provider) sumUpRefreshTokenJobServiceSubcomponentBuilderProvider).build();
  }

  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.<Service>newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf2());
  }

  /**
   * Same scheme for broadcast receivers, with only two entries. TseReminderBroadcastReceiver and
   * ScreenOffReceiver are not keys here; they are built by the constructor calls further down
   * instead.
   */
  private Map<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>> getMapOfClassOfAndProviderOfFactoryOf3() {
    return MapBuilder.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>newMapBuilder(2).put(ReducedVatStartedBroadcastReceiver.class, (Provider) reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider).put(ReducedVatFinishedBroadcastReceiver.class, (Provider) reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider).build();
  }

  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver(
      ) {
    return DispatchingAndroidInjector_Factory.<BroadcastReceiver>newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf3());
  }

  /**
   * The application state comes from its provider. Crashlytics and the Loggly logger are requested
   * straight from loggingModule on every call, so nothing here caches them between calls.
   */
  private RemoteCrashExceptionHandler getRemoteCrashExceptionHandler() {
    return LoggingModule_ProvideRemoteCrashExceptionHandlerFactory.proxyProvideRemoteCrashExceptionHandler(loggingModule, provideApplicationStateProvider.get(), LoggingModule_ProvideFirebaseCrashlyticsFactory.proxyProvideFirebaseCrashlytics(loggingModule), LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
  }

  /**
   * Builds a new print service on each call. The logger comes straight from loggingModule, and the
   * configuration comes from the shared config repository provider.
   */
  private RennetroPrintService getRennetroPrintService() {
    return PrinterModule_ProvidesRennetroPrintServiceFactory.proxyProvidesRennetroPrintService(printerModule, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule), provideConfigRepositoryProvider.get());
  }

  /**
   * A thin wrapper over the config repository. Each call creates a new wrapper around whatever
   * instance provideConfigRepositoryProvider returns.
   */
  private SumUpConfigRepository getSumUpConfigRepository() {
    return new SumUpConfigRepository(provideConfigRepositoryProvider.get());
  }

  /**
   * Each interactor gets its own new UserAnalyticsModel. Only the application state comes from a
   * provider.
   */
  private LogOutInteractor getLogOutInteractor() {
    return new LogOutInteractor(provideApplicationStateProvider.get(), new UserAnalyticsModel());
  }

  /**
   * Each receiver built here carries its own LogOutInteractor, created by getLogOutInteractor just
   * above.
   */
  private ScreenOffReceiver getScreenOffReceiver() {
    return new ScreenOffReceiver(getLogOutInteractor());
  }

  /**
   * The context-free Loggly logger is built from the application state plus a Loggly logger
   * obtained from loggingModule on the same call.
   */
  private LogglyLoggerContextFree getLogglyLoggerContextFree() {
    return LoggingModule_ProviderLogglyLoggerContextFreeFactory.proxyProviderLogglyLoggerContextFree(loggingModule, provideApplicationStateProvider.get(), LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
  }

  /**
   * The Bluetooth manager receives a logger created for this call, not one shared with other
   * objects.
   */
  private BluetoothManager getBluetoothManager() {
    return ApplicationModule_ProvideBluetoothManagerFactory.proxyProvideBluetoothManager(applicationModule, getLogglyLoggerContextFree());
  }

  /**
   * Wraps the config repository the same way getSumUpConfigRepository does, with a new wrapper on
   * each call.
   */
  private ZvtConfigRepository getZvtConfigRepository() {
    return new ZvtConfigRepository(provideConfigRepositoryProvider.get());
  }

  /**
   * This receiver is constructed directly, not dispatched through
   * getMapOfClassOfAndProviderOfFactoryOf3. Its foreground state and snoozer come from providers,
   * and its logger comes straight from loggingModule.
   */
  private TseReminderBroadcastReceiver getTseReminderBroadcastReceiver() {
    return new TseReminderBroadcastReceiver(providesAppInBackgroundProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule), providesTseReminderSnoozerProvider.get());
  }

  /**
   * Every call creates a new print service and a new SumUp config repository for the view model.
   * Two view models therefore never share these wrappers.
   */
  private SplitPaymentPlanningViewModel getSplitPaymentPlanningViewModel() {
    return CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory.proxyProvidesSplitPaymentPlanningViewModel(checkoutModule, getRennetroPrintService(), getSumUpConfigRepository());
  }

  /**
   * The interactor depends only on the config repository provider.
   */
  private LoginUsersInteractor getLoginUsersInteractor() {
    return new LoginUsersInteractor(provideConfigRepositoryProvider.get());
  }

  /**
   * The security service is requested from applicationModule on each call. The rights repository
   * comes from its provider.
   */
  private HamburgerMenuViewModel getHamburgerMenuViewModel() {
    return new HamburgerMenuViewModel(provideRightsRepositoryProvider.get(), ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
  }

  /**
   * This reads provideRetrofitProvider2, not provideRetrofitProvider. The service is built on top
   * of that second Retrofit instance.
   */
  private SumUpTokenService getSumUpTokenService() {
    return SumUpModule_ProvideSumUpServiceFactory.proxyProvideSumUpService(sumUpModule, provideRetrofitProvider2.get());
  }

  /**
   * The SumUp authorization config is built from the Context binding, so provideContextProvider
   * must already be set when this runs.
   */
  private SumUpAuthorizationConfig getSumUpAuthorizationConfig() {
    return SumUpModule_ProvideSumUpAuthorizationConfigFactory.proxyProvideSumUpAuthorizationConfig(sumUpModule, provideContextProvider.get());
  }
}
