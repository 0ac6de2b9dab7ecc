package com.melreria.melreria.di;
import android.app.AlarmManager;
import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.DownloadAppHandler_Factory;
import com.melreria.melreria.cashperiod.di.CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector;
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity;
import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.home.ProductsViewModel_Factory;
import com.melreria.melreria.home.di.ProductsActivityProvider_ProvideProductActivityInjector;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.printer.di.PrinterModule_ProvidesRennetroPrintServiceFactory;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementScanActivity;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementVariantActivity;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.settings.di.SettingsActivityProvider_ProvideSettingsActivityInjector;
import com.melreria.melreria.setup.di.SetupActivityProvider_SetupActivityInjector;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideOkHttpClientFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideRetrofitFactory;
import com.melreria.melreria.sync.ShortSync;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;
import com.melreria.melreria.sync.di.SyncModule_ProvidesShortSyncFactory;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideBackupFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncServiceInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector;
import com.melreria.melreria.transaction.cart.model.data.BasketHelper;
import com.melreria.melreria.transaction.cart.model.data.BasketHelper_Factory;
import com.melreria.melreria.transaction.cart.model.database.BasketDao;
import com.melreria.melreria.transaction.cart.model.database.BasketDao_Factory;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository_Factory;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideGsonFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideRetrofitFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideTransactionManagementFactory;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider_ProvideManualTransactionActivity;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;
import com.melreria.melreria.user.RightsRepository;
import dagger.internal.DoubleCheck;

import java.io.File;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Application-wide object graph. Each field holds either a module instance taken from the Builder
 * or a provider built once in initialize; the providers wrapped by DoubleCheck hand out one shared
 * instance for the life of this component.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private CheckoutModule checkoutModule;

  private ApplicationModule applicationModule;

  private TransactionManagementModule_ProvideGsonFactory provideGsonProvider;

  private ApplicationModule_ProvideTimestampProviderFactory provideTimestampProvider;

  private ApplicationModule_ProvideZvtFactory provideZvtProvider;

  private ApplicationModule_ProvideUserFactory provideUserProvider;

  private Provider<AlarmManager> providesAlarmManagerProvider;

  private Provider<ApplicationState> provideApplicationStateProvider;

  private Provider<Store> provideStoreProvider;

  private Provider<RightsRepository> provideRightsRepositoryProvider;

  private Provider<AppInForeground> providesAppInBackgroundProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private Provider<AppUpdateSnoozer> providesAppUpdateSnoozerProvider;

  private Provider<AppSnoozeBroadcastReceiver> providesAppSnoozeBroadcastReceiverProvider;

  private Provider<Retailer> provideRetailerProvider;

  private LoggingModule_ProvidesLoggerFactory providesLoggerProvider;

  private LoggingModule_ProviderLogglyLoggerFactory providerLogglyLoggerProvider;

  private LoggingModule_ProviderLogglyLoggerContextFreeFactory
      providerLogglyLoggerContextFreeProvider;

  private Provider<Context> provideContextProvider;

  private DownloadAppHandler_Factory downloadAppHandlerProvider;

  private Provider<TransactionManagement> provideTransactionManagementProvider;

  private Provider<ShortSync> providesShortSyncProvider;

  private Provider<HttpServiceClient> provideHttpServiceClientProvider;

  private Provider<String> providesCashRegisterIdProvider;

  private Provider<FileUploader> providesFileUploaderProvider;

  private Provider<BackupFileUploadHandler> providesCashLedgerBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesCashPeriodBackupFileUploadHandlerProvider;

  private Provider<File> providesBackupFolderProvider;

  private Provider<File> providesDatabaseProvider;

  private LoggingModule loggingModule;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private SumUpModule_ProvideOkHttpClientFactory provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider2;

  private PrinterModule printerModule;

  private Provider<AppVersionHelper> providesAppVersionHelperProvider;

  private Provider<BasketDao> basketDaoProvider;

  private Provider<BasketRepository> basketRepositoryProvider;

  private Provider<BasketHelper> basketHelperProvider;

  private Provider<TransactionEngine> provideTransactionEngineProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<TransactionLogHelper> provideTransactionLogHelperProvider;

  private Provider<InvoiceRepository> providesInvoiceRepositoryProvider;

  private Provider<InvoiceEngine> providesInvoiceEngineProvider;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  private ApplicationModule_ProvidesCashPeriodIdFactory providesCashPeriodIdProvider;

  private PrinterModule_ProvidesRennetroPrintServiceFactory providesRennetroPrintServiceProvider;

  private Provider<CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
        .CloseRegisterActivitySubcomponent.Builder>
      closeRegisterActivitySubcomponentBuilderProvider;

  private Provider<ProductsActivityProvider_ProvideProductActivityInjector
        .ProductsActivitySubcomponent.Builder>
      productsActivitySubcomponentBuilderProvider;

  private Provider<ProductsViewModel> productsViewModelProvider;

  private Provider<ProductManagementActivityProvider_ProvideProductManagementScanActivity
        .ProductManagementScanActivitySubcomponent.Builder>
      productManagementScanActivitySubcomponentBuilderProvider;

  private Provider<ProductManagementActivityProvider_ProvideProductManagementVariantActivity
        .ProductManagementVariantActivitySubcomponent.Builder>
      productManagementVariantActivitySubcomponentBuilderProvider;

  private Provider<SpecialTransactionActivityProvider_ProvideManualTransactionActivity
        .ManualTransactionActivitySubcomponent.Builder>
      manualTransactionActivitySubcomponentBuilderProvider;

  private Provider<OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity
        .OpenCashPeriodActivitySubcomponent.Builder>
      openCashPeriodActivitySubcomponentBuilderProvider;

  private Provider<SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent
        .Builder>
      fileUploadSyncSubcomponentBuilderProvider;

  private Provider<SyncToBackendServiceProvider_ProvideBackupFileUploadSync
        .BackupFileUploadSyncSubcomponent.Builder>
      backupFileUploadSyncSubcomponentBuilderProvider;

  /**
   * Runs once, from construction, and wires every provider. The order is load-bearing: each
   * create(...) call captures the provider objects passed to it at that moment, so a field used as
   * a dependency must be assigned above its first use. If it were assigned later, the null field
   * value would be captured instead. For example, the snoozer at 213 needs the timestamp, alarm
   * manager and config providers set at 202, 205 and 209.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck memoizes lazily and thread-safely. The factory runs on the first get() only, and
    // every later get() returns that same object.
    this.providesAppInBackgroundProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppInBackgroundFactory.create(builder.applicationModule));

    // This provider is not memoized, so each get() goes back to the factory rather than reusing a
    // held instance. The same holds for the timestamp provider below.
    this.providesLoggerProvider =
        LoggingModule_ProvidesLoggerFactory.create(builder.loggingModule);

    this.provideTimestampProvider = ApplicationModule_ProvideTimestampProviderFactory.create(
        builder.applicationModule);

    this.providesAlarmManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAlarmManagerFactory.create(builder.applicationModule));

    this.provideConfigRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideConfigRepositoryFactory.create(builder.applicationModule));

    // Wraps singletons. The config repository, alarm manager and timestamp provider it receives
    // are the same ones every other consumer sees, so snooze state read elsewhere stays
    // consistent.
    this.providesAppUpdateSnoozerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppUpdateSnoozerFactory.create(
                builder.applicationModule,
                provideTimestampProvider,
                providesAlarmManagerProvider,
                provideConfigRepositoryProvider));

    // Needs the snoozer built just above. Moving this before 213 would capture a null snoozer
    // provider.
    this.providesAppSnoozeBroadcastReceiverProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory.create(
                builder.applicationModule,
                providesAppInBackgroundProvider,
                providesLoggerProvider,
                providesAppUpdateSnoozerProvider));

    // Each get() builds a new subcomponent builder, so no builder state is ever shared between two
    // injections. None of these anonymous providers reads another field at creation, so their
    // position among the other assignments does not matter.
    this.closeRegisterActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent.Builder>() {
          @Override
          public CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent.Builder
              get() {
            return new CloseRegisterActivitySubcomponentBuilder();
          }
        };

    this.productsActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder>() {
          @Override
          public ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder
              get() {
            return new ProductsActivitySubcomponentBuilder();
          }
        };

    this.settingsActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder>() {
          @Override
          public SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder
              get() {
            return new SettingsActivitySubcomponentBuilder();
          }
        };

    this.productManagementScanActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder>() {
          @Override
          public ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder
              get() {
            return new ProductManagementScanActivitySubcomponentBuilder();
          }
        };

    this.productManagementVariantActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder>() {
          @Override
          public ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder
              get() {
            return new ProductManagementVariantActivitySubcomponentBuilder();
          }
        };

    this.manualTransactionActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent
            .Builder>() {
          @Override
          public SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent
                  .Builder
              get() {
            return new ManualTransactionActivitySubcomponentBuilder();
          }
        };

    this.setupActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder>() {
          @Override
          public SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder get() {
            return new SetupActivitySubcomponentBuilder();
          }
        };

    this.openCashPeriodActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder>() {
          @Override
          public OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder
              get() {
            return new OpenCashPeriodActivitySubcomponentBuilder();
          }
        };

    this.syncToBackendServiceSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder
              get() {
            return new SyncToBackendServiceSubcomponentBuilder();
          }
        };

    this.fileUploadSyncSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder
              get() {
            return new FileUploadSyncSubcomponentBuilder();
          }
        };

    this.syncServiceSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent
                  .Builder
              get() {
            return new SyncServiceSubcomponentBuilder();
          }
        };

    this.backupFileUploadSyncSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent
                  .Builder
              get() {
            return new BackupFileUploadSyncSubcomponentBuilder();
          }
        };

    this.sumUpRefreshTokenJobServiceSubcomponentBuilderProvider =
        new javax.inject.Provider<SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder>() {
          @Override
          public SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder
              get() {
            return new SumUpRefreshTokenJobServiceSubcomponentBuilder();
          }
        };

    this.reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider =
        new javax.inject.Provider<BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.Builder>() {
          @Override
          public BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent
                  .Builder
              get() {
            return new ReducedVatStartedBroadcastReceiverSubcomponentBuilder();
          }
        };

    this.reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider =
        new javax.inject.Provider<BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent.Builder>() {
          @Override
          public BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent
                  .Builder
              get() {
            return new ReducedVatFinishedBroadcastReceiverSubcomponentBuilder();
          }
        };

    // This is the same LoggingModule object already handed to the logger factory at 199, so direct
    // uses of this field and the provider agree.
    this.loggingModule = builder.loggingModule;

    this.provideApplicationStateProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationStateFactory.create(builder.applicationModule));

    this.printerModule = builder.printerModule;

    // This is the application-wide HTTP client, shared through memoization by the transaction
    // Retrofit, short sync and invoice engine below. It is a different client from the one the
    // SumUp module provides at 499.
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesOkHttpClientFactory.create(builder.applicationModule));

    this.providesAppVersionHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppVersionHelperFactory.create(builder.applicationModule));

    // Stored after several factories already took builder.applicationModule directly. Both refer
    // to one module instance.
    this.applicationModule = builder.applicationModule;

    // Depends on the application-state provider from 371. That assignment must stay above this
    // one.
    this.providesTseReminderSnoozerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTseReminderSnoozerFactory.create(
                builder.applicationModule,
                provideConfigRepositoryProvider,
                providesAlarmManagerProvider,
                provideApplicationStateProvider));

    this.providesSQLDatabaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesSQLDatabaseFactory.create(builder.applicationModule));

    // The DAO and the repository are both memoized over the single SQL database provider. The
    // whole component therefore shares one BasketDao and one BasketRepository.
    this.basketDaoProvider = DoubleCheck.provider(BasketDao_Factory.create(providesSQLDatabaseProvider));

    this.basketRepositoryProvider =
        DoubleCheck.provider(BasketRepository_Factory.create(basketDaoProvider));

    this.checkoutModule = builder.checkoutModule;

    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    // Not memoized: every consumer, including short sync at 427, triggers a fresh handler from the
    // factory. Its context, config and logger inputs are the shared instances assigned above.
    this.downloadAppHandlerProvider =
        DownloadAppHandler_Factory.create(
            provideContextProvider, provideConfigRepositoryProvider, providesLoggerProvider);

    // Not memoized, so each get() goes back to the Gson factory. The transaction Retrofit at 417
    // is memoized, however, so it calls this only once.
    this.provideGsonProvider = TransactionManagementModule_ProvideGsonFactory.create(
        builder.transactionManagementModule);

    // Builds the Retrofit used by transaction management. It is a separate memoized instance from
    // provideRetrofitProvider2 (SumUp at 501). The two are not interchangeable even though they
    // share a type.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            TransactionManagementModule_ProvideRetrofitFactory.create(
                builder.transactionManagementModule, providesOkHttpClientProvider, provideGsonProvider));

    this.provideTransactionManagementProvider =
        DoubleCheck.provider(
            TransactionManagementModule_ProvideTransactionManagementFactory.create(
                builder.transactionManagementModule, provideRetrofitProvider));

    // Has the widest dependency list here. Context, logger, HTTP client, config, download handler
    // and transaction management must all be assigned above this line.
    this.providesShortSyncProvider =
        DoubleCheck.provider(
            SyncModule_ProvidesShortSyncFactory.create(
                builder.syncModule,
                provideContextProvider,
                providesLoggerProvider,
                providesOkHttpClientProvider,
                provideConfigRepositoryProvider,
                downloadAppHandlerProvider,
                provideTransactionManagementProvider));

    this.provideRightsRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRightsRepositoryFactory.create(builder.applicationModule));

    this.providesZvtHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesZvtHelperFactory.create(
                builder.applicationModule, provideConfigRepositoryProvider, provideRightsRepositoryProvider));

    // The tenant id is derived from the config repository and memoized. The value read on first
    // use is kept for the rest of the component's life.
    this.providesTenantIdProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTenantIdFactory.create(
                builder.applicationModule, provideConfigRepositoryProvider));

    this.providesUploadFileServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesUploadFileServiceFactory.create(builder.applicationModule));

    // The file uploader and upload-file service are singletons shared by all four backup handlers
    // below and by the upload-file handler at 580.
    this.providesFileUploaderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesFileUploaderFactory.create(
                builder.applicationModule, providesUploadFileServiceProvider, providesLoggerProvider));

    // The four backup handlers take identical inputs but come from separate factories, each
    // memoized on its own. That yields four distinct objects. Two of the fields share the type
    // BackupFileUploadHandler, so swapping those fields would hand callers the wrong handler with
    // no type error.
    this.providesTransactionBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    this.providesCashLedgerBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    this.providesCashPeriodBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    this.providesTssTarBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    this.providesBackupFolderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesBackupFolderFactory.create(builder.applicationModule));

    this.sumUpModule = builder.sumUpModule;

    // This SumUp client is not memoized, but the Retrofit built from it at 501 is. SumUp calls
    // therefore keep using the client created on its first get().
    this.provideOkHttpClientProvider = SumUpModule_ProvideOkHttpClientFactory.create(builder.sumUpModule);

    this.provideRetrofitProvider2 =
        DoubleCheck.provider(
            SumUpModule_ProvideRetrofitFactory.create(builder.sumUpModule, provideOkHttpClientProvider));

    this.providesInvoiceRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInvoiceRepositoryFactory.create(builder.applicationModule));

    this.providesInvoiceEngineProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInvoiceEngineFactory.create(
                builder.applicationModule, providesOkHttpClientProvider));

    // The invoice model combines the memoized repository and engine. Both must be assigned above
    // this line.
    this.providesInvoiceModelProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInvoiceModelFactory.create(
                builder.applicationModule, providesInvoiceRepositoryProvider, providesInvoiceEngineProvider));

    // Memoized at component scope, so every screen that injects ProductsViewModel through this
    // provider receives the same instance and its state.
    this.productsViewModelProvider = DoubleCheck.provider(ProductsViewModel_Factory.create());

    // Not memoized: each get() asks the factory again. The user (547) and cash period id (549)
    // providers work the same way, so a value read later can differ from an earlier one.
    this.provideZvtProvider = ApplicationModule_ProvideZvtFactory.create(builder.applicationModule);

    this.provideTransactionEngineProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideTransactionEngineFactory.create(builder.applicationModule));

    this.provideStoreProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideStoreFactory.create(builder.applicationModule));

    // Not memoized. The receipt print helper at 537 is also unmemoized, so each helper obtained
    // gets a print service from a fresh get().
    this.providesRennetroPrintServiceProvider =
        PrinterModule_ProvidesRennetroPrintServiceFactory.create(
            builder.printerModule,
            providesLoggerProvider,
            provideConfigRepositoryProvider);

    // Combines the memoized store with the unmemoized print service from 531. That line must stay
    // above this one.
    this.providesReceiptPrintHelperProvider =
        ApplicationModule_ProvidesReceiptPrintHelperFactory.create(
            builder.applicationModule, provideStoreProvider, providesRennetroPrintServiceProvider);

    this.basketHelperProvider = DoubleCheck.provider(BasketHelper_Factory.create());

    this.provideTransactionLogHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideTransactionLogHelperFactory.create(builder.applicationModule));

    this.provideUserProvider = ApplicationModule_ProvideUserFactory.create(builder.applicationModule);

    this.providesCashPeriodIdProvider =
        ApplicationModule_ProvidesCashPeriodIdFactory.create(builder.applicationModule);

    this.provideRetailerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRetailerFactory.create(builder.applicationModule));

    this.settingsModule = builder.settingsModule;

    this.provideHttpServiceClientProvider =
        DoubleCheck.provider(
            LoginNetworkModule_ProvideHttpServiceClientFactory.create(builder.loginNetworkModule));

    this.providerLogglyLoggerProvider =
        LoggingModule_ProviderLogglyLoggerFactory.create(builder.loggingModule);

    // Takes the Loggly logger provider from 562 and the application state from 371. Neither is
    // memoized here, so each get() goes back through both factories.
    this.providerLogglyLoggerContextFreeProvider =
        LoggingModule_ProviderLogglyLoggerContextFreeFactory.create(
            builder.loggingModule,
            provideApplicationStateProvider,
            providerLogglyLoggerProvider);

    // The store id is derived from the config repository and memoized once, like the tenant id at
    // 447.
    this.providesStoreIdProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesStoreIdFactory.create(
                builder.applicationModule, provideConfigRepositoryProvider));

    this.providesCashRegisterIdProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCashRegisterIdFactory.create(builder.applicationModule));

    // Has nine inputs, and the last four must already be set: the context-free logger (565),
    // timestamp (202), tenant id (447) and store id (571), plus the cash register id (576).
    // Reordering any of those below this line would capture a null provider.
    this.providesUploadFileHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesUploadFileHandlerFactory.create(
                builder.applicationModule,
                providesFileUploaderProvider,
                providesUploadFileServiceProvider,
                providerLogglyLoggerContextFreeProvider,
                provideConfigRepositoryProvider,
                provideTimestampProvider,
                providesTenantIdProvider,
                providesStoreIdProvider,
                providesCashRegisterIdProvider));

    // The last assignment. Nothing in initialize depends on it, so it could move without breaking
    // the dependency order.
    this.providesDatabaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesDatabaseFactory.create(builder.applicationModule));
  }
}
