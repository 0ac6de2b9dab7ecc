package com.melreria.melreria.di;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.ApplicationState_MembersInjector;
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.InstallUpdateDialog;
import com.melreria.melreria.appversion.InstallUpdateDialog_MembersInjector;
import com.melreria.melreria.appversion.UpdateWarningDialog;
import com.melreria.melreria.appversion.UpdateWarningDialog_MembersInjector;
import com.melreria.melreria.commons.menu.MenuBar;
import com.melreria.melreria.commons.menu.MenuBar_MembersInjector;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.di.CustomerComponent;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.login.ActivityLogin_MembersInjector;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.payment.di.CardPaymentComponent;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService_MembersInjector;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService;
import com.melreria.melreria.sync.ShortSync;
import com.melreria.melreria.sync.SyncFromBackendService;
import com.melreria.melreria.sync.SyncFromBackendService_MembersInjector;
import com.melreria.melreria.sync.SyncService;
import com.melreria.melreria.sync.SyncService_MembersInjector;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.SyncToBackendService_MembersInjector;
import com.melreria.melreria.sync.SyncTriggerShortInterval;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync_MembersInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncServiceInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.di.ShoppingCartComponent;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.NameBasketViewModel;
import com.melreria.melreria.transaction.cart.presentation.RenameBasketViewModel;
import com.melreria.melreria.transaction.cart.presentation.display.ShoppingCartCustomerDisplay;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener;
import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingBasketsViewModel;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingCartViewModel;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoicePaymentView;
import com.melreria.melreria.transaction.checkout.split.CheckoutSplitPaymentView;
import com.melreria.melreria.transaction.checkout.split.CheckoutSplitPaymentView_MembersInjector;
import com.melreria.melreria.transaction.confirmation.FragmentConfirmationSplitPayment;
import com.melreria.melreria.transaction.confirmation.FragmentConfirmationSplitPayment_MembersInjector;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.tse.dialog.TseReminderDialog;
import com.melreria.melreria.tse.dialog.TseReminderDialog_MembersInjector;
import com.melreria.melreria.view_components.RennetroActionBar;
import com.melreria.melreria.view_components.RennetroActionBar_MembersInjector;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Application-wide graph. Every inject method here copies values from the providers and module
 * calls below into an existing object; none of them construct the target. The nested subcomponents
 * are inner classes and read this instance's providers and modules, so they share its bindings.
 */
@SuppressWarnings({"FieldCanBeLocal", "rawtypes"})
public final class DaggerApplicationComponent implements ApplicationComponent {
    // Module instances are called directly at each use, so every such call is a fresh request to
    // the module rather than a stored value.
    private ApplicationModule applicationModule;

    private LoggingModule loggingModule;

    // Each provider's get() runs only when an inject method needs the value, not when the provider
    // is stored.
    private Provider<AppSnoozeBroadcastReceiver> providesAppSnoozeBroadcastReceiverProvider;

    private Provider<AppUpdateSnoozer> providesAppUpdateSnoozerProvider;

    private Provider<OkHttpClient> providesOkHttpClientProvider;

    private Provider<ConfigRepository> provideConfigRepositoryProvider;

    private Provider<TseReminderSnoozer> providesTseReminderSnoozerProvider;

    private Provider<BasketRepository> basketRepositoryProvider;

    private Provider<ApplicationState> provideApplicationStateProvider;

    private Provider<AppVersionHelper> providesAppVersionHelperProvider;

    private Provider<File> providesBackupFolderProvider;

    private Provider<BackupFileUploadHandler> providesCashLedgerBackupFileUploadHandlerProvider;

    private Provider<BackupFileUploadHandler> providesCashPeriodBackupFileUploadHandlerProvider;

    private Provider<BackupFileUploadHandler> providesTransactionBackupFileUploadHandlerProvider;

    private Provider<BackupFileUploadHandler> providesTssTarBackupFileUploadHandlerProvider;

    private Provider<ShortSync> providesShortSyncProvider;

    private Provider<TransactionManagement> provideTransactionManagementProvider;

    private Provider<ZvtConnectivityHelper> providesZvtHelperProvider;

    // Each call returns a new builder, so every customer subcomponent is configured independently.
    @Override
    public CustomerComponent.Builder customerComponentBuilder() {
        return new CustomerComponentBuilder();
    }

    @Override
    public ShoppingCartComponent.Builder shoppingCartComponentBuilder() {
        return new ShoppingCartComponentBuilder();
    }

    @Override
    public CardPaymentComponent.Builder cardPaymentBuilder() {
        return new CardPaymentComponentBuilder();
    }

    @Override
    public void inject(final ApplicationState applicationState) {
        injectApplicationState(applicationState);
    }

    @Override
    public void inject(final FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment) {
        injectFragmentConfirmationSplitPayment(fragmentConfirmationSplitPayment);
    }

    @Override
    public void inject(final CheckoutSplitPaymentView checkoutSplitPaymentView) {
        injectCheckoutSplitPaymentView(checkoutSplitPaymentView);
    }

    @Override
    public void inject(final ActivityLogin activityLogin) {
        injectActivityLogin(activityLogin);
    }

    @Override
    public void inject(final SyncFromBackendService syncFromBackendService) {
        injectSyncFromBackendService(syncFromBackendService);
    }

    @Override
    public void inject(final RennetroActionBar rennetroActionBar) {
        injectRennetroActionBar(rennetroActionBar);
    }

    @Override
    public void inject(final SyncTriggerShortInterval syncTriggerShortInterval) {}

    @Override
    public void inject(final CheckoutInvoicePaymentView checkoutInvoicePaymentView) {}

    @Override
    public void inject(final InstallUpdateDialog installUpdateDialog) {
        injectInstallUpdateDialog(installUpdateDialog);
    }

    @Override
    public void inject(final TseReminderDialog tseReminderDialog) {
        injectTseReminderDialog(tseReminderDialog);
    }

    @Override
    public void inject(final UpdateWarningDialog updateWarningDialog) {
        injectUpdateWarningDialog(updateWarningDialog);
    }

    @Override
    public void inject(final BackupFileUploadSync backupFileUploadSync) {
        injectBackupFileUploadSync(backupFileUploadSync);
    }

    @Override
    public void inject(final MenuBar menuBar) {
        injectMenuBar(menuBar);
    }

    // Fills every injectable member of the application object. Calls run in the listed order and
    // the same instance is returned.
    private ApplicationState injectApplicationState(final ApplicationState applicationState) {
        ApplicationState_MembersInjector.injectAppSnoozeBroadcastReceiver(applicationState, providesAppSnoozeBroadcastReceiverProvider.get());
        ApplicationState_MembersInjector.injectAppUpdateSnoozer(applicationState, providesAppUpdateSnoozerProvider.get());
        ApplicationState_MembersInjector.injectActivityDispatcher(applicationState, getDispatchingAndroidInjectorOfActivity());
        ApplicationState_MembersInjector.injectIntentServiceDispatcher(applicationState, getDispatchingAndroidInjectorOfService());
        ApplicationState_MembersInjector.injectBroadcastReceiverDispatcher(applicationState, getDispatchingAndroidInjectorOfBroadcastReceiver());
        ApplicationState_MembersInjector.injectRemoteCrashExceptionHandler(applicationState, getRemoteCrashExceptionHandler());
        // The logger is asked for again at each use, so the logger here and the one passed at 199
        // are two separate module calls.
        ApplicationState_MembersInjector.injectLogger(applicationState, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        ApplicationState_MembersInjector.injectPrinter(applicationState, getRennetroPrintService());
        ApplicationState_MembersInjector.injectOkHttpClient(applicationState, providesOkHttpClientProvider.get());
        ApplicationState_MembersInjector.injectConfigRepository(applicationState, provideConfigRepositoryProvider.get());
        ApplicationState_MembersInjector.injectSumUpRepository(applicationState, getSumUpConfigRepository());
        ApplicationState_MembersInjector.injectScreenOffReceiver(applicationState, getScreenOffReceiver());
        ApplicationState_MembersInjector.injectAppVersionHelper(applicationState, providesAppVersionHelperProvider.get());
        ApplicationState_MembersInjector.injectBluetoothManager(applicationState, getBluetoothManager());
        ApplicationState_MembersInjector.injectZvtConfigRepository(applicationState, getZvtConfigRepository());
        ApplicationState_MembersInjector.injectTseReminderSnoozer(applicationState, providesTseReminderSnoozerProvider.get());
        ApplicationState_MembersInjector.injectTseReminderBroadcastReceiver(applicationState, getTseReminderBroadcastReceiver());
        // Each get() is a separate request. Whether this repository and the one passed on the next
        // line are the same object depends on the provider's scope.
        ApplicationState_MembersInjector.injectBasketRepository(applicationState, basketRepositoryProvider.get());
        // The two method-style injections come after all the member assignments above, so anything
        // they read from those members is already set. Moving them higher would expose unassigned
        // members.
        ApplicationState_MembersInjector.injectInitSingletons(applicationState, basketRepositoryProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        // The application object receives whatever the application-state provider returns, which
        // need not be the instance being injected.
        ApplicationState_MembersInjector.injectInitAppState(applicationState, provideApplicationStateProvider.get());
        return applicationState;
    }

    private FragmentConfirmationSplitPayment injectFragmentConfirmationSplitPayment(final FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment) {
        FragmentConfirmationSplitPayment_MembersInjector.injectPrinter(fragmentConfirmationSplitPayment, getRennetroPrintService());
        return fragmentConfirmationSplitPayment;
    }

    private CheckoutSplitPaymentView injectCheckoutSplitPaymentView(
            final CheckoutSplitPaymentView checkoutSplitPaymentView) {
        CheckoutSplitPaymentView_MembersInjector.injectSpViewModel(checkoutSplitPaymentView, getSplitPaymentPlanningViewModel());
        return checkoutSplitPaymentView;
    }

    // The login screen gets its application state from the same provider used at 200, so both see
    // whatever that provider returns.
    private ActivityLogin injectActivityLogin(final ActivityLogin activityLogin) {
        ActivityLogin_MembersInjector.injectAppState(activityLogin, provideApplicationStateProvider.get());
        ActivityLogin_MembersInjector.injectLogger(activityLogin, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        ActivityLogin_MembersInjector.injectLoginUsersInteractor(activityLogin, getLoginUsersInteractor());
        return activityLogin;
    }

    // Both members are set before the service is returned; the short sync comes from its own
    // provider on every call.
    private SyncFromBackendService injectSyncFromBackendService(
            final SyncFromBackendService syncFromBackendService) {
        SyncFromBackendService_MembersInjector.injectLogger(syncFromBackendService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        SyncFromBackendService_MembersInjector.injectShortSync(syncFromBackendService, providesShortSyncProvider.get());
        return syncFromBackendService;
    }

    private RennetroActionBar injectRennetroActionBar(final RennetroActionBar rennetroActionBar) {
        RennetroActionBar_MembersInjector.injectLogOutInteractor(rennetroActionBar, getLogOutInteractor());
        RennetroActionBar_MembersInjector.injectZvtHelper(rennetroActionBar, providesZvtHelperProvider.get());
        return rennetroActionBar;
    }

    private InstallUpdateDialog injectInstallUpdateDialog(
            final InstallUpdateDialog installUpdateDialog) {
        InstallUpdateDialog_MembersInjector.injectAppUpdateSnoozer(installUpdateDialog, providesAppUpdateSnoozerProvider.get());
        return installUpdateDialog;
    }

    private TseReminderDialog injectTseReminderDialog(final TseReminderDialog tseReminderDialog) {
        TseReminderDialog_MembersInjector.injectTseReminderSnoozer(tseReminderDialog, providesTseReminderSnoozerProvider.get());
        return tseReminderDialog;
    }

    private UpdateWarningDialog injectUpdateWarningDialog(
            final UpdateWarningDialog updateWarningDialog) {
        UpdateWarningDialog_MembersInjector.injectAppUpdateSnoozer(updateWarningDialog, providesAppUpdateSnoozerProvider.get());
        return updateWarningDialog;
    }

    // All four handlers have the same type, so the compiler cannot catch a swap. Each setter must
    // keep the provider whose name matches it, or uploads go through the wrong handler.
    private BackupFileUploadSync injectBackupFileUploadSync(
            final BackupFileUploadSync backupFileUploadSync) {
        BackupFileUploadSync_MembersInjector.injectTransactionsUploadHandler(backupFileUploadSync, providesTransactionBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectCashLedgerUploadHandler(backupFileUploadSync, providesCashLedgerBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectCashPeriodUploadHandler(backupFileUploadSync, providesCashPeriodBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectTssTarUploadHandler(backupFileUploadSync, providesTssTarBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectBackupFolder(backupFileUploadSync, providesBackupFolderProvider.get());
        // This logger comes from a different module method than the logger used elsewhere, so it
        // is not interchangeable with it.
        BackupFileUploadSync_MembersInjector.injectLoggly(backupFileUploadSync, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
        return backupFileUploadSync;
    }

    // The security service is taken straight from the application module on each injection, not
    // through a stored provider.
    private MenuBar injectMenuBar(final MenuBar menuBar) {
        MenuBar_MembersInjector.injectMenuModel(menuBar, getHamburgerMenuViewModel());
        MenuBar_MembersInjector.injectSecurityService(menuBar, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
        MenuBar_MembersInjector.injectBasketRepository(menuBar, basketRepositoryProvider.get());
        return menuBar;
    }

    // Per-instance graph for the upload service. The builder is only needed to pass the null check
    // in build(); after that the injections rely solely on the enclosing component.
    private final class SyncToBackendServiceSubcomponentImpl
            implements SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent {
        private SyncToBackendServiceSubcomponentImpl(final SyncToBackendServiceSubcomponentBuilder builder) {}

        @Override
        public void inject(final SyncToBackendService syncToBackendService) {
            injectSyncToBackendService(syncToBackendService);
        }

        private SyncToBackendService injectSyncToBackendService(
                final SyncToBackendService syncToBackendService) {
            // Logger, HTTP client and transaction engine are requested anew on every injection of
            // a service instance.
            SyncToBackendService_MembersInjector.injectLogger(syncToBackendService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
            SyncToBackendService_MembersInjector.injectHttpClient(syncToBackendService, providesOkHttpClientProvider.get());
            SyncToBackendService_MembersInjector.injectTransactionManagement(syncToBackendService, provideTransactionManagementProvider.get());
            return syncToBackendService;
        }
    }

    // Holds the service instance to be injected. build() fails unless seedInstance was called
    // first.
    private final class SyncToBackendServiceSubcomponentBuilder
            extends SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder {
        private SyncToBackendService seedInstance;

        @Override
        public SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent build() {
            // Guards the seeding order. Calling build() without seeding throws
            // IllegalStateException, with the class's canonical name in the message.
            if (seedInstance == null) {
                throw new IllegalStateException(SyncToBackendService.class.getCanonicalName() + " must be set");
            }
            return new SyncToBackendServiceSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(final SyncToBackendService instance) {
            // A null instance is rejected here with NullPointerException, so seedInstance never
            // leaves the field null once it has been called.
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    // Per-instance graph for the sync service. Like the upload-service graph, it uses only the
    // enclosing component's providers.
    private final class SyncServiceSubcomponentImpl
            implements SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent {
        private SyncServiceSubcomponentImpl(final SyncServiceSubcomponentBuilder builder) {}

        @Override
        public void inject(final SyncService syncService) {
            injectSyncService(syncService);
        }

        private SyncService injectSyncService(final SyncService syncService) {
            SyncService_MembersInjector.injectLogger(syncService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
            SyncService_MembersInjector.injectTransactionManagement(syncService, provideTransactionManagementProvider.get());
            SyncService_MembersInjector.injectDownloadAppHandler(syncService, getDownloadAppHandler());
            return syncService;
        }
    }

    // Same rule as the other builders: seed a non-null instance, then build, or build() throws.
    private final class SyncServiceSubcomponentBuilder
            extends SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.Builder {
        private SyncService seedInstance;

        @Override
        public SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(SyncService.class.getCanonicalName() + " must be set");
            }
            return new SyncServiceSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(final SyncService instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    // Per-instance graph for the token refresh job. The token handler and config repository are
    // produced through the enclosing component's getters on each injection.
    private final class SumUpRefreshTokenJobServiceSubcomponentImpl
            implements SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent {
        private SumUpRefreshTokenJobServiceSubcomponentImpl(final SumUpRefreshTokenJobServiceSubcomponentBuilder builder) {}

        @Override
        public void inject(final SumUpRefreshTokenJobService sumUpRefreshTokenJobService) {
            injectSumUpRefreshTokenJobService(sumUpRefreshTokenJobService);
        }

        private SumUpRefreshTokenJobService injectSumUpRefreshTokenJobService(
                final SumUpRefreshTokenJobService sumUpRefreshTokenJobService) {
            // The config repository passed here is a fresh getter call, separate from the one used
            // for the application object at 191.
            SumUpRefreshTokenJobService_MembersInjector.injectTokenHandler(sumUpRefreshTokenJobService, getSumUpTokenHandler());
            SumUpRefreshTokenJobService_MembersInjector.injectConfigRepository(sumUpRefreshTokenJobService, getSumUpConfigRepository());
            SumUpRefreshTokenJobService_MembersInjector.injectLogger(sumUpRefreshTokenJobService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
            return sumUpRefreshTokenJobService;
        }
    }

    // Enforces the same seed-then-build order; a missing seed fails in build() and a null seed
    // fails in seedInstance.
    private final class SumUpRefreshTokenJobServiceSubcomponentBuilder
            extends SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder {
        private SumUpRefreshTokenJobService seedInstance;

        @Override
        public SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(SumUpRefreshTokenJobService.class.getCanonicalName() + " must be set");
            }
            return new SumUpRefreshTokenJobServiceSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(final SumUpRefreshTokenJobService instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    // Cart-scoped graph. The basket repository and logging module belong to the enclosing
    // component, so every cart component reads the same application-level bindings.
    private final class ShoppingCartComponentImpl implements ShoppingCartComponent {
        private Provider<ShoppingCartCustomerDisplay> providesShoppingCartCustomerDisplayProvider;

        private Provider<TransactionItemNoteChangedListener> providesTransactionItemNoteChangedListenerProvider;

        private Provider<TransactionItemQuantitySelectedListener> providesTransactionItemQuantitySelectedListenerProvider;

        private Provider<TransactionCartViewModel> providesTransactionCartViewModelProvider;

        /**
         * All provider fields are assigned during construction, before any getter can be called.
         */
        private ShoppingCartComponentImpl(final ShoppingCartComponentBuilder builder) {
            initialize(builder);
        }

        /**
         * Each call creates a new view model; nothing is cached between calls.
         */
        @SuppressWarnings("unused")
        private ShoppingCartViewModel getShoppingCartViewModel() {
            return new ShoppingCartViewModel(
                    basketRepositoryProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        }

        @SuppressWarnings("unused")
        private ShoppingBasketsViewModel getShoppingBasketsViewModel() {
            return new ShoppingBasketsViewModel(
                    basketRepositoryProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        }

        @SuppressWarnings("unused")
        private NameBasketViewModel getNameBasketViewModel() {
            // Naming and renaming view models take only the repository, with no logger.
            return new NameBasketViewModel(basketRepositoryProvider.get());
        }

        @SuppressWarnings("unused")
        private RenameBasketViewModel getRenameBasketViewModel() {
            return new RenameBasketViewModel(basketRepositoryProvider.get());
        }
    }
}
