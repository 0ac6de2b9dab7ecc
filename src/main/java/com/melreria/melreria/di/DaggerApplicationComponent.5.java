package com.melreria.melreria.di;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.printer.di.PrinterModule_ProvidesRennetroPrintServiceFactory;
import com.melreria.melreria.second_display.CartInformationRetriever;
import com.melreria.melreria.second_display.CartInformationRetriever_MembersInjector;
import com.melreria.melreria.second_display.cart_presentation.CartPresentationModel;
import com.melreria.melreria.second_display.cart_presentation.CartPresentationModel_MembersInjector;
import com.melreria.melreria.second_display.large_cart_presentation.LargeCartPresentationModel;
import com.melreria.melreria.second_display.large_cart_presentation.LargeCartPresentationModel_MembersInjector;
import com.melreria.melreria.setup.DownloadStoreInteractor_Factory;
import com.melreria.melreria.setup.LoginInteractor_Factory;
import com.melreria.melreria.setup.SetupViewModel;
import com.melreria.melreria.setup.di.SetupActivityProvider_SetupActivityInjector;
import com.melreria.melreria.sync.SyncResultReceiver;
import com.melreria.melreria.transaction.AgnosticReturnDialog;
import com.melreria.melreria.transaction.AgnosticReturnDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.di.ShoppingCartComponent;
import com.melreria.melreria.transaction.cart.di.ShoppingCartModule;
import com.melreria.melreria.transaction.cart.di.ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory;
import com.melreria.melreria.transaction.cart.di.ShoppingCartModule_ProvidesTransactionCartViewModelFactory;
import com.melreria.melreria.transaction.cart.di.ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory;
import com.melreria.melreria.transaction.cart.di.ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory;
import com.melreria.melreria.transaction.cart.model.data.BasketHelper;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.NameBasketDialog;
import com.melreria.melreria.transaction.cart.presentation.NameBasketDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.RenameBasketDialog;
import com.melreria.melreria.transaction.cart.presentation.RenameBasketDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.ShoppingBasketsFragment;
import com.melreria.melreria.transaction.cart.presentation.ShoppingBasketsFragment_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.ShoppingCartFragment;
import com.melreria.melreria.transaction.cart.presentation.ShoppingCartFragment_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.deposit.AddDepositDialog;
import com.melreria.melreria.transaction.cart.presentation.deposit.AddDepositDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.discount.DiscountDialog;
import com.melreria.melreria.transaction.cart.presentation.discount.DiscountDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.display.ShoppingCartCustomerDisplay;
import com.melreria.melreria.transaction.cart.presentation.item.AddTransactionItemDialog;
import com.melreria.melreria.transaction.cart.presentation.item.AddTransactionItemDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.item.EditTransactionItemDialog;
import com.melreria.melreria.transaction.cart.presentation.item.EditTransactionItemDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteDialog;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.BasePriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.BasePriceDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.EditBasePriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.EditBasePriceDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.price.edit_item_price.EditItemPriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.edit_item_price.EditItemPriceDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.price.manual.EditManualPriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.manual.EditManualPriceDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.price.manual.ManualPriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.manual.ManualPriceDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemReturnQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemReturnQuantityDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener;
import com.melreria.melreria.transaction.cart.presentation.voucher.AddVoucherDialog;
import com.melreria.melreria.transaction.cart.presentation.voucher.AddVoucherDialog_MembersInjector;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Root injector. Its fields hold application-wide providers and modules that the nested cart
 * component reads directly. They must be set before any ShoppingCartComponent is built, because
 * ShoppingCartComponentImpl.initialize captures their current values once.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private Provider<BasketHelper> basketHelperProvider;

  private Provider<BasketRepository> basketRepositoryProvider;

  private LoggingModule loggingModule;

  private Provider<ProductsViewModel> productsViewModelProvider;

  private PrinterModule_ProvidesRennetroPrintServiceFactory providesRennetroPrintServiceProvider;

  private Provider<ZvtConnectivityHelper> providesZvtHelperProvider;

  /**
   * Subcomponent for the setup activity. Its providers are per-subcomponent instances, kept apart
   * from the cart component.
   */
  private final class SetupActivitySubcomponentImpl implements SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent {
    private LoginInteractor_Factory loginInteractorProvider;

    private DownloadStoreInteractor_Factory downloadStoreInteractorProvider;

    private Provider<SyncResultReceiver> syncResultReceiverProvider;

    private Provider<SetupViewModel> setupViewModelProvider;

    /**
     * All provider fields are assigned in initialize, so they are only usable after construction
     * returns.
     */
    private SetupActivitySubcomponentImpl(SetupActivitySubcomponentBuilder builder) {
      initialize(builder);
    }
  }

  /**
   * Builder for one cart scope. Each build() call yields a separate ShoppingCartComponentImpl with
   * its own scoped instances.
   */
  private final class ShoppingCartComponentBuilder implements ShoppingCartComponent.Builder {
    private ShoppingCartModule shoppingCartModule;

    @Override
    public ShoppingCartComponentBuilder shoppingCartModule(ShoppingCartModule module) {
      // A null module is rejected at once with a NullPointerException, instead of failing later
      // inside a factory.
      this.shoppingCartModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public ShoppingCartComponent build() {
      // The module is optional. If none was supplied, a default ShoppingCartModule is created so
      // build() never passes a null module on.
      if (shoppingCartModule == null) {
        this.shoppingCartModule = new ShoppingCartModule();
      }
      return new ShoppingCartComponentImpl(this);
    }
  }

  /**
   * Cart scope. The four DoubleCheck-wrapped providers each hand out one instance per component.
   * Every dialog and fragment injected through the same component therefore shares a single
   * TransactionCartViewModel, note listener, customer display and quantity listener. A second
   * component gets fresh ones.
   */
  private final class ShoppingCartComponentImpl implements ShoppingCartComponent {
    private Provider<TransactionCartViewModel> providesTransactionCartViewModelProvider;

    private Provider<TransactionItemNoteChangedListener> providesTransactionItemNoteChangedListenerProvider;

    private Provider<ShoppingCartCustomerDisplay> providesShoppingCartCustomerDisplayProvider;

    private Provider<TransactionItemQuantitySelectedListener> providesTransactionItemQuantitySelectedListenerProvider;

    /**
     * Providers are wired eagerly here, but the objects behind them are only created on the first
     * get().
     */
    private ShoppingCartComponentImpl(final ShoppingCartComponentBuilder builder) {
      this.initialize(builder);
    }

    /**
     * Each factory receives builder.shoppingCartModule plus providers from the outer component.
     * Those outer providers are read at this moment, so later reassignment of the outer fields is
     * not seen by this component.
     */
    private void initialize(ShoppingCartComponentBuilder builder) {
      // DoubleCheck makes the first get() create the view model and every later get() return that
      // same object, also when called from several threads.
      this.providesTransactionCartViewModelProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesTransactionCartViewModelFactory.create(builder.shoppingCartModule, basketRepositoryProvider));
      this.providesTransactionItemNoteChangedListenerProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory.create(builder.shoppingCartModule));
      // The customer display depends on both the print service and the basket repository. Both are
      // shared with the outer component, not created per cart.
      this.providesShoppingCartCustomerDisplayProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory.create(builder.shoppingCartModule, providesRennetroPrintServiceProvider, basketRepositoryProvider));
      this.providesTransactionItemQuantitySelectedListenerProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory.create(builder.shoppingCartModule));
    }

    /**
     * Each inject overload only forwards to a private helper. The helper returns the instance, but
     * the result is dropped, because injection works by mutating the passed object.
     */
    @Override
    public void inject(TransactionNoteDialog dialog) {
      injectTransactionNoteDialog(dialog);
    }

    @Override
    public void inject(TransactionNoteItemDialog dialog) {
      injectTransactionNoteItemDialog(dialog);
    }

    @Override
    public void inject(AddTransactionItemDialog dialog) {
      injectAddTransactionItemDialog(dialog);
    }

    @Override
    public void inject(AddVoucherDialog dialog) {
      injectAddVoucherDialog(dialog);
    }

    @Override
    public void inject(AddDepositDialog dialog) {
      injectAddDepositDialog(dialog);
    }

    @Override
    public void inject(AgnosticReturnDialog dialog) {
      injectAgnosticReturnDialog(dialog);
    }

    @Override
    public void inject(ShoppingCartFragment fragment) {
      injectShoppingCartFragment(fragment);
    }

    @Override
    public void inject(ShoppingBasketsFragment fragment) {
      injectShoppingBasketsFragment(fragment);
    }

    @Override
    public void inject(NameBasketDialog dialog) {
      injectNameBasketDialog(dialog);
    }

    @Override
    public void inject(RenameBasketDialog dialog) {
      injectRenameBasketDialog(dialog);
    }

    @Override
    public void inject(EditTransactionItemQuantityDialog dialog) {
      injectEditTransactionItemQuantityDialog(dialog);
    }

    @Override
    public void inject(EditTransactionItemMeasuredQuantityDialog dialog) {
      injectEditTransactionItemMeasuredQuantityDialog(dialog);
    }

    @Override
    public void inject(ManualPriceDialog dialog) {
      injectManualPriceDialog(dialog);
    }

    @Override
    public void inject(BasePriceDialog dialog) {
      injectBasePriceDialog(dialog);
    }

    @Override
    public void inject(DiscountDialog dialog) {
      injectDiscountDialog(dialog);
    }

    @Override
    public void inject(TransactionDetailPresenter presenter) {
      injectTransactionDetailPresenter(presenter);
    }

    @Override
    public void inject(EditItemPriceDialog dialog) {
      injectEditItemPriceDialog(dialog);
    }

    @Override
    public void inject(EditTransactionItemDialog dialog) {
      injectEditTransactionItemDialog(dialog);
    }

    @Override
    public void inject(EditBasePriceDialog dialog) {
      injectEditBasePriceDialog(dialog);
    }

    @Override
    public void inject(EditTransactionItemReturnQuantityDialog dialog) {
      injectEditTransactionItemReturnQuantityDialog(dialog);
    }

    @Override
    public void inject(EditManualPriceDialog dialog) {
      injectEditManualPriceDialog(dialog);
    }

    @Override
    public void inject(CartPresentationModel model) {
      injectCartPresentationModel(model);
    }

    @Override
    public void inject(CartInformationRetriever retriever) {
      injectCartInformationRetriever(retriever);
    }

    @Override
    public void inject(LargeCartPresentationModel model) {
      injectLargeCartPresentationModel(model);
    }

    /**
     * The note dialog is given the shared cart view model, so changes made there are visible to
     * every other view injected from this component.
     */
    private TransactionNoteDialog injectTransactionNoteDialog(TransactionNoteDialog instance) {
      TransactionNoteDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    /**
     * The item note dialog gets only the note-changed listener, not the view model.
     */
    private TransactionNoteItemDialog injectTransactionNoteItemDialog(TransactionNoteItemDialog instance) {
      TransactionNoteItemDialog_MembersInjector.injectNoteChangedListener(instance, providesTransactionItemNoteChangedListenerProvider.get());
      return instance;
    }

    private AddTransactionItemDialog injectAddTransactionItemDialog(AddTransactionItemDialog instance) {
      AddTransactionItemDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private AddVoucherDialog injectAddVoucherDialog(AddVoucherDialog instance) {
      AddVoucherDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private AddDepositDialog injectAddDepositDialog(AddDepositDialog instance) {
      AddDepositDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    /**
     * The basket repository comes from the outer provider and is shared across cart components.
     */
    private AgnosticReturnDialog injectAgnosticReturnDialog(AgnosticReturnDialog instance) {
      AgnosticReturnDialog_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      // The security service is fetched from ApplicationModule on every injection; no caching
      // happens here, so each dialog instance triggers its own call.
      AgnosticReturnDialog_MembersInjector.injectSecurityService(instance, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
      return instance;
    }

    /**
     * Fills six members in turn. The cart view model, customer display and quantity listeners are
     * cart-scoped. The logger is obtained through LoggingModule on each injection. The products
     * view model comes from the outer component.
     */
    private ShoppingCartFragment injectShoppingCartFragment(ShoppingCartFragment instance) {
      ShoppingCartFragment_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      ShoppingCartFragment_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      // Unlike the cart-scoped providers, the logger is requested anew for every fragment
      // instance.
      ShoppingCartFragment_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      ShoppingCartFragment_MembersInjector.injectShoppingCartCustomerDisplay(instance, providesShoppingCartCustomerDisplayProvider.get());
      ShoppingCartFragment_MembersInjector.injectProductsViewModel(instance, productsViewModelProvider.get());
      // The shopping-cart view model is a separate member from the transaction cart view model
      // injected above. The two are obtained through different paths.
      ShoppingCartFragment_MembersInjector.injectShoppingCartViewModel(instance, getShoppingCartViewModel());
      return instance;
    }

    /**
     * The baskets fragment takes its view model from getShoppingBasketsViewModel rather than from
     * the cart-scoped provider. The basket helper comes from the outer component.
     */
    private ShoppingBasketsFragment injectShoppingBasketsFragment(ShoppingBasketsFragment instance) {
      ShoppingBasketsFragment_MembersInjector.injectViewModel(instance, getShoppingBasketsViewModel());
      ShoppingBasketsFragment_MembersInjector.injectProductsViewModel(instance, productsViewModelProvider.get());
      ShoppingBasketsFragment_MembersInjector.injectBasketHelper(instance, basketHelperProvider.get());
      return instance;
    }

    /**
     * The name and rename dialogs each obtain their view model through their own getter, not the
     * shared cart view model.
     */
    private NameBasketDialog injectNameBasketDialog(NameBasketDialog instance) {
      NameBasketDialog_MembersInjector.injectViewModel(instance, getNameBasketViewModel());
      return instance;
    }

    private RenameBasketDialog injectRenameBasketDialog(RenameBasketDialog instance) {
      RenameBasketDialog_MembersInjector.injectViewModel(instance, getRenameBasketViewModel());
      return instance;
    }

    /**
     * Both quantity dialogs receive the same cart-scoped listener instance, so a selection in
     * either one reaches the same handler.
     */
    private EditTransactionItemQuantityDialog injectEditTransactionItemQuantityDialog(EditTransactionItemQuantityDialog instance) {
      EditTransactionItemQuantityDialog_MembersInjector.injectListener(instance, providesTransactionItemQuantitySelectedListenerProvider.get());
      return instance;
    }

    private EditTransactionItemMeasuredQuantityDialog injectEditTransactionItemMeasuredQuantityDialog(EditTransactionItemMeasuredQuantityDialog instance) {
      EditTransactionItemMeasuredQuantityDialog_MembersInjector.injectListener(instance, providesTransactionItemQuantitySelectedListenerProvider.get());
      return instance;
    }

    private ManualPriceDialog injectManualPriceDialog(ManualPriceDialog instance) {
      ManualPriceDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private BasePriceDialog injectBasePriceDialog(BasePriceDialog instance) {
      BasePriceDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private DiscountDialog injectDiscountDialog(DiscountDialog instance) {
      DiscountDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    /**
     * The presenter mixes scopes. The repository and ZVT connectivity helper come from outer
     * providers. The ZVT object itself is requested from ApplicationModule on every injection.
     */
    private TransactionDetailPresenter injectTransactionDetailPresenter(TransactionDetailPresenter instance) {
      TransactionDetailPresenter_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      TransactionDetailPresenter_MembersInjector.injectZvt(instance, ApplicationModule_ProvideZvtFactory.proxyProvideZvt(applicationModule));
      TransactionDetailPresenter_MembersInjector.injectZvtConnectivityHelper(instance, providesZvtHelperProvider.get());
      return instance;
    }

    private EditItemPriceDialog injectEditItemPriceDialog(EditItemPriceDialog instance) {
      EditItemPriceDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private EditTransactionItemDialog injectEditTransactionItemDialog(EditTransactionItemDialog instance) {
      EditTransactionItemDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private EditBasePriceDialog injectEditBasePriceDialog(EditBasePriceDialog instance) {
      EditBasePriceDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private EditTransactionItemReturnQuantityDialog injectEditTransactionItemReturnQuantityDialog(EditTransactionItemReturnQuantityDialog instance) {
      EditTransactionItemReturnQuantityDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    private EditManualPriceDialog injectEditManualPriceDialog(EditManualPriceDialog instance) {
      EditManualPriceDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    /**
     * The cart view model is the same instance the cart dialogs in this component use. The logger
     * is obtained through getLogglyLoggerContextFree on each injection.
     */
    private CartPresentationModel injectCartPresentationModel(CartPresentationModel instance) {
      CartPresentationModel_MembersInjector.injectTransactionCartViewModel(instance, providesTransactionCartViewModelProvider.get());
      CartPresentationModel_MembersInjector.injectLogglyLogger(instance, getLogglyLoggerContextFree());
      return instance;
    }

    /**
     * Only the basket repository is injected here. The retriever does not receive the cart view
     * model from this component.
     */
    private CartInformationRetriever injectCartInformationRetriever(CartInformationRetriever instance) {
      CartInformationRetriever_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      return instance;
    }

    /**
     * Mirrors injectCartPresentationModel: the same shared cart view model and the same logger
     * source.
     */
    private LargeCartPresentationModel injectLargeCartPresentationModel(LargeCartPresentationModel instance) {
      LargeCartPresentationModel_MembersInjector.injectTransactionCartViewModel(instance, providesTransactionCartViewModelProvider.get());
      LargeCartPresentationModel_MembersInjector.injectLogglyLogger(instance, getLogglyLoggerContextFree());
      return instance;
    }
  }
}
