package com.melreria.melreria.di;
import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ContinuousScannerConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.MollieConfigRepository;
import com.melreria.melreria.customer.CustomerNavigator;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.home.ProductsActivity_MembersInjector;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.home.di.ProductsActivityProvider_ProvideProductActivityInjector;
import com.melreria.melreria.home.di.ProductsModule;
import com.melreria.melreria.home.di.ProductsModule_ProvideCustomerNavigatorFactory;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementVariantActivity;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity_MembersInjector;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantViewModel;
import com.melreria.melreria.product.management2.variant.VariantChangeInteractor;
import com.melreria.melreria.retailer.Retailer;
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
import com.melreria.melreria.sync.SyncResultReceiver;
import com.melreria.melreria.sync.SyncResultReceiver_Factory;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver_MembersInjector;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Application-wide component. Each nested Builder/Impl pair makes an injector for one Activity or
 * BroadcastReceiver, and these injectors read the outer provider and module fields directly rather
 * than keeping their own copies. Those fields must therefore be assigned before any subcomponent
 * is built or injects.
 */
@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Long> providesTenantIdProvider;

  private Provider<HttpServiceClient> provideHttpServiceClientProvider;

  private Provider<Context> provideContextProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private ApplicationModule applicationModule;

  private Provider<RightsRepository> provideRightsRepositoryProvider;

  private SettingsModule settingsModule;

  private Provider<ProductsViewModel> productsViewModelProvider;

  private Provider<BasketRepository> basketRepositoryProvider;

  private Provider<TseReminderSnoozer> providesTseReminderSnoozerProvider;

  private Provider<Store> provideStoreProvider;

  private Provider<Retailer> provideRetailerProvider;

  private Provider<ApplicationState> provideApplicationStateProvider;
  private LoggingModule loggingModule;

  private final class SetupActivitySubcomponentBuilder extends SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder {
    private SetupActivity seedInstance;

    @Override
    public SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent build() {
      // An activity must be seeded before build. If it is not, the build fails with
      // IllegalStateException naming the activity class, instead of returning an injector without
      // its instance.
      if (seedInstance == null) {
        throw new IllegalStateException(SetupActivity.class.getCanonicalName() + " must be set");
      }
      return new SetupActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SetupActivity instance) {
      // Null is rejected here with NullPointerException, so the check in build only ever catches
      // the case where seedInstance was never called.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class SetupActivitySubcomponentImpl implements SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent {
    private LoginInteractor_Factory loginInteractorProvider;

    private DownloadStoreInteractor_Factory downloadStoreInteractorProvider;

    private Provider<SyncResultReceiver> syncResultReceiverProvider;

    private Provider<SetupViewModel> setupViewModelProvider;

    private SetupActivitySubcomponentImpl(SetupActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private void initialize(final SetupActivitySubcomponentBuilder builder) {
      // The login and download interactors are plain factories, so each get() on them would build
      // a new object. Only the memoized view model above keeps a single one alive.
      this.loginInteractorProvider = LoginInteractor_Factory.create(provideApplicationStateProvider, provideHttpServiceClientProvider, provideConfigRepositoryProvider);
      this.downloadStoreInteractorProvider = DownloadStoreInteractor_Factory.create(provideContextProvider, provideConfigRepositoryProvider);
      // DoubleCheck.provider memoizes, so each SetupActivitySubcomponentImpl creates at most one
      // SetupViewModel, no matter how often get() is called. The two interactor factories it wraps
      // are therefore used only once per subcomponent, even though they are not memoized
      // themselves.
      this.setupViewModelProvider = DoubleCheck.provider(SetupViewModel_Factory.create(provideConfigRepositoryProvider, loginInteractorProvider, downloadStoreInteractorProvider));
      // This must follow the assignment of setupViewModelProvider, because the receiver factory
      // captures that field's current value. If the lines are swapped, the factory receives null.
      // Since the view model is memoized, the SyncResultReceiver and the activity share the same
      // SetupViewModel instance.
      this.syncResultReceiverProvider = DoubleCheck.provider(SyncResultReceiver_Factory.create(setupViewModelProvider));
    }

    @Override
    public void inject(SetupActivity instance) {
      injectSetupActivity(instance);
    }

    private SetupActivity injectSetupActivity(SetupActivity instance) {
      // Both providers are memoized, so the order of these two injections does not change which
      // instances are handed out. Injecting the same activity twice from this subcomponent reuses
      // the same view model and receiver.
      SetupActivity_MembersInjector.injectViewModel(instance, setupViewModelProvider.get());
      SetupActivity_MembersInjector.injectSyncReceiver(instance, syncResultReceiverProvider.get());
      return instance;
    }
  }

  private final class SettingsActivitySubcomponentBuilder extends SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder {
    private SettingsActivity seedInstance;

    @Override
    public SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent build() {
      // This has the same seed rule as the other builders: calling build without seedInstance
      // throws IllegalStateException.
      if (seedInstance == null) {
        throw new IllegalStateException(SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SettingsActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class SettingsActivitySubcomponentImpl implements SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivitySubcomponentBuilder builder) {
    }

    private IBluetoothDeviceProvider getIBluetoothDeviceProvider() {
      // provideBluetoothAdapter() is called again on every request, so each
      // IBluetoothDeviceProvider is built with a freshly obtained adapter.
      return SettingsModule_ProvideBluetoothDeviceProviderFactory.proxyProvideBluetoothDeviceProvider(settingsModule, settingsModule.provideBluetoothAdapter(), provideConfigRepositoryProvider.get());
    }

    private ILicenseProvider getILicenseProvider() {
      return SettingsModule_ProvideLicenseProviderFactory.proxyProvideLicenseProvider(settingsModule, provideApplicationStateProvider.get());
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
     * Every getter in this subcomponent builds a new object on each call. The config repositories
     * passed into this view model are therefore separate objects from the ones injected into the
     * activity's own fields below, although all of them wrap the same ConfigRepository from
     * provideConfigRepositoryProvider.
     */
    private SettingsViewModel getSettingsViewModel() {
      return new SettingsViewModel(provideConfigRepositoryProvider.get(), basketRepositoryProvider.get(), getIBluetoothDeviceProvider(), getILicenseProvider(), provideApplicationStateProvider.get(), getSumUpConfigRepository(), getRenbeZaConfigRepository(), getZvtConfigRepository(), getFlatpayConfigRepository(), getMollieConfigRepository(), provideRightsRepositoryProvider.get(), ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule), ApplicationModule_ProvideZvtFactory.proxyProvideZvt(applicationModule), getContinuousScannerConfigRepository());
    }

    @Override
    public void inject(SettingsActivity instance) {
      injectSettingsActivity(instance);
    }

    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      // Each SettingsActivity injection builds a new SettingsViewModel, so the view model is never
      // reused across activity instances by this component.
      SettingsActivity_MembersInjector.injectViewModel(instance, getSettingsViewModel());
      SettingsActivity_MembersInjector.injectPrintService(instance, getRennetroPrintService());
      SettingsActivity_MembersInjector.injectConfigRepository(instance, provideConfigRepositoryProvider.get());
      SettingsActivity_MembersInjector.injectSumUpInteractor(instance, getSumUpInteractor());
      SettingsActivity_MembersInjector.injectAuthorizationHandler(instance, getSumUpAuthorizationHandler());
      SettingsActivity_MembersInjector.injectTokenHandler(instance, getSumUpTokenHandler());
      SettingsActivity_MembersInjector.injectZvtConfigRepository(instance, getZvtConfigRepository());
      SettingsActivity_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
      SettingsActivity_MembersInjector.injectFlatpayConfigRepository(instance, getFlatpayConfigRepository());
      SettingsActivity_MembersInjector.injectMollieConfigRepository(instance, getMollieConfigRepository());
      SettingsActivity_MembersInjector.injectRenbeZaConfigRepository(instance, getRenbeZaConfigRepository());
      // The logger is requested from loggingModule on each injection rather than being cached in
      // this subcomponent.
      SettingsActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }
  }

  private final class ReducedVatStartedBroadcastReceiverSubcomponentBuilder extends BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.Builder {
    private ReducedVatStartedBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent build() {
      // Receiver injectors follow the same rule: calling build without a seeded receiver throws
      // IllegalStateException.
      if (seedInstance == null) {
        throw new IllegalStateException(ReducedVatStartedBroadcastReceiver.class.getCanonicalName() + " must be set");
      }
      return new ReducedVatStartedBroadcastReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ReducedVatStartedBroadcastReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class ReducedVatStartedBroadcastReceiverSubcomponentImpl implements BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent {
    private ReducedVatStartedBroadcastReceiverSubcomponentImpl(ReducedVatStartedBroadcastReceiverSubcomponentBuilder builder) {
    }

    @Override
    public void inject(ReducedVatStartedBroadcastReceiver instance) {
      injectReducedVatStartedBroadcastReceiver(instance);
    }

    private ReducedVatStartedBroadcastReceiver injectReducedVatStartedBroadcastReceiver(ReducedVatStartedBroadcastReceiver instance) {
      // Both VAT receivers receive the same pair of dependencies. The basket repository comes from
      // the shared outer provider, while a new log-out interactor is obtained on each injection.
      ReducedVatStartedBroadcastReceiver_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ReducedVatStartedBroadcastReceiver_MembersInjector.injectLogOutInteractor(instance, getLogOutInteractor());
      return instance;
    }
  }

  private final class ReducedVatFinishedBroadcastReceiverSubcomponentBuilder extends BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent.Builder {
    private ReducedVatFinishedBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ReducedVatFinishedBroadcastReceiver.class.getCanonicalName() + " must be set");
      }
      return new ReducedVatFinishedBroadcastReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ReducedVatFinishedBroadcastReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class ReducedVatFinishedBroadcastReceiverSubcomponentImpl implements BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent {
    private ReducedVatFinishedBroadcastReceiverSubcomponentImpl(ReducedVatFinishedBroadcastReceiverSubcomponentBuilder builder) {
    }

    @Override
    public void inject(ReducedVatFinishedBroadcastReceiver instance) {
      injectReducedVatFinishedBroadcastReceiver(instance);
    }

    private ReducedVatFinishedBroadcastReceiver injectReducedVatFinishedBroadcastReceiver(ReducedVatFinishedBroadcastReceiver instance) {
      ReducedVatFinishedBroadcastReceiver_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ReducedVatFinishedBroadcastReceiver_MembersInjector.injectLogOutInteractor(instance, getLogOutInteractor());
      return instance;
    }
  }

  private final class ProductsActivitySubcomponentBuilder extends ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder {
    private ProductsModule productsModule;

    private ProductsActivity seedInstance;

    @Override
    public ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent build() {
      // Nothing in this builder sets productsModule, so build always creates a fresh
      // ProductsModule. That default is applied before the seed check, but a missing seed still
      // makes the build fail.
      if (productsModule == null) {
        this.productsModule = new ProductsModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(ProductsActivity.class.getCanonicalName() + " must be set");
      }
      return new ProductsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProductsActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class ProductsActivitySubcomponentImpl implements ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent {
    private ProductsModule productsModule;

    private ProductsActivitySubcomponentImpl(ProductsActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private CustomerNavigator getCustomerNavigator() {
      return ProductsModule_ProvideCustomerNavigatorFactory.proxyProvideCustomerNavigator(productsModule, provideConfigRepositoryProvider.get());
    }

    /**
     * A new RennetroPaymentTerminal is built for each injected ProductsActivity, sharing only the
     * application-wide ApplicationState and the module-provided Zvt.
     */
    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(provideApplicationStateProvider.get(), getZvtConfigRepository(), ApplicationModule_ProvideZvtFactory.proxyProvideZvt(applicationModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ProductsActivitySubcomponentBuilder builder) {
      // The module is taken over from the builder once. Every getCustomerNavigator call on this
      // subcomponent then uses that same module instance.
      this.productsModule = builder.productsModule;
    }

    @Override
    public void inject(ProductsActivity instance) {
      injectProductsActivity(instance);
    }

    private ProductsActivity injectProductsActivity(ProductsActivity instance) {
      ProductsActivity_MembersInjector.injectCustomerNavigator(instance, getCustomerNavigator());
      ProductsActivity_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      // The logger is fetched from loggingModule on each injection, in the same way as the
      // settings and variant injectors.
      ProductsActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      ProductsActivity_MembersInjector.injectPaymentTerminal(instance, getRennetroPaymentTerminal());
      ProductsActivity_MembersInjector.injectProductsViewModel(instance, productsViewModelProvider.get());
      ProductsActivity_MembersInjector.injectTseReminderSnoozer(instance, providesTseReminderSnoozerProvider.get());
      // The security service is obtained from applicationModule at injection time, and the same
      // module is also used for the Zvt dependency of the payment terminal.
      ProductsActivity_MembersInjector.injectSecurityService(instance, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
      return instance;
    }
  }

  private final class ProductManagementVariantActivitySubcomponentBuilder extends ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder {
    private ProductManagementVariantActivity seedInstance;

    @Override
    public ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProductManagementVariantActivity.class.getCanonicalName() + " must be set");
      }
      return new ProductManagementVariantActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProductManagementVariantActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class ProductManagementVariantActivitySubcomponentImpl implements ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent {
    private ProductManagementVariantActivitySubcomponentImpl(ProductManagementVariantActivitySubcomponentBuilder builder) {
    }

    /**
     * A new VariantChangeInteractor and view model are built on every inject call, so two activity
     * instances never share variant-change state through this component.
     */
    private VariantChangeInteractor getVariantChangeInteractor() {
      return new VariantChangeInteractor(provideContextProvider.get(), ApplicationModule_ProvideUserFactory.proxyProvideUser(applicationModule), provideStoreProvider.get(), provideRetailerProvider.get());
    }

    private ProductManagementVariantViewModel getProductManagementVariantViewModel() {
      // get() returns a boxed Long, and longValue() unboxes it. A null tenant id therefore throws
      // NullPointerException here, before the view model is constructed.
      return new ProductManagementVariantViewModel(getVariantChangeInteractor(), providesTenantIdProvider.get().longValue(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @Override
    public void inject(ProductManagementVariantActivity instance) {
      injectProductManagementVariantActivity(instance);
    }

    private ProductManagementVariantActivity injectProductManagementVariantActivity(ProductManagementVariantActivity instance) {
      ProductManagementVariantActivity_MembersInjector.injectViewModel(instance, getProductManagementVariantViewModel());
      return instance;
    }
  }
}
