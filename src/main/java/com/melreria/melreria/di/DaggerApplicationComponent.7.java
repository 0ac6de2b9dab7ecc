package com.melreria.melreria.di;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity_MembersInjector;
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementScanActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity_MembersInjector;
import com.melreria.melreria.product.management2.scan.ProductManagementScanViewModel;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.sync.backup.TransactionToFile_Factory;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.database.FileUploadSync_MembersInjector;
import com.melreria.melreria.sync.backup.database.UploadFileHandler;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideFileUploadSync;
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
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;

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

/**
 * Root object graph. Activity, fragment and sync objects are wired through the nested
 * subcomponents below, which read the module instances and providers held in these fields.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private LoggingModule loggingModule;

  private Provider<File> providesDatabaseProvider;

  private ApplicationModule_ProvideUserFactory provideUserProvider;

  private ApplicationModule_ProvideTimestampProviderFactory provideTimestampProvider;

  private Provider<ApplicationState> provideApplicationStateProvider;

  private Provider<Retailer> provideRetailerProvider;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  private Provider<UploadFileHandler> providesUploadFileHandlerProvider;

  private Provider<TransactionEngine> provideTransactionEngineProvider;

  private Provider<File> providesBackupFolderProvider;

  private Provider<Long> providesTenantIdProvider;

  /**
   * A provider rather than a value, so each TransactionToFile built through
   * transactionToFileProvider calls into the module for the cash period id at that moment rather
   * than at startup.
   */
  private ApplicationModule_ProvidesCashPeriodIdFactory providesCashPeriodIdProvider;

  private LoggingModule_ProvidesLoggerFactory providesLoggerProvider;

  /**
   * Injects ProductManagementScanActivity. It has no state of its own, so each injection is
   * independent.
   */
  private final class ProductManagementScanActivitySubcomponentImpl implements ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent {
    private ProductManagementScanActivitySubcomponentImpl(ProductManagementScanActivitySubcomponentBuilder builder) {

    }

    @Override
    public void inject(ProductManagementScanActivity activity) {
      injectProductManagementScanActivity(activity);
    }

    private ProductManagementScanActivity injectProductManagementScanActivity(
        ProductManagementScanActivity instance) {
      // A new view model per injected activity; nothing here shares it between activities.
      ProductManagementScanActivity_MembersInjector.injectViewModel(instance, new ProductManagementScanViewModel());
      return instance;
    }
  }

  /**
   * Every builder in this file follows the same rule: seedInstance must be called with a non-null
   * instance before build, or build throws IllegalStateException naming the missing class.
   */
  private final class ProductManagementScanActivitySubcomponentBuilder extends ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder {
    private ProductManagementScanActivity seedInstance;

    @Override
    public ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProductManagementScanActivity.class.getCanonicalName() + " must be set");
      }
      return new ProductManagementScanActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProductManagementScanActivity instance) {
      // Rejects null immediately with a NullPointerException, so a missing instance never reaches
      // build.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class OpenCashPeriodActivitySubcomponentImpl implements OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent {
    private OpenCashPeriodActivitySubcomponentImpl(OpenCashPeriodActivitySubcomponentBuilder builder) {

    }

    /**
     * Builds a fresh terminal on every call. The Zvt dependency is requested from the module each
     * time and is not cached here.
     */
    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(provideApplicationStateProvider.get(), getZvtConfigRepository(), ApplicationModule_ProvideZvtFactory.proxyProvideZvt(applicationModule));
    }

    private CashPeriodToFile getCashPeriodToFile() {
      // The cash period id is read from the module when the activity is injected. A period opened
      // afterwards is not reflected in this instance.
      return new CashPeriodToFile(providesBackupFolderProvider.get(), providesTenantIdProvider.get(), applicationModule.providesCashPeriodId(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @Override
    public void inject(OpenCashPeriodActivity activity) {
      injectOpenCashPeriodActivity(activity);
    }

    /**
     * Each member gets its own instance built for this injection, except the application state,
     * which comes from the shared provider.
     */
    private OpenCashPeriodActivity injectOpenCashPeriodActivity(OpenCashPeriodActivity instance) {
      OpenCashPeriodActivity_MembersInjector.injectPaymentTerminal(instance, getRennetroPaymentTerminal());
      OpenCashPeriodActivity_MembersInjector.injectUser(instance, ApplicationModule_ProvideUserFactory.proxyProvideUser(applicationModule));
      OpenCashPeriodActivity_MembersInjector.injectAppState(instance, provideApplicationStateProvider.get());
      OpenCashPeriodActivity_MembersInjector.injectPrintService(instance, getRennetroPrintService());
      OpenCashPeriodActivity_MembersInjector.injectCashPeriodToFile(instance, getCashPeriodToFile());
      return instance;
    }
  }

  private final class OpenCashPeriodActivitySubcomponentBuilder extends OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder {
    private OpenCashPeriodActivity seedInstance;

    @Override
    public OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(OpenCashPeriodActivity.class.getCanonicalName() + " must be set");
      }
      return new OpenCashPeriodActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OpenCashPeriodActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * One instance per ManualTransactionActivity injection. The two view model providers set up in
   * initialize are cached for the life of this subcomponent, so every fragment injected through it
   * shares them.
   */
  private final class ManualTransactionActivitySubcomponentImpl implements SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent {
    private Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder> specialTransactionsFragmentSubcomponentBuilderProvider;

    private Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder> downPaymentCheckoutFragmentSubcomponentBuilderProvider;

    private TransactionToFile_Factory transactionToFileProvider;

    private SpecialTransactionsInteractor_Factory specialTransactionsInteractorProvider;

    private Provider<SpecialTransactionsViewModel> specialTransactionsViewModelProvider;

    private Provider<InvoiceViewModel> invoiceViewModelProvider;

    private ManualTransactionActivitySubcomponentImpl(ManualTransactionActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Only these two fragment classes can be injected through the resulting dispatcher. The raw
     * Provider casts are needed because the builder providers are not assignable to
     * Provider<AndroidInjector.Factory<? extends Fragment>> under Java's invariant generics.
     */
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(2).put(SpecialTransactionsFragment.class, (Provider) specialTransactionsFragmentSubcomponentBuilderProvider).put(DownPaymentCheckoutFragment.class, (Provider) downPaymentCheckoutFragmentSubcomponentBuilderProvider).build();
    }

    /**
     * Builds a new map and dispatcher on each call. This is cheap because the entries are the
     * providers created in initialize.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * A new writer on each call, with the cash period id taken from the module at that moment.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(providesBackupFolderProvider.get(), providesTenantIdProvider.get(), applicationModule.providesCashPeriodId(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    /**
     * Order matters. Each create call captures the provider passed to it, so
     * transactionToFileProvider must exist before the interactor factory, and the interactor
     * factory before both view models. Reordering would hand a null provider to the later
     * factories.
     */
    private void initialize(final ManualTransactionActivitySubcomponentBuilder builder) {
      this.specialTransactionsFragmentSubcomponentBuilderProvider = new Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder>() {
        @Override
        public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder get() {
          // A new builder per request, so every fragment injection gets its own subcomponent.
          return new STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentBuilder();
        }
      };
      this.downPaymentCheckoutFragmentSubcomponentBuilderProvider = new Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder>() {
        @Override
        public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder get() {
          return new STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder();
        }
      };
      this.transactionToFileProvider = TransactionToFile_Factory.create(providesBackupFolderProvider, providesTenantIdProvider, providesCashPeriodIdProvider, providesLoggerProvider);
      this.specialTransactionsInteractorProvider = SpecialTransactionsInteractor_Factory.create(provideUserProvider, provideTimestampProvider, transactionToFileProvider);
      // DoubleCheck caches the first instance. SpecialTransactionsFragment and anything else in
      // this activity receive the same view model, and so the same interactor.
      this.specialTransactionsViewModelProvider = DoubleCheck.provider(SpecialTransactionsViewModel_Factory.create(specialTransactionsInteractorProvider));
      // Also cached. SpecialTransactionsFragment and DownPaymentCheckoutFragment share one
      // InvoiceViewModel, which is how invoice state is seen by both screens of the same activity.
      this.invoiceViewModelProvider = DoubleCheck.provider(InvoiceViewModel_Factory.create(providesInvoiceModelProvider, specialTransactionsInteractorProvider));
    }

    @Override
    public void inject(ManualTransactionActivity activity) {
      injectManualTransactionActivity(activity);
    }

    private ManualTransactionActivity injectManualTransactionActivity(
        ManualTransactionActivity instance) {
      // Fragments attached to this activity resolve their injectors through the two-entry map
      // above.
      DaggerBaseActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    private final class STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentImpl implements SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent {
      private STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentImpl(STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentBuilder builder) {

      }

      @Override
      public void inject(SpecialTransactionsFragment fragment) {
        injectSpecialTransactionsFragment(fragment);
      }

      private SpecialTransactionsFragment injectSpecialTransactionsFragment(
          SpecialTransactionsFragment instance) {
        // Child fragments resolve against the same activity-level map. Only the two listed
        // fragment classes can be nested and injected.
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        // These get calls return the activity-wide cached instances, not new ones per fragment.
        SpecialTransactionsFragment_MembersInjector.injectViewModel(instance, specialTransactionsViewModelProvider.get());
        SpecialTransactionsFragment_MembersInjector.injectInvoiceViewModel(instance, invoiceViewModelProvider.get());
        return instance;
      }
    }

    private final class STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentBuilder extends SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder {
      private SpecialTransactionsFragment seedInstance;

      @Override
      public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(SpecialTransactionsFragment.class.getCanonicalName() + " must be set");
        }
        return new STAP_STFP_PSTF_SpecialTransactionsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SpecialTransactionsFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl implements SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent {
      private STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder builder) {

      }

      /**
       * Built per injection. Retailer, engine and invoice model are fetched from their providers
       * at that moment, and the backup writer is created fresh from the enclosing activity
       * subcomponent.
       */
      private DownPaymentInteractor getDownPaymentInteractor() {
        return new DownPaymentInteractor(provideRetailerProvider.get(), provideTransactionEngineProvider.get(), providesInvoiceModelProvider.get(), ManualTransactionActivitySubcomponentImpl.this.getTransactionToFile());
      }

      /**
       * Not cached, unlike invoiceViewModelProvider. Each DownPaymentCheckoutFragment injection
       * gets its own view model and interactor.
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
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        DownPaymentCheckoutFragment_MembersInjector.injectAppState(instance, provideApplicationStateProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectViewModel(instance, getDownPaymentViewModel());
        // The same instance SpecialTransactionsFragment receives, so both fragments operate on one
        // invoice state.
        DownPaymentCheckoutFragment_MembersInjector.injectInvoiceViewModel(instance, invoiceViewModelProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectPrintService(instance, getRennetroPrintService());
        DownPaymentCheckoutFragment_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
        return instance;
      }
    }

    private final class STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder extends SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder {
      private DownPaymentCheckoutFragment seedInstance;

      @Override
      public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(DownPaymentCheckoutFragment.class.getCanonicalName() + " must be set");
        }
        return new STAP_STFP_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(DownPaymentCheckoutFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }
  }

  private final class ManualTransactionActivitySubcomponentBuilder extends SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent.Builder {
    private ManualTransactionActivity seedInstance;

    @Override
    public SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ManualTransactionActivity.class.getCanonicalName() + " must be set");
      }
      return new ManualTransactionActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ManualTransactionActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Injects the file upload sync. Each injection takes the handler and database file from shared
   * providers and asks the logging module for a logger.
   */
  private final class FileUploadSyncSubcomponentImpl implements SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent {
    private FileUploadSyncSubcomponentImpl(FileUploadSyncSubcomponentBuilder builder) {

    }

    @Override
    public void inject(FileUploadSync sync) {
      injectFileUploadSync(sync);
    }

    private FileUploadSync injectFileUploadSync(FileUploadSync instance) {
      FileUploadSync_MembersInjector.injectUploadFileHandler(instance, providesUploadFileHandlerProvider.get());
      FileUploadSync_MembersInjector.injectLoggly(instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
      FileUploadSync_MembersInjector.injectDatabase(instance, providesDatabaseProvider.get());
      return instance;
    }
  }
}
