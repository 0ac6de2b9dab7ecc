package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.home.ProductsActivity_MembersInjector;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity_MembersInjector;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor;
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor;
import com.melreria.melreria.payment.card.ReconciliationInteractor;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.payment.di.CardPaymentComponent;
import com.melreria.melreria.payment.di.CardPaymentModule;
import com.melreria.melreria.payment.di.CardPaymentModule_ProvidesCardPaymentFactory;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.settings.di.SettingsModule;
import com.melreria.melreria.sumup.SumUpResponseActivity;
import com.melreria.melreria.sumup.SumUpResponseActivity_MembersInjector;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync_MembersInjector;
import com.melreria.melreria.sync.di.SyncModule;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideBackupFileUploadSync;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation_MembersInjector;
import com.melreria.melreria.transaction.di.CardInteractorModule;
import com.melreria.melreria.transaction.di.TransactionManagementModule;
import com.melreria.melreria.tse.TseReminderSnoozer;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Application-wide object graph. Fields hold either provider instances or module instances;
 * modules are called directly where a binding is not held in a provider.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private Provider<BackupFileUploadHandler> providesTransactionBackupFileUploadHandlerProvider;

  private CheckoutModule checkoutModule;

  private Provider<BackupFileUploadHandler> providesCashLedgerBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesCashPeriodBackupFileUploadHandlerProvider;

  private Provider<BackupFileUploadHandler> providesTssTarBackupFileUploadHandlerProvider;

  private Provider<File> providesBackupFolderProvider;

  private Provider<Long> providesTenantIdProvider;

  private Provider<InvoiceModel> providesInvoiceModelProvider;

  private Provider<BasketRepository> basketRepositoryProvider;

  private Provider<ProductsViewModel> productsViewModelProvider;

  private Provider<TseReminderSnoozer> providesTseReminderSnoozerProvider;

  private LoggingModule loggingModule;

  private Provider<ZvtConnectivityHelper> providesZvtHelperProvider;

  private PrinterModule printerModule;

  private SumUpModule sumUpModule;

  private SettingsModule settingsModule;


  /**
   * Card-payment scope. Only this class can supply the cancel, return and reconciliation
   * interactors, so every screen that needs them is injected here rather than in the outer
   * component.
   */
  private final class CardPaymentComponentImpl implements CardPaymentComponent {
    private CardPaymentModule cardPaymentModule;

    private Provider<CardPaymentCancelInteractor>
        providesCardPaymentCancelInteractorProvider;

    private Provider<CardPaymentReturnInteractor>
        providesCardPaymentReturnInteractorProvider;

    private Provider<ReconciliationInteractor>
        providesReconciliationInteractorProvider;

    /**
     * Nothing is cached here. Each call goes back to the module method, and every injection site
     * in this class calls it separately. Whether two screens share one CardPayment depends
     * entirely on what the module returns.
     */
    @Override
    public CardPayment cardPayment() {
      return CardPaymentModule_ProvidesCardPaymentFactory.proxyProvidesCardPayment(cardPaymentModule, ApplicationModule_ProvideZvtFactory.proxyProvideZvt(DaggerApplicationComponent.this.applicationModule), DaggerApplicationComponent.this.getLogglyLoggerContextFree(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Fills the SumUp response screen. The tenant id comes from the outer component's provider on
     * every injection, so a changed value is seen by the next screen instance.
     */
    private SumUpResponseActivity injectSumUpResponseActivity(
        SumUpResponseActivity instance) {
      SumUpResponseActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      SumUpResponseActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
      SumUpResponseActivity_MembersInjector.injectTokenHandler(instance, getSumUpTokenHandler());
      SumUpResponseActivity_MembersInjector.injectSumUpInteractor(instance, getSumUpInteractor());
      SumUpResponseActivity_MembersInjector.injectConfigRepository(instance, getSumUpConfigRepository());
      SumUpResponseActivity_MembersInjector.injectTenantId(instance, DaggerApplicationComponent.this.providesTenantIdProvider.get());
      return instance;
    }

    /**
     * Main checkout screen. It receives two loggers from different sources: the plain logger and
     * the Loggly logger, both taken from loggingModule. Keep both when changing logging.
     */
    private TransactionPaymentCheckoutActivity injectTransactionPaymentCheckoutActivity(
        TransactionPaymentCheckoutActivity instance) {
      TransactionPaymentCheckoutActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      TransactionPaymentCheckoutActivity_MembersInjector.injectPrinter(instance, getRennetroPrintService());
      TransactionPaymentCheckoutActivity_MembersInjector.injectCheckoutClientDisplay(instance, getCheckoutClientDisplay());
      TransactionPaymentCheckoutActivity_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
      TransactionPaymentCheckoutActivity_MembersInjector.injectBasketRepository(instance, DaggerApplicationComponent.this.basketRepositoryProvider.get());
      TransactionPaymentCheckoutActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
      TransactionPaymentCheckoutActivity_MembersInjector.injectTransactionToFile(instance, getTransactionToFile());
      TransactionPaymentCheckoutActivity_MembersInjector.injectLogglyLogger(instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(DaggerApplicationComponent.this.loggingModule));
      return instance;
    }

    /**
     * Split checkout only needs the card payment and the transaction writer; everything else stays
     * unset on this screen.
     */
    private SplitPaymentCheckoutActivity injectSplitPaymentCheckoutActivity(
        SplitPaymentCheckoutActivity instance) {
      SplitPaymentCheckoutActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      SplitPaymentCheckoutActivity_MembersInjector.injectTransactionToFile(instance, getTransactionToFile());
      return instance;
    }

    /**
     * Normal returns need both the SumUp and the ZVT config repository, because a refund can go to
     * either terminal type.
     */
    private ReturnCheckoutActivity injectReturnCheckoutActivity(
        ReturnCheckoutActivity instance) {
      ReturnCheckoutActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      ReturnCheckoutActivity_MembersInjector.injectInvoiceModel(instance, DaggerApplicationComponent.this.providesInvoiceModelProvider.get());
      ReturnCheckoutActivity_MembersInjector.injectTransactionToFile(instance, getTransactionToFile());
      ReturnCheckoutActivity_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
      ReturnCheckoutActivity_MembersInjector.injectZvtConfigRepository(instance, getZvtConfigRepository());
      return instance;
    }

    /**
     * Manual returns share the basket repository provider with the products screen and checkout.
     */
    private ManualReturnCheckoutActivity injectManualReturnCheckoutActivity(
        ManualReturnCheckoutActivity instance) {
      ManualReturnCheckoutActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      ManualReturnCheckoutActivity_MembersInjector.injectTransactionToFile(instance, getTransactionToFile());
      ManualReturnCheckoutActivity_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
      ManualReturnCheckoutActivity_MembersInjector.injectBasketRepository(instance, DaggerApplicationComponent.this.basketRepositoryProvider.get());
      return instance;
    }

    /**
     * The only screen in this class that takes no CardPayment. The security service comes straight
     * from applicationModule on each injection.
     */
    private ProductsActivity injectProductsActivity(ProductsActivity instance) {
      ProductsActivity_MembersInjector.injectCustomerNavigator(instance, getCustomerNavigator());
      ProductsActivity_MembersInjector.injectBasketRepository(instance, DaggerApplicationComponent.this.basketRepositoryProvider.get());
      ProductsActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
      ProductsActivity_MembersInjector.injectPaymentTerminal(instance, getRennetroPaymentTerminal());
      ProductsActivity_MembersInjector.injectProductsViewModel(instance, DaggerApplicationComponent.this.productsViewModelProvider.get());
      ProductsActivity_MembersInjector.injectTseReminderSnoozer(instance, DaggerApplicationComponent.this.providesTseReminderSnoozerProvider.get());
      ProductsActivity_MembersInjector.injectSecurityService(instance, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(DaggerApplicationComponent.this.applicationModule));
      return instance;
    }

    /**
     * Status screen for running terminal operations. The three interactor providers belong to this
     * component, so building it outside CardPaymentComponentImpl is not possible.
     */
    private IntermediateStatusActivity injectIntermediateStatusActivity(
        IntermediateStatusActivity instance) {
      IntermediateStatusActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      IntermediateStatusActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
      IntermediateStatusActivity_MembersInjector.injectConfigRepository(instance, DaggerApplicationComponent.this.provideConfigRepositoryProvider.get());
      IntermediateStatusActivity_MembersInjector.injectZvt(instance, ApplicationModule_ProvideZvtFactory.proxyProvideZvt(DaggerApplicationComponent.this.applicationModule));
      IntermediateStatusActivity_MembersInjector.injectCancelInteractor(instance, providesCardPaymentCancelInteractorProvider.get());
      IntermediateStatusActivity_MembersInjector.injectReturnInteractor(instance, providesCardPaymentReturnInteractorProvider.get());
      IntermediateStatusActivity_MembersInjector.injectReconciliationInteractor(instance, providesReconciliationInteractorProvider.get());
      // Uses the context-free Loggly logger, matching the one passed to cardPayment(), not the
      // module-provided Loggly logger used by other screens.
      IntermediateStatusActivity_MembersInjector.injectLoggly(instance, DaggerApplicationComponent.this.getLogglyLoggerContextFree());
      return instance;
    }

    /**
     * Confirmation screen. It takes a ZVT instance from applicationModule and the connectivity
     * helper from its provider as separate objects.
     */
    private ActivityConfirmation injectActivityConfirmation(ActivityConfirmation instance) {
      ActivityConfirmation_MembersInjector.injectPrinter(instance, getRennetroPrintService());
      ActivityConfirmation_MembersInjector.injectInvoiceModel(instance, DaggerApplicationComponent.this.providesInvoiceModelProvider.get());
      ActivityConfirmation_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
      ActivityConfirmation_MembersInjector.injectConfigRepository(instance, DaggerApplicationComponent.this.provideConfigRepositoryProvider.get());
      ActivityConfirmation_MembersInjector.injectTransactionToFile(instance, getTransactionToFile());
      ActivityConfirmation_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
      ActivityConfirmation_MembersInjector.injectZvtConnectivityHelper(instance, DaggerApplicationComponent.this.providesZvtHelperProvider.get());
      ActivityConfirmation_MembersInjector.injectLogglyLogger(instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(DaggerApplicationComponent.this.loggingModule));
      ActivityConfirmation_MembersInjector.injectZvt(instance, ApplicationModule_ProvideZvtFactory.proxyProvideZvt(DaggerApplicationComponent.this.applicationModule));
      ActivityConfirmation_MembersInjector.injectBasketRepository(instance, DaggerApplicationComponent.this.basketRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Builds the card-payment scope. Modules left unset are replaced by default instances in build,
   * so calling build alone is valid.
   */
  private final class CardPaymentComponentBuilder implements CardPaymentComponent.Builder {
    private CardPaymentModule cardPaymentModule;

    private CardInteractorModule cardInteractorModule;

    @Override
    public CardPaymentComponentBuilder cardPaymentModule(
        CardPaymentModule cardPaymentModule) {
      // A null module fails here with NullPointerException, not later in build.
      this.cardPaymentModule = Preconditions.checkNotNull(cardPaymentModule);
      return this;
    }

    @Override
    public CardPaymentComponent build() {
      if (cardPaymentModule == null) {
        this.cardPaymentModule = new CardPaymentModule();
      }
      // Nothing in this builder assigns cardInteractorModule, so this branch supplies the module
      // on every build.
      if (cardInteractorModule == null) {
        this.cardInteractorModule = new CardInteractorModule();
      }
      return new CardPaymentComponentImpl(this);
    }
  }

  /**
   * Builder for the backup-upload scope. Unlike the other builders, it has no default for its
   * input.
   */
  private final class BackupFileUploadSyncSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.Builder {
    private BackupFileUploadSync seedInstance;

    @Override
    public void seedInstance(BackupFileUploadSync sync) {
      // Null is rejected at once, so build can only see null when seedInstance was never called.
      this.seedInstance = Preconditions.checkNotNull(sync);
    }

    @Override
    public SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent build() {
      // Building without a seeded BackupFileUploadSync throws IllegalStateException naming the
      // missing type.
      if (seedInstance == null) {
        throw new IllegalStateException(BackupFileUploadSync.class.getCanonicalName() + " must be set");
      }
      return new BackupFileUploadSyncSubcomponentImpl(this);
    }
  }

  private final class BackupFileUploadSyncSubcomponentImpl
      implements SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent {
    /**
     * The builder is only needed to prove a seed was given; no state is copied from it.
     */
    private BackupFileUploadSyncSubcomponentImpl(
        BackupFileUploadSyncSubcomponentBuilder builder) {

    }

    /**
     * Members are set on the passed object itself; the returned reference from the helper is not
     * used.
     */
    @Override
    public void inject(BackupFileUploadSync sync) {
      injectBackupFileUploadSync(sync);
    }

    /**
     * Each of the four upload handlers and the backup folder is fetched from its provider at
     * injection time. All come from the outer component, so they are shared with whatever else
     * uses those providers.
     */
    private BackupFileUploadSync injectBackupFileUploadSync(
        BackupFileUploadSync instance) {
      BackupFileUploadSync_MembersInjector.injectTransactionsUploadHandler(instance, DaggerApplicationComponent.this.providesTransactionBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectCashLedgerUploadHandler(instance, DaggerApplicationComponent.this.providesCashLedgerBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectCashPeriodUploadHandler(instance, DaggerApplicationComponent.this.providesCashPeriodBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectTssTarUploadHandler(instance, DaggerApplicationComponent.this.providesTssTarBackupFileUploadHandlerProvider.get());
      BackupFileUploadSync_MembersInjector.injectBackupFolder(instance, DaggerApplicationComponent.this.providesBackupFolderProvider.get());
      BackupFileUploadSync_MembersInjector.injectLoggly(instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(DaggerApplicationComponent.this.loggingModule));
      return instance;
    }
  }

  /**
   * Entry point for creating the application graph. Every setter rejects null immediately; most
   * modules fall back to a default in build.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private LoginNetworkModule loginNetworkModule;

    private PrinterModule printerModule;

    private LoggingModule loggingModule;

    private CheckoutModule checkoutModule;

    private TransactionManagementModule transactionManagementModule;

    private SyncModule syncModule;

    private SumUpModule sumUpModule;

    private SettingsModule settingsModule;

    /**
     * Private, so instances only come from inside this class.
     */
    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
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

    public Builder checkoutModule(CheckoutModule checkoutModule) {
      this.checkoutModule = Preconditions.checkNotNull(checkoutModule);
      return this;
    }

    public Builder transactionManagementModule(
        TransactionManagementModule transactionManagementModule) {
      this.transactionManagementModule = Preconditions.checkNotNull(transactionManagementModule);
      return this;
    }

    public Builder syncModule(SyncModule syncModule) {
      this.syncModule = Preconditions.checkNotNull(syncModule);
      return this;
    }

    public Builder sumUpModule(SumUpModule sumUpModule) {
      this.sumUpModule = Preconditions.checkNotNull(sumUpModule);
      return this;
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    /**
     * Two modules are mandatory: ApplicationModule and PrinterModule. Each missing one throws
     * IllegalStateException naming its type. All other modules get a new default instance when
     * unset.
     */
    public ApplicationComponent build() {
      // Checked first, so if both required modules are missing, the error names ApplicationModule.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (loginNetworkModule == null) {
        this.loginNetworkModule = new LoginNetworkModule();
      }
      // PrinterModule has no default here, unlike the card and logging modules. Callers must set
      // it even when defaults suffice elsewhere.
      if (printerModule == null) {
        throw new IllegalStateException(PrinterModule.class.getCanonicalName() + " must be set");
      }
      if (loggingModule == null) {
        this.loggingModule = new LoggingModule();
      }
      if (checkoutModule == null) {
        this.checkoutModule = new CheckoutModule();
      }
      if (transactionManagementModule == null) {
        this.transactionManagementModule = new TransactionManagementModule();
      }
      if (syncModule == null) {
        this.syncModule = new SyncModule();
      }
      if (sumUpModule == null) {
        this.sumUpModule = new SumUpModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      // The builder's fields are read by the component constructor. Setting a module after build
      // has no effect on the returned component.
      return new DaggerApplicationComponent(this);
    }
  }
}
