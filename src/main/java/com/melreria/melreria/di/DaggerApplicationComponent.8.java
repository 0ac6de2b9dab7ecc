package com.melreria.melreria.di;
import android.content.Context;

import androidx.fragment.app.Fragment;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel_Factory;
import com.melreria.melreria.cashperiod.close_cash_period.CloseRegisterInteractor;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterViewModel;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterViewModel_Factory;
import com.melreria.melreria.cashperiod.di.CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideCashCountingFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideDownPaymentCheckoutFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideSpecialTransactionsFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideXReportFragment;
import com.melreria.melreria.cashperiod.di.FragmentSubModule_ProvideZReportFragment;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideCashPeriodFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideInvoiceViewModelFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideSpecialTransactionsViewModelFactory;
import com.melreria.melreria.cashperiod.report.FinalReportFragment;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.cashperiod.report.ReportViewModel_Factory;
import com.melreria.melreria.cashperiod.report.XReportFragment;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.di.CustomerComponent;
import com.melreria.melreria.customer.di.CustomerModule;
import com.melreria.melreria.customer.di.CustomerModule_ProvidesCustomerLoyaltyPresenterFactory;
import com.melreria.melreria.customer.di.CustomerModule_ProvidesCustomerViewModelFactory;
import com.melreria.melreria.customer.presentation.CustomerViewModel;
import com.melreria.melreria.customer.presentation.create.CustomerCreateDialog;
import com.melreria.melreria.customer.presentation.create.CustomerCreateDialog_MembersInjector;
import com.melreria.melreria.customer.presentation.credit.CustomerCreditView;
import com.melreria.melreria.customer.presentation.credit.CustomerCreditView_MembersInjector;
import com.melreria.melreria.customer.presentation.details.CustomerDetailsTabsHolder;
import com.melreria.melreria.customer.presentation.details.CustomerDetailsTabsHolder_MembersInjector;
import com.melreria.melreria.customer.presentation.details.CustomerDetailsView;
import com.melreria.melreria.customer.presentation.details.CustomerDetailsView_MembersInjector;
import com.melreria.melreria.customer.presentation.details.attributes.CustomerAttributesView;
import com.melreria.melreria.customer.presentation.details.attributes.CustomerAttributesView_MembersInjector;
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyDetailsView;
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyDetailsView_MembersInjector;
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyPresenter;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity_MembersInjector;
import com.melreria.melreria.customer.presentation.search.CustomerSearchView;
import com.melreria.melreria.customer.presentation.search.CustomerSearchView_MembersInjector;
import com.melreria.melreria.customer.presentation.transactions.CustomerTransactionsView;
import com.melreria.melreria.customer.presentation.transactions.CustomerTransactionsView_MembersInjector;
import com.melreria.melreria.customer.presentation.transactions.details.CustomerTransactionDetailView;
import com.melreria.melreria.customer.presentation.transactions.details.CustomerTransactionDetailView_MembersInjector;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.sync.backup.TransactionToFile_Factory;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideFileUploadSync;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor_Factory;
import com.melreria.melreria.transaction.manual.SpecialTransactionsViewModel;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.Map;

import javax.inject.Provider;

/**
 * The application graph. Subcomponents read these provider fields through the outer instance, so
 * the fields must be set before any subcomponent is built.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideContextProvider;

  private Provider<BasketRepository> basketRepositoryProvider;

  private LoggingModule loggingModule;

  private ApplicationModule applicationModule;

  private ApplicationModule_ProvideTimestampProviderFactory provideTimestampProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private Provider<TransactionEngine> provideTransactionEngineProvider;

  private Provider<Store> provideStoreProvider;

  private Provider<TransactionLogHelper> provideTransactionLogHelperProvider;

  private ApplicationModule_ProvidesReceiptPrintHelperFactory providesReceiptPrintHelperProvider;

  private ApplicationModule_ProvidesCashPeriodIdFactory providesCashPeriodIdProvider;

  private ApplicationModule_ProvideUserFactory provideUserProvider;

  private Provider<File> providesBackupFolderProvider;

  private LoggingModule_ProvidesLoggerFactory providesLoggerProvider;

  private Provider<Long> providesTenantIdProvider;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  /**
   * Collects the module a CustomerComponent needs. build() hands this builder to the component,
   * which reads the module during initialization.
   */
  private final class CustomerComponentBuilder implements CustomerComponent.Builder {
    private CustomerModule customerModule;

    @Override
    public CustomerComponent build() {
      // The customer module is mandatory. Building without it fails at once, before any provider
      // is created.
      if (customerModule == null) {
        throw new IllegalStateException(CustomerModule.class.getCanonicalName() + " must be set");
      }
      return new CustomerComponentImpl(this);
    }

    @Override
    public CustomerComponentBuilder customerModule(CustomerModule customerModule) {
      // Null is rejected here rather than at build(), so the failure points at the caller that
      // passed it.
      this.customerModule = Preconditions.checkNotNull(customerModule);
      return this;
    }
  }

  private final class FileUploadSyncSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder {
    private FileUploadSync seedInstance;

    @Override
    public SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent build() {
      // The seed instance must be supplied before build(). Otherwise the subcomponent would have
      // no FileUploadSync to inject.
      if (seedInstance == null) {
        throw new IllegalStateException(FileUploadSync.class.getCanonicalName() + " must be set");
      }
      return new FileUploadSyncSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FileUploadSync instance) {
      // Null is rejected immediately. A later call replaces the earlier seed.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * A customer-scoped graph. Its cached view model and presenter live as long as this instance,
   * while basket repository and logger come from the enclosing component.
   */
  private final class CustomerComponentImpl implements CustomerComponent {
    private Provider<CustomerViewModel> providesCustomerViewModelProvider;

    private Provider<CustomerLoyaltyPresenter> providesCustomerLoyaltyPresenterProvider;

    private CustomerComponentImpl(CustomerComponentBuilder builder) {
      initialize(builder);
    }

    private void initialize(final CustomerComponentBuilder builder) {
      // DoubleCheck keeps the first instance it creates. Every view injected by one
      // CustomerComponent therefore shares a single CustomerViewModel and a single
      // CustomerLoyaltyPresenter. A second CustomerComponent gets its own pair. The outer engine
      // and receipt print providers are captured here, so the outer component must be initialized
      // before this runs.
      this.providesCustomerViewModelProvider = DoubleCheck.provider(CustomerModule_ProvidesCustomerViewModelFactory
          .create(builder.customerModule, provideTransactionEngineProvider, providesReceiptPrintHelperProvider));
      this.providesCustomerLoyaltyPresenterProvider = DoubleCheck.provider(CustomerModule_ProvidesCustomerLoyaltyPresenterFactory
          .create(builder.customerModule));
    }

    @Override
    public void inject(CustomerSearchView view) {
      injectCustomerSearchView(view);
    }

    @Override
    public void inject(CustomerListActivity activity) {
      injectCustomerListActivity(activity);
    }

    @Override
    public void inject(CustomerCreateDialog dialog) {
      injectCustomerCreateDialog(dialog);
    }

    @Override
    public void inject(CustomerDetailsView view) {
      injectCustomerDetailsView(view);
    }

    @Override
    public void inject(CustomerAttributesView view) {
      injectCustomerAttributesView(view);
    }

    @Override
    public void inject(CustomerDetailsTabsHolder holder) {
      injectCustomerDetailsTabsHolder(holder);
    }

    @Override
    public void inject(CustomerTransactionsView view) {
      injectCustomerTransactionsView(view);
    }

    @Override
    public void inject(CustomerTransactionDetailView view) {
      injectCustomerTransactionDetailView(view);
    }

    @Override
    public void inject(CustomerLoyaltyDetailsView view) {
      injectCustomerLoyaltyDetailsView(view);
    }

    @Override
    public void inject(CustomerCreditView view) {
      injectCustomerCreditView(view);
    }

    private CustomerSearchView injectCustomerSearchView(CustomerSearchView instance) {
      CustomerSearchView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerListActivity injectCustomerListActivity(CustomerListActivity instance) {
      CustomerListActivity_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      CustomerListActivity_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      // The logger is asked of the module on each injection and is not cached by this component.
      CustomerListActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }

    private CustomerCreateDialog injectCustomerCreateDialog(CustomerCreateDialog instance) {
      CustomerCreateDialog_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerDetailsView injectCustomerDetailsView(CustomerDetailsView instance) {
      CustomerDetailsView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerAttributesView injectCustomerAttributesView(CustomerAttributesView instance) {
      CustomerAttributesView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerDetailsTabsHolder injectCustomerDetailsTabsHolder(CustomerDetailsTabsHolder instance) {
      CustomerDetailsTabsHolder_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerTransactionsView injectCustomerTransactionsView(CustomerTransactionsView instance) {
      CustomerTransactionsView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerTransactionDetailView injectCustomerTransactionDetailView(CustomerTransactionDetailView instance) {
      CustomerTransactionDetailView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    private CustomerLoyaltyDetailsView injectCustomerLoyaltyDetailsView(CustomerLoyaltyDetailsView instance) {
      CustomerLoyaltyDetailsView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      CustomerLoyaltyDetailsView_MembersInjector.injectPresenter(instance, providesCustomerLoyaltyPresenterProvider.get());
      return instance;
    }

    private CustomerCreditView injectCustomerCreditView(CustomerCreditView instance) {
      CustomerCreditView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }
  }

  /**
   * One graph per CloseRegisterActivity. Its cached view models are shared by that activity and
   * the fragments it hosts.
   */
  private final class CloseRegisterActivitySubcomponentImpl
      implements CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent {
    private Provider<FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent.Builder> cashCountingFragmentSubcomponentBuilderProvider;

    private Provider<CashCountingViewModel> cashCountingViewModelProvider;

    private Provider<CloseRegisterViewModel> closeRegisterViewModelProvider;

    private Provider<FragmentSubModule_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder> downPaymentCheckoutFragmentSubcomponentBuilderProvider;

    private Provider<FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder> finalReportFragmentSubcomponentBuilderProvider;

    private ViewModelModule_ProvideCashPeriodFactory provideCashPeriodProvider;

    private Provider<InvoiceViewModel> provideInvoiceViewModelProvider;

    private Provider<SpecialTransactionsViewModel> provideSpecialTransactionsViewModelProvider;

    private Provider<ReportViewModel> reportViewModelProvider;

    private Provider<FragmentSubModule_ProvideSpecialTransactionsFragment.SpecialTransactionsFragmentSubcomponent.Builder> specialTransactionsFragmentSubcomponentBuilderProvider;

    private SpecialTransactionsInteractor_Factory specialTransactionsInteractorProvider;

    private TransactionToFile_Factory transactionToFileProvider;

    private Provider<FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder> xReportFragmentSubcomponentBuilderProvider;

    private CloseRegisterActivitySubcomponentImpl(CloseRegisterActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> getMapOfClassOfAndProviderOfFactoryOf() {
      // Each fragment class maps to a provider of its own subcomponent builder. The injector looks
      // fragments up by their exact class, so a fragment type missing from this map cannot be
      // injected through this activity. The size hint of 5 matches the five entries; keep it in
      // step when a fragment is added or removed.
      return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(5).put(XReportFragment.class, xReportFragmentSubcomponentBuilderProvider).put(CashCountingFragment.class, cashCountingFragmentSubcomponentBuilderProvider).put(FinalReportFragment.class, finalReportFragmentSubcomponentBuilderProvider).put(SpecialTransactionsFragment.class, specialTransactionsFragmentSubcomponentBuilderProvider).put(DownPaymentCheckoutFragment.class, downPaymentCheckoutFragmentSubcomponentBuilderProvider).build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      // A new dispatching injector and a new map are built on every call. Injectors from separate
      // calls share no state beyond the builder providers.
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * A new writer is built on each call. The tenant id is unboxed with longValue(), so a null
     * from that provider throws NullPointerException here. The cash period id is read from the
     * module at call time.
     */
    private CashPeriodToFile getCashPeriodToFile() {
      return new CashPeriodToFile(
          DaggerApplicationComponent.this.providesBackupFolderProvider.get(),
          DaggerApplicationComponent.this.providesTenantIdProvider.get().longValue(),
          DaggerApplicationComponent.this.applicationModule.providesCashPeriodId(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Same inputs as the cash period writer. It is a fresh instance on each call and is not shared
     * with transactionToFileProvider.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(
          DaggerApplicationComponent.this.providesBackupFolderProvider.get(),
          DaggerApplicationComponent.this.providesTenantIdProvider.get().longValue(),
          DaggerApplicationComponent.this.applicationModule.providesCashPeriodId(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Builds a new interactor on every call, together with new cash period and transaction file
     * writers. Nothing here caches it across injections.
     */
    private CloseRegisterInteractor getCloseRegisterInteractor() {
      return new CloseRegisterInteractor(
          DaggerApplicationComponent.this.provideContextProvider.get(),
          DaggerApplicationComponent.this.provideConfigRepositoryProvider.get(),
          DaggerApplicationComponent.this.provideTransactionLogHelperProvider.get(),
          ApplicationModule_ProvideUserFactory.proxyProvideUser(DaggerApplicationComponent.this.applicationModule),
          DaggerApplicationComponent.this.getRennetroPrintService(),
          getCashPeriodToFile(),
          getTransactionToFile());
    }

    private void initialize(final CloseRegisterActivitySubcomponentBuilder builder) {
      // Each get() returns a new builder, so every fragment injection starts a separate fragment
      // subcomponent. No builder state carries over between fragments.
      this.xReportFragmentSubcomponentBuilderProvider = new Provider<FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder>() {
        @Override
        public FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder get() {
          return new XReportFragmentSubcomponentBuilder();
        }
      };
      this.cashCountingFragmentSubcomponentBuilderProvider = new Provider<FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent.Builder>() {
        @Override
        public FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent.Builder get() {
          return new CashCountingFragmentSubcomponentBuilder();
        }
      };
      this.finalReportFragmentSubcomponentBuilderProvider = new Provider<FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder>() {
        @Override
        public FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder get() {
          return new FinalReportFragmentSubcomponentBuilder();
        }
      };
      this.specialTransactionsFragmentSubcomponentBuilderProvider = new Provider<FragmentSubModule_ProvideSpecialTransactionsFragment.SpecialTransactionsFragmentSubcomponent.Builder>() {
        @Override
        public FragmentSubModule_ProvideSpecialTransactionsFragment.SpecialTransactionsFragmentSubcomponent.Builder get() {
          return new FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder();
        }
      };
      this.downPaymentCheckoutFragmentSubcomponentBuilderProvider = new Provider<FragmentSubModule_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder>() {
        @Override
        public FragmentSubModule_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder get() {
          return new FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder();
        }
      };
      // The cash period and report view model providers are assigned inline while building the close register view model
      this.closeRegisterViewModelProvider = DoubleCheck.provider(CloseRegisterViewModel_Factory.create(
          this.reportViewModelProvider = DoubleCheck.provider(ReportViewModel_Factory.create(
              this.provideCashPeriodProvider = ViewModelModule_ProvideCashPeriodFactory.create(builder.viewModelModule, DaggerApplicationComponent.this.provideContextProvider),
              DaggerApplicationComponent.this.provideStoreProvider))));
      // This view model takes no dependencies. It is cached so that all injections within this
      // activity share one instance.
      this.cashCountingViewModelProvider = DoubleCheck.provider(CashCountingViewModel_Factory.create());
      // This provider is unscoped, so every get() builds a new TransactionToFile. The cash period
      // id comes from its own provider each time rather than being fixed when this subcomponent is
      // built.
      this.transactionToFileProvider = TransactionToFile_Factory.create(
              DaggerApplicationComponent.this.providesBackupFolderProvider,
              DaggerApplicationComponent.this.providesTenantIdProvider,
              DaggerApplicationComponent.this.providesCashPeriodIdProvider,
              DaggerApplicationComponent.this.providesLoggerProvider);
      // This interactor provider is unscoped. The special transactions view model and the invoice
      // view model each get their own interactor, and each interactor gets its own
      // TransactionToFile.
      this.specialTransactionsInteractorProvider = SpecialTransactionsInteractor_Factory.create(
              DaggerApplicationComponent.this.provideUserProvider, DaggerApplicationComponent.this.provideTimestampProvider, transactionToFileProvider);
      // Cached for the life of this activity subcomponent. Every fragment injected under the same
      // CloseRegisterActivity sees the same SpecialTransactionsViewModel.
      this.provideSpecialTransactionsViewModelProvider = DoubleCheck.provider(ViewModelModule_ProvideSpecialTransactionsViewModelFactory.create(builder.viewModelModule,
              specialTransactionsInteractorProvider));
      // Cached per activity subcomponent like the special transactions view model. It shares the
      // interactor provider, but still gets its own interactor instance.
      this.provideInvoiceViewModelProvider = DoubleCheck.provider(ViewModelModule_ProvideInvoiceViewModelFactory.create(builder.viewModelModule,
              DaggerApplicationComponent.this.providesInvoiceModelProvider, specialTransactionsInteractorProvider));
    }

    @Override
    public void inject(CloseRegisterActivity activity) {
      injectCloseRegisterActivity(activity);
    }
  }
}
