package com.melreria.melreria.di;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment_MembersInjector;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel_Factory;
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
import com.melreria.melreria.cashperiod.di.ViewModelModule;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideInvoiceViewModelFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideSpecialTransactionsViewModelFactory;
import com.melreria.melreria.cashperiod.report.FinalReportFragment;
import com.melreria.melreria.cashperiod.report.FinalReportFragment_MembersInjector;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.cashperiod.report.ReportViewModel_Factory;
import com.melreria.melreria.cashperiod.report.XReportFragment;
import com.melreria.melreria.cashperiod.report.XReportFragment_MembersInjector;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.CustomerNavigator;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor;
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.payment.card.ReconciliationInteractor;
import com.melreria.melreria.payment.di.CardPaymentComponent;
import com.melreria.melreria.payment.di.CardPaymentModule;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sumup.SumUpResponseActivity;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.di.CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory;
import com.melreria.melreria.transaction.di.CardInteractorModule_ProvidesCardPaymentReturnInteractorFactory;
import com.melreria.melreria.transaction.di.CardInteractorModule_ProvidesReconciliationInteractorFactory;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment;
import com.melreria.melreria.transaction.manual.SpecialTransactionsFragment_MembersInjector;
import com.melreria.melreria.transaction.manual.SpecialTransactionsViewModel;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentCheckoutFragment_MembersInjector;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentInteractor;
import com.melreria.melreria.transaction.manual.invoice.checkout.DownPaymentViewModel;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Application-wide object graph. The provider and module fields are read by the subcomponent
 * constructors below, so they must be assigned before any subcomponent is built.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  private Provider<Long> providesTenantIdProvider;

  private ApplicationModule_ProvideZvtFactory provideZvtProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private Provider<Retailer> provideRetailerProvider;

  private Provider<TransactionEngine> provideTransactionEngineProvider;

  private Provider<File> providesBackupFolderProvider;

  private LoggingModule loggingModule;

  private Provider<ApplicationState> provideApplicationStateProvider;

  /**
   * Collects the seed activity and an optional ViewModelModule for one CloseRegisterActivity. Call
   * seedInstance before build().
   */
  private final class CloseRegisterActivitySubcomponentBuilder
      extends CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
          .CloseRegisterActivitySubcomponent.Builder {
    private CloseRegisterActivity seedInstance;

    private ViewModelModule viewModelModule;

    @Override
    public CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
        .CloseRegisterActivitySubcomponent
        build() {
      // The view model module is optional and defaults to a fresh instance. The seed activity is
      // mandatory, so build() fails with IllegalStateException if seedInstance was never called.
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
    public void seedInstance(CloseRegisterActivity activity) {
      // Rejects null at once. A null activity therefore fails here with NullPointerException, not
      // later in build().
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Wiring for one CloseRegisterActivity. The fragment subcomponents below are inner classes, so
   * they reach this instance's view model providers and the application-wide providers through the
   * enclosing instances.
   */
  private final class CloseRegisterActivitySubcomponentImpl
      implements CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
          .CloseRegisterActivitySubcomponent {
    private Provider<InvoiceViewModel> provideInvoiceViewModelProvider;

    private Provider<CloseRegisterViewModel> closeRegisterViewModelProvider;

    private Provider<ReportViewModel> reportViewModelProvider;

    private Provider<SpecialTransactionsViewModel> provideSpecialTransactionsViewModelProvider;

    private Provider<CashCountingViewModel> cashCountingViewModelProvider;

    /**
     * These providers are created once per activity subcomponent and shared by every fragment
     * subcomponent nested in it. None is wrapped in DoubleCheck, so nothing here caches a view
     * model. Each get() asks its factory again.
     */
    private CloseRegisterActivitySubcomponentImpl(CloseRegisterActivitySubcomponentBuilder builder) {

      this.provideInvoiceViewModelProvider =
          ViewModelModule_ProvideInvoiceViewModelFactory.create(builder.viewModelModule);
      this.closeRegisterViewModelProvider =
          CloseRegisterViewModel_Factory.create(DaggerApplicationComponent.this.provideTransactionEngineProvider);
      // The activity, the cash counting fragment and both report fragments each call
      // reportViewModelProvider.get() separately. Any sharing of one ReportViewModel between them
      // therefore has to come from the factory, not from this wiring.
      this.reportViewModelProvider =
          ReportViewModel_Factory.create(
              DaggerApplicationComponent.this.provideTransactionEngineProvider,
              DaggerApplicationComponent.this.provideConfigRepositoryProvider,
              DaggerApplicationComponent.this.provideApplicationStateProvider);
      this.provideSpecialTransactionsViewModelProvider =
          ViewModelModule_ProvideSpecialTransactionsViewModelFactory.create(
              builder.viewModelModule);
      this.cashCountingViewModelProvider =
          CashCountingViewModel_Factory.create(
              DaggerApplicationComponent.this.provideTransactionEngineProvider,
              DaggerApplicationComponent.this.provideApplicationStateProvider,
              DaggerApplicationComponent.this.provideConfigRepositoryProvider,
              DaggerApplicationComponent.this.provideRetailerProvider);
    }

    @Override
    public void inject(CloseRegisterActivity activity) {
      injectCloseRegisterActivity(activity);
    }

    /**
     * Sets every injected member on the activity before inject returns. The fragment injector set
     * here is the one its fragments later use to reach the nested subcomponents.
     */
    private CloseRegisterActivity injectCloseRegisterActivity(CloseRegisterActivity instance) {
      DaggerBaseActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      CloseRegisterActivity_MembersInjector.injectViewModel(
          instance, closeRegisterViewModelProvider.get());
      CloseRegisterActivity_MembersInjector.injectCloseRegister(
          instance, getCloseRegisterInteractor());
      CloseRegisterActivity_MembersInjector.injectReportViewModel(
          instance, reportViewModelProvider.get());
      CloseRegisterActivity_MembersInjector.injectLogOutInteractor(
          instance, DaggerApplicationComponent.this.getLogOutInteractor());
      CloseRegisterActivity_MembersInjector.injectLogger(
          instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }

    /**
     * Seeds and builds the subcomponent for a CashCountingFragment. Like the other fragment
     * builders, it has no module to default, so seedInstance is the only required call.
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
      public void seedInstance(CashCountingFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    private final class CashCountingFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent {
      /**
       * The builder is only checked for a seed. Nothing fragment-specific is kept, and all values
       * come from the enclosing activity subcomponent.
       */
      private CashCountingFragmentSubcomponentImpl(
          CashCountingFragmentSubcomponentBuilder builder) { }

      @Override
      public void inject(CashCountingFragment fragment) {
        injectCashCountingFragment(fragment);
      }

      /**
       * The child fragment injector is the enclosing activity subcomponent's dispatcher. Fragments
       * nested in this one are then resolved by the same activity wiring.
       */
      private CashCountingFragment injectCashCountingFragment(CashCountingFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        CashCountingFragment_MembersInjector.injectViewModel(
            instance, cashCountingViewModelProvider.get());
        CashCountingFragment_MembersInjector.injectReportViewModel(
            instance, reportViewModelProvider.get());
        CashCountingFragment_MembersInjector.injectPrinter(
            instance, DaggerApplicationComponent.this.getRennetroPrintService());
        return instance;
      }
    }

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
      public void seedInstance(FinalReportFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * The final report fragment receives only the child fragment injector and a report view model
     * from the enclosing activity subcomponent.
     */
    private final class FinalReportFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent {
      private FinalReportFragmentSubcomponentImpl(FinalReportFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FinalReportFragment fragment) {
        injectFinalReportFragment(fragment);
      }

      private FinalReportFragment injectFinalReportFragment(FinalReportFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        FinalReportFragment_MembersInjector.injectViewModel(instance, reportViewModelProvider.get());
        return instance;
      }
    }

    private final class XReportFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder {
      private XReportFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              XReportFragment.class.getCanonicalName() + " must be set");
        }
        return new XReportFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(XReportFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * The X report fragment is wired the same way as the final report fragment, with its own call
     * to reportViewModelProvider.get().
     */
    private final class XReportFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent {
      private XReportFragmentSubcomponentImpl(XReportFragmentSubcomponentBuilder builder) { }

      @Override
      public void inject(XReportFragment fragment) {
        injectXReportFragment(fragment);
      }

      private XReportFragment injectXReportFragment(XReportFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());

        XReportFragment_MembersInjector.injectViewModel(instance, reportViewModelProvider.get());
        return instance;
      }
    }

    private final class FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideSpecialTransactionsFragment.SpecialTransactionsFragmentSubcomponent
            .Builder {
      private SpecialTransactionsFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideSpecialTransactionsFragment
              .SpecialTransactionsFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              SpecialTransactionsFragment.class.getCanonicalName() + " must be set");
        }
        return new FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SpecialTransactionsFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the special transactions view model and the invoice view model from the enclosing
     * activity subcomponent's providers.
     */
    private final class FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideSpecialTransactionsFragment
            .SpecialTransactionsFragmentSubcomponent {
      private FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl(
          FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder builder) { }

      @Override
      public void inject(SpecialTransactionsFragment fragment) {
        injectSpecialTransactionsFragment(fragment);
      }

      private SpecialTransactionsFragment injectSpecialTransactionsFragment(
          SpecialTransactionsFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());

        SpecialTransactionsFragment_MembersInjector.injectViewModel(
            instance, provideSpecialTransactionsViewModelProvider.get());
        SpecialTransactionsFragment_MembersInjector.injectInvoiceViewModel(
            instance, provideInvoiceViewModelProvider.get());
        return instance;
      }
    }

    private final class FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder
        extends FragmentSubModule_ProvideDownPaymentCheckoutFragment
            .DownPaymentCheckoutFragmentSubcomponent.Builder {
      private DownPaymentCheckoutFragment seedInstance;

      @Override
      public FragmentSubModule_ProvideDownPaymentCheckoutFragment
              .DownPaymentCheckoutFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              DownPaymentCheckoutFragment.class.getCanonicalName() + " must be set");
        }
        return new FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(DownPaymentCheckoutFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Wiring for a DownPaymentCheckoutFragment under a CloseRegisterActivity. Interactor and view
     * model are built fresh for each inject call.
     */
    private final class FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideDownPaymentCheckoutFragment
            .DownPaymentCheckoutFragmentSubcomponent {
      private FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentImpl(
          FSM_PDPCF_DownPaymentCheckoutFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(DownPaymentCheckoutFragment fragment) {
        injectDownPaymentCheckoutFragment(fragment);
      }

      /**
       * Builds a new interactor on every call. Retailer, engine and invoice model are read from
       * the application providers at injection time.
       */
      private DownPaymentInteractor getDownPaymentInteractor() {
        return new DownPaymentInteractor(
            DaggerApplicationComponent.this.provideRetailerProvider.get(),
            DaggerApplicationComponent.this.provideTransactionEngineProvider.get(),
            DaggerApplicationComponent.this.providesInvoiceModelProvider.get(),
            CloseRegisterActivitySubcomponentImpl.this.getTransactionToFile());
      }

      /**
       * Each injection gets its own DownPaymentViewModel wrapping a newly built interactor.
       */
      private DownPaymentViewModel getDownPaymentViewModel() {
        return new DownPaymentViewModel(getDownPaymentInteractor());
      }

      /**
       * The application state is taken from its provider once, at injection time. A later change
       * to what that provider returns does not reach an already injected fragment.
       */
      private DownPaymentCheckoutFragment injectDownPaymentCheckoutFragment(
          DownPaymentCheckoutFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        DownPaymentCheckoutFragment_MembersInjector.injectAppState(
            instance, DaggerApplicationComponent.this.provideApplicationStateProvider.get());

        DownPaymentCheckoutFragment_MembersInjector.injectViewModel(
            instance, getDownPaymentViewModel());
        DownPaymentCheckoutFragment_MembersInjector.injectInvoiceViewModel(
            instance, provideInvoiceViewModelProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectPrintService(
            instance, DaggerApplicationComponent.this.getRennetroPrintService());
        DownPaymentCheckoutFragment_MembersInjector.injectSumUpConfigRepository(
            instance, DaggerApplicationComponent.this.getSumUpConfigRepository());
        return instance;
      }
    }
  }

  /**
   * One card payment component serves several checkout and status activities. Every activity
   * injected by the same instance shares its three memoized interactors.
   */
  private final class CardPaymentComponentImpl implements CardPaymentComponent {
    private Provider<CardPaymentCancelInteractor> providesCardPaymentCancelInteractorProvider;

    private Provider<CardPaymentReturnInteractor> providesCardPaymentReturnInteractorProvider;

    private Provider<ReconciliationInteractor> providesReconciliationInteractorProvider;

    private CardPaymentModule cardPaymentModule;

    /**
     * All providers are set in initialize, so an instance is fully wired once construction
     * returns.
     */
    private CardPaymentComponentImpl(CardPaymentComponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CardPaymentComponentBuilder builder) {
      // DoubleCheck.provider memoizes each interactor, so one CardPaymentComponentImpl builds it
      // at most once and hands the same instance to every activity it injects. Without the
      // wrapper, each get() would build a new interactor.
      this.providesCardPaymentCancelInteractorProvider =
          DoubleCheck.provider(
              CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory.create(
                  builder.cardInteractorModule,
                  DaggerApplicationComponent.this.provideApplicationStateProvider,
                  DaggerApplicationComponent.this.provideZvtProvider,
                  DaggerApplicationComponent.this.provideConfigRepositoryProvider));
      this.providesCardPaymentReturnInteractorProvider =
          DoubleCheck.provider(
              CardInteractorModule_ProvidesCardPaymentReturnInteractorFactory.create(
                  builder.cardInteractorModule,
                  DaggerApplicationComponent.this.provideApplicationStateProvider,
                  DaggerApplicationComponent.this.provideZvtProvider,
                  DaggerApplicationComponent.this.provideConfigRepositoryProvider));
      this.providesReconciliationInteractorProvider =
          DoubleCheck.provider(
              CardInteractorModule_ProvidesReconciliationInteractorFactory.create(
                  builder.cardInteractorModule,
                  DaggerApplicationComponent.this.provideApplicationStateProvider,
                  DaggerApplicationComponent.this.provideZvtProvider,
                  DaggerApplicationComponent.this.provideConfigRepositoryProvider));
      // The card payment module is copied from the builder last. The interactor providers above
      // take only cardInteractorModule from the builder.
      this.cardPaymentModule = builder.cardPaymentModule;
    }

    /**
     * Builds a new terminal on every call. The Zvt argument comes straight from applicationModule
     * through proxyProvideZvt, not through provideZvtProvider.
     */
    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(
          DaggerApplicationComponent.this.provideApplicationStateProvider.get(),
          DaggerApplicationComponent.this.getZvtConfigRepository(),
          ApplicationModule_ProvideZvtFactory.proxyProvideZvt(
              DaggerApplicationComponent.this.applicationModule));
    }

    /**
     * Builds a new navigator on every call from the current config repository.
     */
    private CustomerNavigator getCustomerNavigator() {
      return new CustomerNavigator(
          DaggerApplicationComponent.this.provideConfigRepositoryProvider.get());
    }

    /**
     * Builds a new TransactionToFile on every call. The cash period id comes from
     * applicationModule.providesCashPeriodId() at call time and is not captured when the component
     * is built, so each instance sees the module's value at that moment.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(
          DaggerApplicationComponent.this.providesBackupFolderProvider.get(),
          DaggerApplicationComponent.this.providesTenantIdProvider.get(),
          DaggerApplicationComponent.this.applicationModule.providesCashPeriodId(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(
              DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Each inject overload forwards to a private helper for that type. The overload is chosen by
     * the argument's static type, so an activity passed as a supertype will not match.
     */
    @Override
    public void inject(SumUpResponseActivity activity) {
      injectSumUpResponseActivity(activity);
    }

    @Override
    public void inject(TransactionPaymentCheckoutActivity activity) {
      injectTransactionPaymentCheckoutActivity(activity);
    }

    @Override
    public void inject(SplitPaymentCheckoutActivity activity) {
      injectSplitPaymentCheckoutActivity(activity);
    }

    @Override
    public void inject(ReturnCheckoutActivity activity) {
      injectReturnCheckoutActivity(activity);
    }

    @Override
    public void inject(ManualReturnCheckoutActivity activity) {
      injectManualReturnCheckoutActivity(activity);
    }

    @Override
    public void inject(ProductsActivity activity) {
      injectProductsActivity(activity);
    }

    @Override
    public void inject(IntermediateStatusActivity activity) {
      injectIntermediateStatusActivity(activity);
    }

    @Override
    public void inject(ActivityConfirmation confirmation) {
      injectActivityConfirmation(confirmation);
    }
  }
}
