/*
 * Builds the object graph for the transaction detail screen and its dialogs from three modules
 * supplied through Builder. The presenter, the quantity listener and the note listener each come
 * from the transaction detail module wrapped in DoubleCheck. As a result, every activity and
 * dialog injected by one component instance receives the same presenter and the same listener
 * objects. The print service and the two config repositories are instead built anew on each
 * request from the module's config repository. Builder.build requires the transaction detail and
 * printer modules to be set, and creates a logging module if none was given.
 */
package com.melreria.melreria.transaction.detail.di;

import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.di.LoggingModule;
import com.melreria.melreria.di.LoggingModule_ProvidesLoggerFactory;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.printer.di.PrinterModule_ProvidesRennetroPrintServiceFactory;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity_MembersInjector;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;
import com.melreria.melreria.transaction.detail.note.ReturnTransactionNoteDialog;
import com.melreria.melreria.transaction.detail.note.ReturnTransactionNoteDialog_MembersInjector;
import com.melreria.melreria.transaction.detail.stock.MeasuredProductStockDialog;
import com.melreria.melreria.transaction.detail.stock.MeasuredProductStockDialog_MembersInjector;
import com.melreria.melreria.transaction.detail.stock.StockDialog;
import com.melreria.melreria.transaction.detail.stock.StockDialog_MembersInjector;
import com.melreria.melreria.transaction.detail.strategy.DefaultFabStrategy;
import com.melreria.melreria.transaction.detail.strategy.DefaultFabStrategy_MembersInjector;
import com.melreria.melreria.transaction.di.CardInteractorModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTransactionDetailComponent implements TransactionDetailComponent {
  /**
   * Copied from the Builder in initialize and read by the per-request getters below.
   */
  private LoggingModule loggingModule;

  private PrinterModule printerModule;

  private TransactionDetailModule transactionDetailModule;

  /**
   * Memoized by DoubleCheck: the first get() calls the module's presenter method, and later calls
   * return that same object. The activity, both stock dialogs, the return note dialog and the fab
   * strategy all share it.
   */
  private Provider<TransactionDetailPresenter> providesTransactionDetailPresenterProvider;

  /**
   * Shared by both quantity dialogs, so plain and measured quantity edits report to one listener
   * object.
   */
  private Provider<TransactionItemQuantitySelectedListener> providesTransactionItemQuantitySelectedListenerProvider;

  private Provider<TransactionItemNoteChangedListener> providesTransactionItemNoteChangedListenerProvider;

  private DaggerTransactionDetailComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not cached: each call asks printerModule for a new service. It passes a logger from
   * loggingModule and a config repository from the transaction detail module, both obtained fresh
   * for this call.
   */
  private RennetroPrintService getRennetroPrintService() {
    return PrinterModule_ProvidesRennetroPrintServiceFactory.proxyProvidesRennetroPrintService(printerModule, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule), TransactionDetailModule_ProvideConfigRepositoryFactory.proxyProvideConfigRepository(transactionDetailModule));
  }

  /**
   * Returns a new repository on each call, wrapping the config repository from the module. The
   * module's provideConfigRepository runs every time, and a null result makes
   * proxyProvideConfigRepository throw NullPointerException.
   */
  private ZvtConfigRepository getZvtConfigRepository() {
    return new ZvtConfigRepository(TransactionDetailModule_ProvideConfigRepositoryFactory.proxyProvideConfigRepository(transactionDetailModule));
  }

  /**
   * Same pattern as getZvtConfigRepository: one new SumUp repository per call.
   */
  private SumUpConfigRepository getSumUpConfigRepository() {
    return new SumUpConfigRepository(TransactionDetailModule_ProvideConfigRepositoryFactory.proxyProvideConfigRepository(transactionDetailModule));
  }

  /**
   * The providers are created from builder.transactionDetailModule, which build() has already
   * checked for null. No module method runs until a provider's first get(), so construction itself
   * calls nothing on the module.
   */
  private void initialize(final Builder builder) {
    this.providesTransactionDetailPresenterProvider = DoubleCheck.provider(TransactionDetailModule_ProvidesTransactionDetailPresenterFactory.create(builder.transactionDetailModule));
    this.providesTransactionItemQuantitySelectedListenerProvider = DoubleCheck.provider(TransactionDetailModule_ProvidesTransactionItemQuantitySelectedListenerFactory.create(builder.transactionDetailModule));
    this.providesTransactionItemNoteChangedListenerProvider = DoubleCheck.provider(TransactionDetailModule_ProvidesTransactionItemNoteChangedListenerFactory.create(builder.transactionDetailModule));
    // The getters above read these fields, so they must be set before any inject call; the private
    // constructor guarantees this by running initialize first.
    this.printerModule = builder.printerModule;
    this.loggingModule = builder.loggingModule;
    this.transactionDetailModule = builder.transactionDetailModule;
  }

  /**
   * Each inject overload only routes to its private helper, which sets fields through that class's
   * members injector and returns the same instance.
   */
  @Override
  public void inject(TransactionDetailActivity transactionDetailActivity) {
    injectTransactionDetailActivity(transactionDetailActivity);
  }

  @Override
  public void inject(EditTransactionItemQuantityDialog editTransactionItemQuantityDialog) {
    injectEditTransactionItemQuantityDialog(editTransactionItemQuantityDialog);
  }

  @Override
  public void inject(EditTransactionItemMeasuredQuantityDialog editTransactionItemMeasuredQuantityDialog) {
    injectEditTransactionItemMeasuredQuantityDialog(editTransactionItemMeasuredQuantityDialog);
  }

  @Override
  public void inject(ReturnTransactionNoteDialog returnTransactionNoteDialog) {
    injectReturnTransactionNoteDialog(returnTransactionNoteDialog);
  }

  @Override
  public void inject(TransactionNoteItemDialog transactionNoteItemDialog) {
    injectTransactionNoteItemDialog(transactionNoteItemDialog);
  }

  @Override
  public void inject(StockDialog stockDialog) {
    injectStockDialog(stockDialog);
  }

  @Override
  public void inject(MeasuredProductStockDialog measuredProductStockDialog) {
    injectMeasuredProductStockDialog(measuredProductStockDialog);
  }

  @Override
  public void inject(DefaultFabStrategy defaultFabStrategy) {
    injectDefaultFabStrategy(defaultFabStrategy);
  }

  private TransactionDetailActivity injectTransactionDetailActivity(
      TransactionDetailActivity instance) {
    // Whichever presenter consumer is injected first triggers creation of the presenter, and that
    // instance then serves for the component's lifetime.
    TransactionDetailActivity_MembersInjector.injectPresenter(instance, providesTransactionDetailPresenterProvider.get());
    return instance;
  }

  private EditTransactionItemQuantityDialog injectEditTransactionItemQuantityDialog(
      EditTransactionItemQuantityDialog instance) {
    EditTransactionItemQuantityDialog_MembersInjector.injectListener(instance, providesTransactionItemQuantitySelectedListenerProvider.get());
    return instance;
  }

  private EditTransactionItemMeasuredQuantityDialog injectEditTransactionItemMeasuredQuantityDialog(
      EditTransactionItemMeasuredQuantityDialog instance) {
    EditTransactionItemMeasuredQuantityDialog_MembersInjector.injectListener(instance, providesTransactionItemQuantitySelectedListenerProvider.get());
    return instance;
  }

  private ReturnTransactionNoteDialog injectReturnTransactionNoteDialog(
      ReturnTransactionNoteDialog instance) {
    ReturnTransactionNoteDialog_MembersInjector.injectPresenter(instance, providesTransactionDetailPresenterProvider.get());
    return instance;
  }

  private TransactionNoteItemDialog injectTransactionNoteItemDialog(
      TransactionNoteItemDialog instance) {
    TransactionNoteItemDialog_MembersInjector.injectNoteChangedListener(instance, providesTransactionItemNoteChangedListenerProvider.get());
    return instance;
  }

  private StockDialog injectStockDialog(StockDialog instance) {
    StockDialog_MembersInjector.injectPresenter(instance, providesTransactionDetailPresenterProvider.get());
    return instance;
  }

  private MeasuredProductStockDialog injectMeasuredProductStockDialog(
      MeasuredProductStockDialog instance) {
    MeasuredProductStockDialog_MembersInjector.injectPresenter(instance, providesTransactionDetailPresenterProvider.get());
    return instance;
  }

  /**
   * Sets four fields in order: printer, presenter, Zvt config, SumUp config. The printer and both
   * repositories are new for this strategy, while the presenter is the shared one. If the printer
   * module throws, the remaining fields stay unset.
   */
  private DefaultFabStrategy injectDefaultFabStrategy(DefaultFabStrategy instance) {
    DefaultFabStrategy_MembersInjector.injectPrinter(instance, getRennetroPrintService());
    DefaultFabStrategy_MembersInjector.injectTransactionDetailPresenter(instance, providesTransactionDetailPresenterProvider.get());
    DefaultFabStrategy_MembersInjector.injectConfigRepository(instance, getZvtConfigRepository());
    DefaultFabStrategy_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
    return instance;
  }

  public static final class Builder {
    private LoggingModule loggingModule;

    private PrinterModule printerModule;

    private TransactionDetailModule transactionDetailModule;

    private Builder() {
    }

    /**
     * The checks run in order, so a missing transaction detail module is reported before a missing
     * printer module. With both absent, the message names TransactionDetailModule. Only logging
     * gets a default, created with its no-argument constructor.
     */
    public TransactionDetailComponent build() {
      if (transactionDetailModule == null) {
        throw new IllegalStateException(TransactionDetailModule.class.getCanonicalName() + " must be set");
      }
      if (loggingModule == null) {
        this.loggingModule = new LoggingModule();
      }
      if (printerModule == null) {
        throw new IllegalStateException(PrinterModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerTransactionDetailComponent(this);
    }

    /**
     * checkNotNull rejects null immediately with NullPointerException, so an explicit null never
     * reaches build. Calling a setter twice keeps the last module.
     */
    public Builder transactionDetailModule(TransactionDetailModule transactionDetailModule) {
      this.transactionDetailModule = Preconditions.checkNotNull(transactionDetailModule);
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
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder cardInteractorModule(CardInteractorModule cardInteractorModule) {
      // The argument is still null-checked but never stored, so it has no effect on the component.
      Preconditions.checkNotNull(cardInteractorModule);
      return this;
    }
  }
}
