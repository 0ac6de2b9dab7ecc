/*
 * Assembles the application's object graph. A Builder collects module instances, and the private
 * constructor runs initialize once to wire every provider field. After that, inject methods push
 * values into objects that already exist. Shared objects sit behind DoubleCheck-wrapped providers,
 * so there is one instance per component; unwrapped factories and direct module calls give a new
 * value on each request. Activities, services and broadcast receivers reach their own
 * subcomponents through class-keyed maps, which are wrapped in DispatchingAndroidInjector
 * instances and handed to ApplicationState. Cart, customer and card payment scopes are built on
 * demand and are inner classes that read this instance's fields, so they only work once initialize
 * has finished.
 */
package com.melreria.melreria.di;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.ApplicationState_MembersInjector;
import com.melreria.melreria.RemoteCrashExceptionHandler;
import com.melreria.melreria.analytics.user.model.UserAnalyticsModel;
import com.melreria.melreria.appversion.AppSnoozeBroadcastReceiver;
import com.melreria.melreria.appversion.AppUpdateSnoozer;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.appversion.DownloadAppHandler_Factory;
import com.melreria.melreria.appversion.InstallUpdateDialog;
import com.melreria.melreria.appversion.InstallUpdateDialog_MembersInjector;
import com.melreria.melreria.appversion.UpdateWarningDialog;
import com.melreria.melreria.appversion.UpdateWarningDialog_MembersInjector;
import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity_MembersInjector;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingFragment_MembersInjector;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel;
import com.melreria.melreria.cashperiod.cash_counting.CashCountingViewModel_Factory;
import com.melreria.melreria.cashperiod.close_cash_period.CloseRegisterInteractor;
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
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.di.ViewModelModule;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideCashPeriodFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideInvoiceViewModelFactory;
import com.melreria.melreria.cashperiod.di.ViewModelModule_ProvideSpecialTransactionsViewModelFactory;
import com.melreria.melreria.cashperiod.report.FinalReportFragment;
import com.melreria.melreria.cashperiod.report.FinalReportFragment_MembersInjector;
import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.cashperiod.report.ReportViewModel_Factory;
import com.melreria.melreria.cashperiod.report.XReportFragment;
import com.melreria.melreria.cashperiod.report.XReportFragment_MembersInjector;
import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.commons.menu.HamburgerMenuViewModel;
import com.melreria.melreria.commons.menu.MenuBar;
import com.melreria.melreria.commons.menu.MenuBar_MembersInjector;
import com.melreria.melreria.commons.receiver.ScreenOffReceiver;
import com.melreria.melreria.commons.utils.AppInForeground;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ContinuousScannerConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.MollieConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.customer.CustomerNavigator;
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
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.home.ProductsActivity_MembersInjector;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.home.ProductsViewModel_Factory;
import com.melreria.melreria.home.di.ProductsActivityProvider_ProvideProductActivityInjector;
import com.melreria.melreria.home.di.ProductsModule;
import com.melreria.melreria.home.di.ProductsModule_ProvideCustomerNavigatorFactory;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity_MembersInjector;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.login.ActivityLogin_MembersInjector;
import com.melreria.melreria.login.LoginUsersInteractor;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor;
import com.melreria.melreria.payment.card.CardPaymentReturnInteractor;
import com.melreria.melreria.payment.card.ReconciliationInteractor;
import com.melreria.melreria.payment.card.RennetroPaymentTerminal;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.payment.di.CardPaymentComponent;
import com.melreria.melreria.payment.di.CardPaymentModule;
import com.melreria.melreria.payment.di.CardPaymentModule_ProvidesCardPaymentFactory;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.printer.di.PrinterModule_ProvidesRennetroPrintServiceFactory;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementScanActivity;
import com.melreria.melreria.product.di.ProductManagementActivityProvider_ProvideProductManagementVariantActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity;
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity_MembersInjector;
import com.melreria.melreria.product.management2.scan.ProductManagementScanViewModel;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity_MembersInjector;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantViewModel;
import com.melreria.melreria.product.management2.variant.VariantChangeInteractor;
import com.melreria.melreria.renbeza.RenbeZaConfigRepository;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.second_display.CartInformationRetriever;
import com.melreria.melreria.second_display.CartInformationRetriever_MembersInjector;
import com.melreria.melreria.second_display.cart_presentation.CartPresentationModel;
import com.melreria.melreria.second_display.cart_presentation.CartPresentationModel_MembersInjector;
import com.melreria.melreria.second_display.large_cart_presentation.LargeCartPresentationModel;
import com.melreria.melreria.second_display.large_cart_presentation.LargeCartPresentationModel_MembersInjector;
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
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpInteractor;
import com.melreria.melreria.sumup.SumUpResponseActivity;
import com.melreria.melreria.sumup.SumUpResponseActivity_MembersInjector;
import com.melreria.melreria.sumup.SumUpTokenService;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService_MembersInjector;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideOkHttpClientFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideRetrofitFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpAuthorizationConfigFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpAuthorizationHandlerFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpInteractorFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpServiceFactory;
import com.melreria.melreria.sumup.di.SumUpModule_ProvideSumUpTokenHandlerFactory;
import com.melreria.melreria.sync.ShortSync;
import com.melreria.melreria.sync.SyncFromBackendService;
import com.melreria.melreria.sync.SyncFromBackendService_MembersInjector;
import com.melreria.melreria.sync.SyncResultReceiver;
import com.melreria.melreria.sync.SyncResultReceiver_Factory;
import com.melreria.melreria.sync.SyncService;
import com.melreria.melreria.sync.SyncService_MembersInjector;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.SyncToBackendService_MembersInjector;
import com.melreria.melreria.sync.SyncTriggerShortInterval;
import com.melreria.melreria.sync.backup.CashLedgerToFile_Factory;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.sync.backup.CashPeriodToFile_Factory;
import com.melreria.melreria.sync.backup.FileUploader;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.sync.backup.TransactionToFile_Factory;
import com.melreria.melreria.sync.backup.UploadFileService;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.database.FileUploadSync_MembersInjector;
import com.melreria.melreria.sync.backup.database.UploadFileHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadHandler;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync_MembersInjector;
import com.melreria.melreria.sync.di.SyncModule;
import com.melreria.melreria.sync.di.SyncModule_ProvidesShortSyncFactory;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideBackupFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideFileUploadSync;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncServiceInjector;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector;
import com.melreria.melreria.sync.qualitycheck.QualityCheckIntentService;
import com.melreria.melreria.sync.qualitycheck.QualityCheckIntentService_MembersInjector;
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
import com.melreria.melreria.transaction.cart.model.data.BasketHelper_Factory;
import com.melreria.melreria.transaction.cart.model.database.BasketDao;
import com.melreria.melreria.transaction.cart.model.database.BasketDao_Factory;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository_Factory;
import com.melreria.melreria.transaction.cart.presentation.NameBasketDialog;
import com.melreria.melreria.transaction.cart.presentation.NameBasketDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.NameBasketViewModel;
import com.melreria.melreria.transaction.cart.presentation.RenameBasketDialog;
import com.melreria.melreria.transaction.cart.presentation.RenameBasketDialog_MembersInjector;
import com.melreria.melreria.transaction.cart.presentation.RenameBasketViewModel;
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
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingBasketsViewModel;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingCartViewModel;
import com.melreria.melreria.transaction.checkout.CheckoutClientDisplay;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule_ProvidesCheckoutClientDisplayFactory;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoicePaymentView;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.split.CheckoutSplitPaymentView;
import com.melreria.melreria.transaction.checkout.split.CheckoutSplitPaymentView_MembersInjector;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity_MembersInjector;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentPlanningViewModel;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation_MembersInjector;
import com.melreria.melreria.transaction.confirmation.FragmentConfirmationSplitPayment;
import com.melreria.melreria.transaction.confirmation.FragmentConfirmationSplitPayment_MembersInjector;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter_MembersInjector;
import com.melreria.melreria.transaction.di.CardInteractorModule;
import com.melreria.melreria.transaction.di.CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory;
import com.melreria.melreria.transaction.di.CardInteractorModule_ProvidesCardPaymentReturnInteractorFactory;
import com.melreria.melreria.transaction.di.CardInteractorModule_ProvidesReconciliationInteractorFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideGsonFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideRetrofitFactory;
import com.melreria.melreria.transaction.di.TransactionManagementModule_ProvideTransactionManagementFactory;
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
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;
import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;
import com.melreria.melreria.tse.TseReminderBroadcastReceiver;
import com.melreria.melreria.tse.TseReminderSnoozer;
import com.melreria.melreria.tse.dialog.TseReminderDialog;
import com.melreria.melreria.tse.dialog.TseReminderDialog_MembersInjector;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver_MembersInjector;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver;
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver_MembersInjector;
import com.melreria.melreria.view_components.RennetroActionBar;
import com.melreria.melreria.view_components.RennetroActionBar_MembersInjector;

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

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds the whole application graph in instance fields, in four kinds. Module fields keep the
 * builder's module objects for direct method calls. Provider fields wrapped in DoubleCheck keep
 * one lazily created instance for the life of this object. Plain factory fields rebuild their
 * value on each get(). Subcomponent builder providers feed the dispatch maps. Every outer field is
 * assigned only inside initialize, during construction, and no code here reassigns it afterwards.
 */
@SuppressWarnings({"FieldCanBeLocal", "rawtypes", "unchecked"})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Kept for direct module calls made at injection time, such as the security service, user, Zvt
  // and cash period id lookups. Those calls bypass any provider, so each one asks the module
  // again. Builder.build rejects a missing application module, so this field is non-null once
  // initialize has run.
  private ApplicationModule applicationModule;

  // Value for the BackupFileUploadSync key in the service dispatch map. Its get() hands out a new
  // builder each time, so each service instance dispatched through the map is seeded separately.
  private Provider<SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.Builder> backupFileUploadSyncSubcomponentBuilderProvider;

  // Memoized over the SQLite database provider and read only by the basket repository factory, so
  // a single DAO backs the one shared basket repository.
  private Provider<BasketDao> basketDaoProvider;

  // Memoized with no inputs; the shopping baskets fragment is its one reader in this graph.
  private Provider<BasketHelper> basketHelperProvider;

  // Basket repository shared across the whole graph. Cart components, reduced VAT receivers,
  // checkout and confirmation activities, the menu bar, settings and ApplicationState all receive
  // the instance this provider cached on its first get().
  private Provider<BasketRepository> basketRepositoryProvider;

  // Used directly by the split payment planning view model and checkout client display getters, so
  // each of those calls goes to this module again.
  private CheckoutModule checkoutModule;

  // Value for the CloseRegisterActivity key in the activity dispatch map.
  private Provider<CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent.Builder> closeRegisterActivitySubcomponentBuilderProvider;

  // Typed as the concrete factory rather than as Provider, but passed where a provider is
  // expected. The short sync factory is its only consumer; SyncService gets a handler from
  // getDownloadAppHandler instead.
  private DownloadAppHandler_Factory downloadAppHandlerProvider;

  // Value for the FileUploadSync key in the service dispatch map.
  private Provider<SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder> fileUploadSyncSubcomponentBuilderProvider;

  // Loggers, Loggly loggers, Crashlytics and the crash handler built by the getters and inject
  // methods come from direct calls on this module. Two injection sites that both ask for a logger
  // therefore make two separate module calls.
  private LoggingModule loggingModule;

  // Value for the ManualTransactionActivity key in the activity dispatch map.
  private Provider<SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent.Builder> manualTransactionActivitySubcomponentBuilderProvider;

  // Value for the OpenCashPeriodActivity key in the activity dispatch map.
  private Provider<OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder> openCashPeriodActivitySubcomponentBuilderProvider;

  // Read by getRennetroPrintService, which calls the printer module directly. The separate print
  // service factory field captured the same module object through the builder.
  private PrinterModule printerModule;

  // Value for the ProductManagementScanActivity key in the activity dispatch map.
  private Provider<ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder> productManagementScanActivitySubcomponentBuilderProvider;

  // Value for the ProductManagementVariantActivity key in the activity dispatch map.
  private Provider<ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder> productManagementVariantActivitySubcomponentBuilderProvider;

  // Value for the ProductsActivity key in the activity dispatch map.
  private Provider<ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder> productsActivitySubcomponentBuilderProvider;

  // Memoized with no inputs. ProductsActivity, the shopping cart fragment and the shopping baskets
  // fragment therefore hold the same products view model, whether they are injected through this
  // component, a cart component or a card payment component.
  private Provider<ProductsViewModel> productsViewModelProvider;

  // Memoized application state, the most widely read provider here. The crash handler, login,
  // logout, settings, payment terminals, TSE snoozer, license provider, setup login interactor,
  // down payment fragments and card interactors all draw from it.
  private Provider<ApplicationState> provideApplicationStateProvider;

  // Memoized configuration repository. The SumUp, Zvt, Flatpay, Mollie, continuous scanner and
  // RenbeZa config repositories are new wrappers built around it at each use, so they are distinct
  // objects that all wrap this single repository.
  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  // Memoized context. The download handlers, SumUp authorization config, short sync, setup's store
  // download interactor, variant change interactor, cash period factory and close register
  // interactor read it.
  private Provider<Context> provideContextProvider;

  // Consumed only by the transaction Retrofit factory.
  private TransactionManagementModule_ProvideGsonFactory provideGsonProvider;

  // Memoized HTTP service client from the login network module. The setup subcomponent's login
  // interactor factory is its single consumer.
  private Provider<HttpServiceClient> provideHttpServiceClientProvider;

  // Consumed only by the SumUp Retrofit factory.
  private SumUpModule_ProvideOkHttpClientFactory provideOkHttpClientProvider;

  // Memoized retailer read by the variant change interactor and both down payment interactor
  // getters.
  private Provider<Retailer> provideRetailerProvider;

  // Memoized Retrofit behind transaction management, built from the application-wide OkHttp client
  // and the Gson factory.
  private Provider<Retrofit> provideRetrofitProvider;

  // Memoized Retrofit for SumUp; getSumUpTokenService is its one reader.
  private Provider<Retrofit> provideRetrofitProvider2;

  // Memoized rights repository shared by the Zvt helper, the hamburger menu view model and the
  // settings view model.
  private Provider<RightsRepository> provideRightsRepositoryProvider;

  // Memoized store read by the receipt print helper factory, the variant change interactor and the
  // report view model factory.
  private Provider<Store> provideStoreProvider;

  // Timestamp factory captured by the app update snoozer, both special transactions interactor
  // factories and the upload file handler.
  private ApplicationModule_ProvideTimestampProviderFactory provideTimestampProvider;

  // Memoized transaction engine for the customer view model factory and the down payment
  // interactors.
  private Provider<TransactionEngine> provideTransactionEngineProvider;

  // Memoized, and read only when a close register interactor is built.
  private Provider<TransactionLogHelper> provideTransactionLogHelperProvider;

  // Memoized transaction management shared by short sync, SyncToBackendService and SyncService.
  private Provider<TransactionManagement> provideTransactionManagementProvider;

  // User factory captured by the special transactions interactor factories. Every other user
  // lookup in this file calls the application module directly.
  private ApplicationModule_ProvideUserFactory provideUserProvider;

  // Zvt factory captured by the three card interactor factories. Every other Zvt lookup calls the
  // application module directly.
  private ApplicationModule_ProvideZvtFactory provideZvtProvider;

  // Captured only by the upload file handler factory. getLogglyLoggerContextFree builds its
  // loggers through direct module calls instead.
  private LoggingModule_ProviderLogglyLoggerContextFreeFactory providerLogglyLoggerContextFreeProvider;

  // Captured only by the context-free Loggly logger factory.
  private LoggingModule_ProviderLogglyLoggerFactory providerLogglyLoggerProvider;

  // Memoized alarm manager shared by the app update snoozer and the TSE reminder snoozer.
  private Provider<AlarmManager> providesAlarmManagerProvider;

  // Memoized foreground tracker shared by the app snooze receiver and every TSE reminder receiver
  // built by the getter.
  private Provider<AppInForeground> providesAppInForegroundProvider;

  // Memoized app snooze receiver, handed only to ApplicationState.
  private Provider<AppSnoozeBroadcastReceiver> providesAppSnoozeBroadcastReceiverProvider;

  // Memoized snoozer. The snooze receiver, ApplicationState, InstallUpdateDialog and
  // UpdateWarningDialog all hold this same object.
  private Provider<AppUpdateSnoozer> providesAppUpdateSnoozerProvider;

  // Memoized and handed only to ApplicationState.
  private Provider<AppVersionHelper> providesAppVersionHelperProvider;

  // Memoized backup folder. It is used by the backup upload sync and by every TransactionToFile,
  // CashPeriodToFile and CashLedgerToFile built here.
  private Provider<File> providesBackupFolderProvider;

  // This handler and the transaction, cash period and TSS tar handlers share one type, so only the
  // field name tells them apart. Swapping two of these fields would still compile and would hand
  // BackupFileUploadSync the wrong handler for a setter.
  private Provider<BackupFileUploadHandler> providesCashLedgerBackupFileUploadHandlerProvider;

  // Memoized cash period handler, one of four BackupFileUploadHandler providers built from
  // identical inputs.
  private Provider<BackupFileUploadHandler> providesCashPeriodBackupFileUploadHandlerProvider;

  // Cash period id factory captured by the QualityCheck writers and both TransactionToFile
  // factories. The direct getters call the module's providesCashPeriodId instead.
  private ApplicationModule_ProvidesCashPeriodIdFactory providesCashPeriodIdProvider;

  // Memoized cash register id; its one consumer is the upload file handler.
  private Provider<String> providesCashRegisterIdProvider;

  // Memoized database file, read only by FileUploadSync.
  private Provider<File> providesDatabaseProvider;

  // Memoized uploader built from the upload file service and the logger factory.
  private Provider<FileUploader> providesFileUploaderProvider;

  // Memoized invoice engine built on the application-wide OkHttp client and read only by the
  // invoice model.
  private Provider<InvoiceEngine> providesInvoiceEngineProvider;

  // Memoized invoice model shared by the invoice view models, the down payment interactors, return
  // checkout and the confirmation activity.
  private Provider<InvoiceModel> providesInvoiceModelProvider;

  // Memoized; the invoice model is its only consumer.
  private Provider<InvoiceRepository> providesInvoiceRepositoryProvider;

  // Captured by the receipt print helper factory and by each cart component's customer display.
  // Direct injection sites use getRennetroPrintService instead.
  private PrinterModule_ProvidesRennetroPrintServiceFactory providesRennetroPrintServiceProvider;

  // Logger factory captured by the snooze receiver, download handler, short sync, file uploader,
  // print service factory and the file-writing factories.
  private LoggingModule_ProvidesLoggerFactory providesLoggerProvider;

  // Memoized OkHttp client. It is handed to ApplicationState and SyncToBackendService, and the
  // transaction Retrofit, short sync and invoice engine are built on it.
  private Provider<OkHttpClient> providesOkHttpClientProvider;

  // Factory captured only by the customer view model factory in each customer component.
  private ApplicationModule_ProvidesReceiptPrintHelperFactory providesReceiptPrintHelperProvider;

  // Memoized database handle feeding the basket DAO.
  private Provider<SQLiteDatabase> providesSQLDatabaseProvider;

  // Memoized short sync, injected into SyncFromBackendService.
  private Provider<ShortSync> providesShortSyncProvider;

  // Memoized store id derived from the config repository; the upload file handler reads it.
  private Provider<String> providesStoreIdProvider;

  // Memoized tenant id, boxed as Long. Some getters call longValue() on it, so a null result from
  // the module would throw NullPointerException at those injection sites.
  private Provider<Long> providesTenantIdProvider;

  // Memoized transaction backup handler, injected into BackupFileUploadSync as its transactions
  // upload handler.
  private Provider<BackupFileUploadHandler> providesTransactionBackupFileUploadHandlerProvider;

  // Memoized TSE reminder snoozer shared by ApplicationState, the TSE receiver, the TSE dialog and
  // both ProductsActivity injection paths.
  private Provider<TseReminderSnoozer> providesTseReminderSnoozerProvider;

  // Memoized TSS tar handler, the fourth of the same-typed backup handlers.
  private Provider<BackupFileUploadHandler> providesTssTarBackupFileUploadHandlerProvider;

  // Memoized handler with nine inputs, read only by FileUploadSync.
  private Provider<UploadFileHandler> providesUploadFileHandlerProvider;

  // Memoized service shared by the file uploader, the four backup handlers and the upload file
  // handler.
  private Provider<UploadFileService> providesUploadFileServiceProvider;

  // Memoized Zvt connectivity helper shared by the action bar, the transaction detail presenter
  // and the confirmation activity.
  private Provider<ZvtConnectivityHelper> providesZvtHelperProvider;

  // Value for the ReducedVatFinishedBroadcastReceiver key in the receiver dispatch map.
  private Provider<BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent.Builder> reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider;

  // Value for the ReducedVatStartedBroadcastReceiver key in the receiver dispatch map.
  private Provider<BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.Builder> reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider;

  // Value for the SettingsActivity key in the activity dispatch map.
  private Provider<SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder> settingsActivitySubcomponentBuilderProvider;

  // Read only by the settings subcomponent's Bluetooth device and license provider getters.
  private SettingsModule settingsModule;

  // Value for the SetupActivity key in the activity dispatch map.
  private Provider<SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder> setupActivitySubcomponentBuilderProvider;

  // Used directly by the SumUp token service, authorization config, token handler, interactor and
  // authorization handler getters.
  private SumUpModule sumUpModule;

  // Value for the SumUpRefreshTokenJobService key in the service dispatch map.
  private Provider<SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder> sumUpRefreshTokenJobServiceSubcomponentBuilderProvider;

  // Value for the SyncService key in the service dispatch map.
  private Provider<SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.Builder> syncServiceSubcomponentBuilderProvider;

  // Value for the SyncToBackendService key in the service dispatch map.
  private Provider<SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder> syncToBackendServiceSubcomponentBuilderProvider;

  // Private, so Builder.build is the only way to create a component. Because initialize runs here,
  // every field is assigned before the instance reaches any caller.
  private DaggerApplicationComponent(Builder builder) {

    initialize(builder);

  }

  // Entry point: set modules on the returned Builder, then call build. Calling build twice on one
  // Builder yields two components that share the same module objects but memoize separately.
  public static Builder builder() {
    return new Builder();
  }

  // Builds a fresh eight-entry map from activity class to subcomponent builder provider. The raw
  // Provider casts are needed because each field has its own concrete builder type, while the
  // map's value type is a Provider of the wildcard AndroidInjector.Factory. Each builder extends
  // its subcomponent's Builder, which the dispatcher uses as the factory for that activity.
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> getMapOfClassOfAndProviderOfFactoryOf() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(8).put(CloseRegisterActivity.class, (Provider) closeRegisterActivitySubcomponentBuilderProvider).put(ProductsActivity.class, (Provider) productsActivitySubcomponentBuilderProvider).put(SettingsActivity.class, (Provider) settingsActivitySubcomponentBuilderProvider).put(ProductManagementScanActivity.class, (Provider) productManagementScanActivitySubcomponentBuilderProvider).put(ProductManagementVariantActivity.class, (Provider) productManagementVariantActivitySubcomponentBuilderProvider).put(ManualTransactionActivity.class, (Provider) manualTransactionActivitySubcomponentBuilderProvider).put(SetupActivity.class, (Provider) setupActivitySubcomponentBuilderProvider).put(OpenCashPeriodActivity.class, (Provider) openCashPeriodActivitySubcomponentBuilderProvider).build();
  }

  // Creates a new dispatcher over a freshly built activity map on each call; ApplicationState
  // keeps the one made during its injection. An activity class missing from the eight keys has no
  // entry for the dispatcher to find.
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    // dagger-android 2.19 takes four maps: the @ClassKey/@StringKey ones first (none in this graph),
    // then the ActivityKey-style map and its string-keyed twin.
    return DispatchingAndroidInjector_Factory.<Activity>newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
  }

  // Five service keys. QualityCheckIntentService and SyncFromBackendService are absent; they are
  // injected through this component's own inject methods instead. BackupFileUploadSync is keyed
  // here and also has a direct inject method, and both paths set the same six members.
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>> getMapOfClassOfAndProviderOfFactoryOf2() {
    return MapBuilder.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>newMapBuilder(5).put(SyncToBackendService.class, (Provider) syncToBackendServiceSubcomponentBuilderProvider).put(FileUploadSync.class, (Provider) fileUploadSyncSubcomponentBuilderProvider).put(SyncService.class, (Provider) syncServiceSubcomponentBuilderProvider).put(BackupFileUploadSync.class, (Provider) backupFileUploadSyncSubcomponentBuilderProvider).put(SumUpRefreshTokenJobService.class, (Provider) sumUpRefreshTokenJobServiceSubcomponentBuilderProvider).build();
  }

  // New service dispatcher per call, over a freshly built map.
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.<Service>newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf2());
  }

  // Two receiver keys. The TSE reminder and screen-off receivers are not keyed here;
  // ApplicationState receives them as ready-built objects from getters.
  private Map<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>> getMapOfClassOfAndProviderOfFactoryOf3() {
    return MapBuilder.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>newMapBuilder(2).put(ReducedVatStartedBroadcastReceiver.class, (Provider) reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider).put(ReducedVatFinishedBroadcastReceiver.class, (Provider) reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider).build();
  }

  // New receiver dispatcher per call, over a freshly built two-entry map.
  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver(
      ) {
    return DispatchingAndroidInjector_Factory.<BroadcastReceiver>newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf3());
  }

  // Builds a crash handler on each call. It combines the memoized application state with a
  // Crashlytics instance and a Loggly logger obtained by direct logging module calls; nothing here
  // caches the result.
  private RemoteCrashExceptionHandler getRemoteCrashExceptionHandler() {
    return LoggingModule_ProvideRemoteCrashExceptionHandlerFactory.proxyProvideRemoteCrashExceptionHandler(loggingModule, provideApplicationStateProvider.get(), LoggingModule_ProvideFirebaseCrashlyticsFactory.proxyProvideFirebaseCrashlytics(loggingModule), LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
  }

  // Asks the printer module for a print service on each call, passing a logger from a direct
  // module call and the shared config repository. ApplicationState, settings, checkout,
  // confirmation, cash counting and close register screens each trigger their own call.
  private RennetroPrintService getRennetroPrintService() {
    return PrinterModule_ProvidesRennetroPrintServiceFactory.proxyProvidesRennetroPrintService(printerModule, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule), provideConfigRepositoryProvider.get());
  }

  // New wrapper per call around the shared config repository. The wrappers are different objects,
  // but all of them wrap the same repository.
  private SumUpConfigRepository getSumUpConfigRepository() {
    return new SumUpConfigRepository(provideConfigRepositoryProvider.get());
  }

  // Builds a new interactor with a new UserAnalyticsModel each time. The action bar, the
  // screen-off receiver, both reduced VAT receivers and the close register activity therefore each
  // hold a separate instance over the same application state.
  private LogOutInteractor getLogOutInteractor() {
    return new LogOutInteractor(provideApplicationStateProvider.get(), new UserAnalyticsModel());
  }

  // Wraps a fresh logout interactor; called once, while ApplicationState is injected.
  private ScreenOffReceiver getScreenOffReceiver() {
    return new ScreenOffReceiver(getLogOutInteractor());
  }

  // Builds a context-free Loggly logger from the memoized application state and a Loggly logger
  // from a direct module call. Its users include the Bluetooth manager, both presentation models,
  // card payment and the intermediate status activity.
  private LogglyLoggerContextFree getLogglyLoggerContextFree() {
    return LoggingModule_ProviderLogglyLoggerContextFreeFactory.proxyProviderLogglyLoggerContextFree(loggingModule, provideApplicationStateProvider.get(), LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
  }

  // Calls the application module with a new context-free logger; ApplicationState is the one
  // receiver.
  private BluetoothManager getBluetoothManager() {
    return ApplicationModule_ProvideBluetoothManagerFactory.proxyProvideBluetoothManager(applicationModule, getLogglyLoggerContextFree());
  }

  // New Zvt config wrapper around the shared config repository, built for ApplicationState,
  // settings, the payment terminals and return checkout.
  private ZvtConfigRepository getZvtConfigRepository() {
    return new ZvtConfigRepository(provideConfigRepositoryProvider.get());
  }

  // Constructs a receiver around the shared foreground tracker and TSE snoozer, with a logger from
  // a direct module call.
  private TseReminderBroadcastReceiver getTseReminderBroadcastReceiver() {
    return new TseReminderBroadcastReceiver(providesAppInForegroundProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule), providesTseReminderSnoozerProvider.get());
  }

  // Fresh planning view model per call, given its own print service and SumUp config wrapper.
  private SplitPaymentPlanningViewModel getSplitPaymentPlanningViewModel() {
    return CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory.proxyProvidesSplitPaymentPlanningViewModel(checkoutModule, getRennetroPrintService(), getSumUpConfigRepository());
  }

  // Login interactor over the shared config repository, built fresh for each ActivityLogin
  // injection.
  private LoginUsersInteractor getLoginUsersInteractor() {
    return new LoginUsersInteractor(provideConfigRepositoryProvider.get());
  }

  // Combines the shared rights repository with a security service taken straight from the
  // application module.
  private HamburgerMenuViewModel getHamburgerMenuViewModel() {
    return new HamburgerMenuViewModel(provideRightsRepositoryProvider.get(), ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
  }

  // Creates the SumUp token service through the module from the memoized SumUp Retrofit, so every
  // token service built here shares one Retrofit.
  private SumUpTokenService getSumUpTokenService() {
    return SumUpModule_ProvideSumUpServiceFactory.proxyProvideSumUpService(sumUpModule, provideRetrofitProvider2.get());
  }

  // Builds SumUp authorization config from the memoized context; the module is asked again on each
  // call.
  private SumUpAuthorizationConfig getSumUpAuthorizationConfig() {
    return SumUpModule_ProvideSumUpAuthorizationConfigFactory.proxyProvideSumUpAuthorizationConfig(sumUpModule, provideContextProvider.get());
  }

  // Private accessors that build SumUp, checkout display and app download objects
  // from the modules and providers held in the fields.
  //
  // Every accessor dereferences these fields, so calling one while the field it uses is still null
  // throws NullPointerException.
  private SumUpTokenHandler getSumUpTokenHandler() {
    // Each call builds a new token service, SumUp config wrapper and authorization config before
    // handing them to the module. Settings, the refresh token job and the SumUp response activity
    // therefore each get their own handler stack over the shared config repository.
    return SumUpModule_ProvideSumUpTokenHandlerFactory.proxyProvideSumUpTokenHandler(
        sumUpModule,
        getSumUpTokenService(),
        getSumUpConfigRepository(),
        getSumUpAuthorizationConfig(),
        provideConfigRepositoryProvider.get());
  }

  // New interactor per call over a fresh SumUp config wrapper; settings and the SumUp response
  // activity use it.
  private SumUpInteractor getSumUpInteractor() {
    return SumUpModule_ProvideSumUpInteractorFactory.proxyProvideSumUpInteractor(
        sumUpModule, getSumUpConfigRepository());
  }

  // Checkout client display built with its own print service; the checkout module is called again
  // at each use.
  private CheckoutClientDisplay getCheckoutClientDisplay() {
    return CheckoutModule_ProvidesCheckoutClientDisplayFactory.proxyProvidesCheckoutClientDisplay(
        checkoutModule, getRennetroPrintService());
  }

  // Authorization handler built from a new authorization config and the shared config repository;
  // settings is the one consumer.
  private SumUpAuthorizationHandler getSumUpAuthorizationHandler() {
    return SumUpModule_ProvideSumUpAuthorizationHandlerFactory
        .proxyProvideSumUpAuthorizationHandler(
            sumUpModule,
            getSumUpAuthorizationConfig(),
            provideConfigRepositoryProvider.get());
  }

  // Constructs the handler directly instead of going through the download handler factory field.
  // SyncService's handler and the one captured for short sync are therefore separate objects,
  // built from the same context, config and logger sources.
  private DownloadAppHandler getDownloadAppHandler() {
    return new DownloadAppHandler(
        provideContextProvider.get(),
        provideConfigRepositoryProvider.get(),
        LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
  }

  /**
   * Runs once, from construction, and wires every provider. The order is load-bearing: each
   * create(...) call captures the provider objects passed to it at that moment, so a field used as
   * a dependency must be assigned above its first use. If it were assigned later, the null field
   * value would be captured instead. For example, the snoozer at 759 needs the timestamp, alarm
   * manager and config providers set at 745, 748 and 752.
   */
  private void initialize(final Builder builder) {
    // The snooze receiver factory further down captures this provider, so it is assigned first. It
    // is memoized, so one foreground tracker serves that receiver and the TSE receivers.
    this.providesAppInForegroundProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppInForegroundFactory.create(builder.applicationModule));

    // Unmemoized logger factory. Consumers that capture it call the logging module again on each
    // get().
    this.providesLoggerProvider =
        LoggingModule_ProvidesLoggerFactory.create(builder.loggingModule);

    // Unmemoized. The snoozer, the special transactions interactors and the upload handler each
    // capture it and ask for a timestamp through it.
    this.provideTimestampProvider = ApplicationModule_ProvideTimestampProviderFactory.create(
        builder.applicationModule);

    // Memoized alarm manager, assigned before either snoozer factory captures it.
    this.providesAlarmManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAlarmManagerFactory.create(builder.applicationModule));

    // Config repository memoized for the component's lifetime. The earliest consumer is the app
    // update snoozer just below, and many getters later read it through get().
    this.provideConfigRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideConfigRepositoryFactory.create(builder.applicationModule));

    // The timestamp, alarm manager and config providers are all assigned above, so this factory
    // captures three live providers. The snoozer itself is not built until the first consumer
    // calls get().
    this.providesAppUpdateSnoozerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppUpdateSnoozerFactory.create(
                builder.applicationModule,
                provideTimestampProvider,
                providesAlarmManagerProvider,
                provideConfigRepositoryProvider));

    // Needs the snoozer built just above. Moving this before 759 would capture a null snoozer
    // provider.
    this.providesAppSnoozeBroadcastReceiverProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppSnoozeBroadcastReceiverFactory.create(
                builder.applicationModule,
                providesAppInForegroundProvider,
                providesLoggerProvider,
                providesAppUpdateSnoozerProvider));

    // Subcomponent builder providers are anonymous and unmemoized: each get() returns a new
    // builder, so each activity's injector starts with no seed. They read no other field when
    // created, so their place in initialize is not tied to any ordering. The subcomponents they
    // later build read outer fields at injection time, after initialize has finished.
    this.closeRegisterActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent.Builder>() {
          @Override
          public CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent.Builder
              get() {
            // The builder is an inner class, so the subcomponent it builds reaches this
            // component's providers through the enclosing instance.
            return new CloseRegisterActivitySubcomponentBuilder();
          }
        };

    // A fresh products builder also means a fresh ProductsModule, which its build creates.
    this.productsActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder>() {
          @Override
          public ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder
              get() {
            return new ProductsActivitySubcomponentBuilder();
          }
        };

    // Settings builder; the settings subcomponent holds no state, so a new one per activity costs
    // only the object itself.
    this.settingsActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder>() {
          @Override
          public SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder
              get() {
            return new SettingsActivitySubcomponentBuilder();
          }
        };

    // Scan builder; its subcomponent gives each activity a new scan view model.
    this.productManagementScanActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder>() {
          @Override
          public ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.Builder
              get() {
            return new ProductManagementScanActivitySubcomponentBuilder();
          }
        };

    // Variant builder; its subcomponent builds a new variant view model per activity.
    this.productManagementVariantActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder>() {
          @Override
          public ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.Builder
              get() {
            return new ProductManagementVariantActivitySubcomponentBuilder();
          }
        };

    // Each manual transaction activity gets its own subcomponent, and with it its own memoized
    // special transactions and invoice view models.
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

    // Each setup subcomponent memoizes its own view model and sync receiver, so a new setup
    // activity starts with new ones.
    this.setupActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder>() {
          @Override
          public SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder get() {
            return new SetupActivitySubcomponentBuilder();
          }
        };

    // Open cash period builder; its subcomponent is stateless and reads outer providers at
    // injection.
    this.openCashPeriodActivitySubcomponentBuilderProvider =
        new javax.inject.Provider<OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder>() {
          @Override
          public OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent.Builder
              get() {
            return new OpenCashPeriodActivitySubcomponentBuilder();
          }
        };

    // The service builders follow, in the same order as the service map keys.
    this.syncToBackendServiceSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder
              get() {
            return new SyncToBackendServiceSubcomponentBuilder();
          }
        };

    // File upload sync builder.
    this.fileUploadSyncSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder
              get() {
            return new FileUploadSyncSubcomponentBuilder();
          }
        };

    // SyncService builder.
    this.syncServiceSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent
                  .Builder
              get() {
            return new SyncServiceSubcomponentBuilder();
          }
        };

    // Backup upload sync builder for the dispatch path; the direct inject method does not go
    // through it.
    this.backupFileUploadSyncSubcomponentBuilderProvider =
        new javax.inject.Provider<SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.Builder>() {
          @Override
          public SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent
                  .Builder
              get() {
            return new BackupFileUploadSyncSubcomponentBuilder();
          }
        };

    // SumUp refresh token job builder.
    this.sumUpRefreshTokenJobServiceSubcomponentBuilderProvider =
        new javax.inject.Provider<SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder>() {
          @Override
          public SumUpAndroidComponentProvider_ProvideSumUpRefreshTokenJobService.SumUpRefreshTokenJobServiceSubcomponent.Builder
              get() {
            return new SumUpRefreshTokenJobServiceSubcomponentBuilder();
          }
        };

    // Reduced VAT started receiver builder.
    this.reducedVatStartedBroadcastReceiverSubcomponentBuilderProvider =
        new javax.inject.Provider<BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.Builder>() {
          @Override
          public BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent
                  .Builder
              get() {
            return new ReducedVatStartedBroadcastReceiverSubcomponentBuilder();
          }
        };

    // Reduced VAT finished receiver builder.
    this.reducedVatFinishedBroadcastReceiverSubcomponentBuilderProvider =
        new javax.inject.Provider<BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent.Builder>() {
          @Override
          public BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent
                  .Builder
              get() {
            return new ReducedVatFinishedBroadcastReceiverSubcomponentBuilder();
          }
        };

    // This is the same LoggingModule object already handed to the logger factory at 742, so direct
    // uses of this field and the provider agree.
    this.loggingModule = builder.loggingModule;

    // Memoized application state. The TSE reminder snoozer below captures it, so this assignment
    // has to precede that one; readers at injection time call get() and see the cached instance.
    this.provideApplicationStateProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationStateFactory.create(builder.applicationModule));

    // Stored for getRennetroPrintService's direct module calls.
    this.printerModule = builder.printerModule;

    // This is the application-wide HTTP client, shared through memoization by the transaction
    // Retrofit, short sync and invoice engine below. It is a different client from the one the
    // SumUp module provides at 1080.
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesOkHttpClientFactory.create(builder.applicationModule));

    // Memoized; no other provider captures it, so its position only has to be inside initialize.
    this.providesAppVersionHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAppVersionHelperFactory.create(builder.applicationModule));

    // Stored for the getters; the factories above captured builder.applicationModule, which is the
    // same object.
    this.applicationModule = builder.applicationModule;

    // Depends on the application-state provider from 924. That assignment must stay above this
    // one.
    this.providesTseReminderSnoozerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTseReminderSnoozerFactory.create(
                builder.applicationModule,
                provideConfigRepositoryProvider,
                providesAlarmManagerProvider,
                provideApplicationStateProvider));

    // Memoized SQLite database, the first link of the database, DAO and repository chain below.
    // Each link is created lazily, when the next one first needs it.
    this.providesSQLDatabaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesSQLDatabaseFactory.create(builder.applicationModule));

    // Captures the database provider assigned just above.
    this.basketDaoProvider = DoubleCheck.provider(BasketDao_Factory.create(providesSQLDatabaseProvider));

    // Memoized over the DAO provider; the repository is created only when it is first requested.
    this.basketRepositoryProvider =
        DoubleCheck.provider(BasketRepository_Factory.create(basketDaoProvider));

    // Stored for the split payment view model and checkout display getters.
    this.checkoutModule = builder.checkoutModule;

    // Memoized context, assigned before the download handler factory, which captures it next.
    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    // Not memoized: every consumer, including short sync at 998, triggers a fresh handler from the
    // factory. Its context, config and logger inputs are the shared instances assigned above.
    this.downloadAppHandlerProvider =
        DownloadAppHandler_Factory.create(
            provideContextProvider, provideConfigRepositoryProvider, providesLoggerProvider);

    // Not memoized, so each get() goes back to the Gson factory. The transaction Retrofit at 986
    // is memoized, however, so it calls this only once.
    this.provideGsonProvider = TransactionManagementModule_ProvideGsonFactory.create(
        builder.transactionManagementModule);

    // Builds the Retrofit used by transaction management. It is a separate memoized instance from
    // provideRetrofitProvider2 (SumUp at 1082). The two are not interchangeable even though they
    // share a type.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            TransactionManagementModule_ProvideRetrofitFactory.create(
                builder.transactionManagementModule, providesOkHttpClientProvider, provideGsonProvider));

    // Memoized transaction management over the transaction Retrofit; short sync and the two sync
    // services share it.
    this.provideTransactionManagementProvider =
        DoubleCheck.provider(
            TransactionManagementModule_ProvideTransactionManagementFactory.create(
                builder.transactionManagementModule, provideRetrofitProvider));

    // Short sync takes six providers, all assigned above this point, including the transaction
    // management provider set just before. Moving it above that assignment would capture a null
    // field.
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

    // Memoized rights repository, assigned before the Zvt helper that captures it.
    this.provideRightsRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRightsRepositoryFactory.create(builder.applicationModule));

    // The Zvt helper captures the config and rights providers and is memoized, so its three
    // consumers share it.
    this.providesZvtHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesZvtHelperFactory.create(
                builder.applicationModule, provideConfigRepositoryProvider, provideRightsRepositoryProvider));

    // Memoized tenant id: computed from the config repository on the first get() and then kept. A
    // config change made afterwards does not change the tenant id seen by later injections in this
    // component.
    this.providesTenantIdProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTenantIdFactory.create(
                builder.applicationModule, provideConfigRepositoryProvider));

    // Memoized upload file service, captured by the file uploader and the handlers that follow.
    this.providesUploadFileServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesUploadFileServiceFactory.create(builder.applicationModule));

    // The file uploader and upload-file service are singletons shared by all four backup handlers
    // below and by the upload-file handler at 1178.
    this.providesFileUploaderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesFileUploaderFactory.create(
                builder.applicationModule, providesUploadFileServiceProvider, providesLoggerProvider));

    // Transaction backup handler built from the tenant id, upload service and file uploader, all
    // assigned above.
    this.providesTransactionBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTransactionBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    // Cash ledger backup handler with the same three inputs.
    this.providesCashLedgerBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCashLedgerBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    // Cash period backup handler with the same three inputs.
    this.providesCashPeriodBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCashPeriodBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    // TSS tar backup handler with the same three inputs.
    this.providesTssTarBackupFileUploadHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesTssTarBackupFileUploadHandlerFactory.create(
                builder.applicationModule,
                providesTenantIdProvider,
                providesUploadFileServiceProvider,
                providesFileUploaderProvider));

    // Memoized backup folder shared by the sync and the file writers.
    this.providesBackupFolderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesBackupFolderFactory.create(builder.applicationModule));

    // Stored for the SumUp getters.
    this.sumUpModule = builder.sumUpModule;

    // This SumUp client is not memoized, but the Retrofit built from it at 1082 is. SumUp calls
    // therefore keep using the client created on its first get().
    this.provideOkHttpClientProvider = SumUpModule_ProvideOkHttpClientFactory.create(builder.sumUpModule);

    // Memoized SumUp Retrofit, capturing the SumUp client factory assigned just above.
    this.provideRetrofitProvider2 =
        DoubleCheck.provider(
            SumUpModule_ProvideRetrofitFactory.create(builder.sumUpModule, provideOkHttpClientProvider));

    // Invoice repository, then engine, then model: the model captures both providers, so both must
    // be set first.
    this.providesInvoiceRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInvoiceRepositoryFactory.create(builder.applicationModule));

    // The invoice engine is built on the application-wide client, not the SumUp one.
    this.providesInvoiceEngineProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInvoiceEngineFactory.create(
                builder.applicationModule, providesOkHttpClientProvider));

    // Invoice model combining the repository and engine providers.
    this.providesInvoiceModelProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInvoiceModelFactory.create(
                builder.applicationModule, providesInvoiceRepositoryProvider, providesInvoiceEngineProvider));

    // Products view model memoized with no inputs.
    this.productsViewModelProvider = DoubleCheck.provider(ProductsViewModel_Factory.create());

    // Not memoized: each get() asks the factory again. The user (1138) and cash period id (1140)
    // providers work the same way, so a value read later can differ from an earlier one.
    this.provideZvtProvider = ApplicationModule_ProvideZvtFactory.create(builder.applicationModule);

    // Memoized transaction engine.
    this.provideTransactionEngineProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideTransactionEngineFactory.create(builder.applicationModule));

    // Memoized store, captured by the receipt print helper factory further down.
    this.provideStoreProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideStoreFactory.create(builder.applicationModule));

    // Not memoized. The receipt print helper at 1128 is also unmemoized, so each helper obtained
    // gets a print service from a fresh get().
    this.providesRennetroPrintServiceProvider =
        PrinterModule_ProvidesRennetroPrintServiceFactory.create(
            builder.printerModule,
            providesLoggerProvider,
            provideConfigRepositoryProvider);

    // Combines the memoized store with the unmemoized print service from 1120. That line must stay
    // above this one.
    this.providesReceiptPrintHelperProvider =
        ApplicationModule_ProvidesReceiptPrintHelperFactory.create(
            builder.applicationModule, provideStoreProvider, providesRennetroPrintServiceProvider);

    // Memoized basket helper with no inputs.
    this.basketHelperProvider = DoubleCheck.provider(BasketHelper_Factory.create());

    // Memoized transaction log helper.
    this.provideTransactionLogHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideTransactionLogHelperFactory.create(builder.applicationModule));

    // Unmemoized user provider, captured by the special transactions interactor factories.
    this.provideUserProvider = ApplicationModule_ProvideUserFactory.create(builder.applicationModule);

    // Unmemoized cash period id provider, captured by the file-writing factories.
    this.providesCashPeriodIdProvider =
        ApplicationModule_ProvidesCashPeriodIdFactory.create(builder.applicationModule);

    // Memoized retailer.
    this.provideRetailerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRetailerFactory.create(builder.applicationModule));

    // Stored for the settings subcomponent.
    this.settingsModule = builder.settingsModule;

    // Memoized HTTP service client, the one use of the login network module in this file.
    this.provideHttpServiceClientProvider =
        DoubleCheck.provider(
            LoginNetworkModule_ProvideHttpServiceClientFactory.create(builder.loginNetworkModule));

    // Loggly logger factory, captured next by the context-free logger factory.
    this.providerLogglyLoggerProvider =
        LoggingModule_ProviderLogglyLoggerFactory.create(builder.loggingModule);

    // Takes the Loggly logger provider from 1153 and the application state from 924. Neither is
    // memoized here, so each get() goes back through both factories.
    this.providerLogglyLoggerContextFreeProvider =
        LoggingModule_ProviderLogglyLoggerContextFreeFactory.create(
            builder.loggingModule,
            provideApplicationStateProvider,
            providerLogglyLoggerProvider);

    // The store id is derived from the config repository and memoized once, like the tenant id at
    // 1020.
    this.providesStoreIdProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesStoreIdFactory.create(
                builder.applicationModule, provideConfigRepositoryProvider));

    // Memoized cash register id.
    this.providesCashRegisterIdProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCashRegisterIdFactory.create(builder.applicationModule));

    // Has nine inputs, and the last four must already be set: the context-free logger (1158),
    // timestamp (745), tenant id (1020) and store id (1166), plus the cash register id (1171).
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

    // Last assignment. Nothing else in initialize captures the database file provider, so its
    // place here is not tied to any ordering.
    this.providesDatabaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesDatabaseFactory.create(builder.applicationModule));
  }

  // Application-wide graph. Every inject method here copies values from the providers and module
  // calls below into an existing object; none of them construct the target. The nested subcomponents
  // are inner classes and read this instance's providers and modules, so they share its bindings.
  //
  // Module instances are called directly at each use, so every such call is a fresh request to
  // the module rather than a stored value.
  //
  // Each provider's get() runs only when an inject method needs the value, not when the provider
  // is stored.

    @Override
    public CustomerComponent.Builder customerComponentBuilder() {
        // New builder per call. Its build requires a CustomerModule, and each component it builds
        // memoizes its own customer view model and loyalty presenter.
        return new CustomerComponentBuilder();
    }

    @Override
    public ShoppingCartComponent.Builder shoppingCartComponentBuilder() {
        // New builder per call. Each cart component it builds memoizes its own cart view model,
        // note listener, customer display and quantity listener.
        return new ShoppingCartComponentBuilder();
    }

    @Override
    public CardPaymentComponent.Builder cardPaymentBuilder() {
        // New builder per call. Each card payment component holds its own cancel, return and
        // reconciliation interactors.
        return new CardPaymentComponentBuilder();
    }

    @Override
    public void inject(final ApplicationState applicationState) {
        // ApplicationState is not a key in any dispatch map; this method is how it gets its
        // members, including the three dispatchers.
        injectApplicationState(applicationState);
    }

    @Override
    public void inject(final FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment) {
        // Sets only the printer, from a fresh module call.
        injectFragmentConfirmationSplitPayment(fragmentConfirmationSplitPayment);
    }

    @Override
    public void inject(final CheckoutSplitPaymentView checkoutSplitPaymentView) {
        // Sets only the planning view model, built fresh for this view.
        injectCheckoutSplitPaymentView(checkoutSplitPaymentView);
    }

    @Override
    public void inject(final ActivityLogin activityLogin) {
        // Delegates to the private helper that sets the login screen's three members.
        injectActivityLogin(activityLogin);
    }

    @Override
    public void inject(final SyncFromBackendService syncFromBackendService) {
        // SyncFromBackendService is not in the service dispatch map; this method is its route.
        injectSyncFromBackendService(syncFromBackendService);
    }

    @Override
    public void inject(final QualityCheckIntentService qualityCheckIntentService) {
        // QualityCheckIntentService is also outside the dispatch map and is injected here.
        injectQualityCheckIntentService(qualityCheckIntentService);
    }

    @Override
    public void inject(final RennetroActionBar rennetroActionBar) {
        // The action bar gets a new logout interactor and the shared Zvt helper.
        injectRennetroActionBar(rennetroActionBar);
    }

    // Leaves the object as it is; this graph supplies no member of SyncTriggerShortInterval.
    @Override
    public void inject(final SyncTriggerShortInterval syncTriggerShortInterval) {}

    // Leaves the object as it is; this graph supplies no member of CheckoutInvoicePaymentView.
    @Override
    public void inject(final CheckoutInvoicePaymentView checkoutInvoicePaymentView) {}

    @Override
    public void inject(final InstallUpdateDialog installUpdateDialog) {
        // The update dialog gets the shared app update snoozer.
        injectInstallUpdateDialog(installUpdateDialog);
    }

    @Override
    public void inject(final TseReminderDialog tseReminderDialog) {
        // The TSE dialog gets the shared TSE snoozer.
        injectTseReminderDialog(tseReminderDialog);
    }

    @Override
    public void inject(final UpdateWarningDialog updateWarningDialog) {
        // The warning dialog gets the shared app update snoozer.
        injectUpdateWarningDialog(updateWarningDialog);
    }

    @Override
    public void inject(final BackupFileUploadSync backupFileUploadSync) {
        // Direct route for BackupFileUploadSync. The dispatch map reaches the same members through
        // its subcomponent.
        injectBackupFileUploadSync(backupFileUploadSync);
    }

    @Override
    public void inject(final MenuBar menuBar) {
        // The menu bar gets a menu view model, a security service and the basket repository.
        injectMenuBar(menuBar);
    }

    // Makes twenty injector calls in a fixed sequence and ends with two calls that take several
    // arguments. Those last two run after every earlier member has been assigned.
    private ApplicationState injectApplicationState(final ApplicationState applicationState) {
        // The receiver and the snoozer passed next are both memoized, and the receiver's factory
        // captured that same snoozer provider, so ApplicationState and the receiver share one
        // snoozer.
        ApplicationState_MembersInjector.injectAppSnoozeBroadcastReceiver(applicationState, providesAppSnoozeBroadcastReceiverProvider.get());
        ApplicationState_MembersInjector.injectAppUpdateSnoozer(applicationState, providesAppUpdateSnoozerProvider.get());
        // Three new dispatchers, one per framework type, each over a freshly built map.
        ApplicationState_MembersInjector.injectActivityDispatcher(applicationState, getDispatchingAndroidInjectorOfActivity());
        ApplicationState_MembersInjector.injectIntentServiceDispatcher(applicationState, getDispatchingAndroidInjectorOfService());
        ApplicationState_MembersInjector.injectBroadcastReceiverDispatcher(applicationState, getDispatchingAndroidInjectorOfBroadcastReceiver());
        // Fresh crash handler. Its application state comes from the memoized provider, not from
        // the applicationState argument.
        ApplicationState_MembersInjector.injectRemoteCrashExceptionHandler(applicationState, getRemoteCrashExceptionHandler());
        // The logger is asked for again at each use, so the logger here and the one passed at 1313
        // are two separate module calls.
        ApplicationState_MembersInjector.injectLogger(applicationState, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        // Its own print service, from a direct module call.
        ApplicationState_MembersInjector.injectPrinter(applicationState, getRennetroPrintService());
        // The same client that the transaction Retrofit, short sync and invoice engine are built
        // on.
        ApplicationState_MembersInjector.injectOkHttpClient(applicationState, providesOkHttpClientProvider.get());
        ApplicationState_MembersInjector.injectConfigRepository(applicationState, provideConfigRepositoryProvider.get());
        // A new SumUp wrapper around the same config repository set just before.
        ApplicationState_MembersInjector.injectSumUpRepository(applicationState, getSumUpConfigRepository());
        // The screen-off receiver is built with its own logout interactor.
        ApplicationState_MembersInjector.injectScreenOffReceiver(applicationState, getScreenOffReceiver());
        ApplicationState_MembersInjector.injectAppVersionHelper(applicationState, providesAppVersionHelperProvider.get());
        // The Bluetooth manager is built with a new context-free logger.
        ApplicationState_MembersInjector.injectBluetoothManager(applicationState, getBluetoothManager());
        ApplicationState_MembersInjector.injectZvtConfigRepository(applicationState, getZvtConfigRepository());
        // The receiver set next is new, but it wraps the same memoized snoozer set here, as do the
        // TSE dialog and ProductsActivity.
        ApplicationState_MembersInjector.injectTseReminderSnoozer(applicationState, providesTseReminderSnoozerProvider.get());
        ApplicationState_MembersInjector.injectTseReminderBroadcastReceiver(applicationState, getTseReminderBroadcastReceiver());
        // The basket repository is memoized, so this call and the one after pass the identical
        // instance.
        ApplicationState_MembersInjector.injectBasketRepository(applicationState, basketRepositoryProvider.get());
        ApplicationState_MembersInjector.injectInitSingletons(applicationState, basketRepositoryProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        // The application state is the last member set.
        ApplicationState_MembersInjector.injectInitAppState(applicationState, provideApplicationStateProvider.get());
        return applicationState;
    }

    // The confirmation fragment gets only a print service.
    private FragmentConfirmationSplitPayment injectFragmentConfirmationSplitPayment(final FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment) {
        FragmentConfirmationSplitPayment_MembersInjector.injectPrinter(fragmentConfirmationSplitPayment, getRennetroPrintService());
        return fragmentConfirmationSplitPayment;
    }

    private CheckoutSplitPaymentView injectCheckoutSplitPaymentView(
            final CheckoutSplitPaymentView checkoutSplitPaymentView) {
        // A new planning view model is built per view.
        CheckoutSplitPaymentView_MembersInjector.injectSpViewModel(checkoutSplitPaymentView, getSplitPaymentPlanningViewModel());
        return checkoutSplitPaymentView;
    }

    // The login screen gets its application state from the same provider used at 1316, so both see
    // whatever that provider returns.
    private ActivityLogin injectActivityLogin(final ActivityLogin activityLogin) {
        ActivityLogin_MembersInjector.injectAppState(activityLogin, provideApplicationStateProvider.get());
        ActivityLogin_MembersInjector.injectLogger(activityLogin, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        // New login interactor per activity instance.
        ActivityLogin_MembersInjector.injectLoginUsersInteractor(activityLogin, getLoginUsersInteractor());
        return activityLogin;
    }

    private SyncFromBackendService injectSyncFromBackendService(
            final SyncFromBackendService syncFromBackendService) {
        // A logger from a direct module call, then the memoized short sync.
        SyncFromBackendService_MembersInjector.injectLogger(syncFromBackendService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
        SyncFromBackendService_MembersInjector.injectShortSync(syncFromBackendService, providesShortSyncProvider.get());
        return syncFromBackendService;
    }

    private QualityCheckIntentService injectQualityCheckIntentService(
            final QualityCheckIntentService qualityCheckIntentService) {
        // Both writers are created now by provideInstance from the same four providers. They share
        // the memoized backup folder and tenant id, but each draws its own cash period id from the
        // unmemoized provider.
        QualityCheckIntentService_MembersInjector.injectCashPeriodToFile(qualityCheckIntentService, CashPeriodToFile_Factory.provideInstance(providesBackupFolderProvider, providesTenantIdProvider, providesCashPeriodIdProvider, providesLoggerProvider));
        QualityCheckIntentService_MembersInjector.injectCashLedgerToFile(qualityCheckIntentService, CashLedgerToFile_Factory.provideInstance(providesBackupFolderProvider, providesTenantIdProvider, providesCashPeriodIdProvider, providesLoggerProvider));
        return qualityCheckIntentService;
    }

    private RennetroActionBar injectRennetroActionBar(final RennetroActionBar rennetroActionBar) {
        // New logout interactor for each action bar.
        RennetroActionBar_MembersInjector.injectLogOutInteractor(rennetroActionBar, getLogOutInteractor());
        // The same Zvt helper the detail presenter and confirmation activity receive.
        RennetroActionBar_MembersInjector.injectZvtHelper(rennetroActionBar, providesZvtHelperProvider.get());
        return rennetroActionBar;
    }

    private InstallUpdateDialog injectInstallUpdateDialog(
            final InstallUpdateDialog installUpdateDialog) {
        // Snoozer shared with the warning dialog and ApplicationState.
        InstallUpdateDialog_MembersInjector.injectAppUpdateSnoozer(installUpdateDialog, providesAppUpdateSnoozerProvider.get());
        return installUpdateDialog;
    }

    private TseReminderDialog injectTseReminderDialog(final TseReminderDialog tseReminderDialog) {
        // Snoozer shared with ApplicationState and the TSE receiver.
        TseReminderDialog_MembersInjector.injectTseReminderSnoozer(tseReminderDialog, providesTseReminderSnoozerProvider.get());
        return tseReminderDialog;
    }

    private UpdateWarningDialog injectUpdateWarningDialog(
            final UpdateWarningDialog updateWarningDialog) {
        // Same snoozer as the install dialog.
        UpdateWarningDialog_MembersInjector.injectAppUpdateSnoozer(updateWarningDialog, providesAppUpdateSnoozerProvider.get());
        return updateWarningDialog;
    }

    private BackupFileUploadSync injectBackupFileUploadSync(
            final BackupFileUploadSync backupFileUploadSync) {
        // Four handlers of one type: each setter must receive its matching provider, because the
        // compiler cannot tell them apart.
        BackupFileUploadSync_MembersInjector.injectTransactionsUploadHandler(backupFileUploadSync, providesTransactionBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectCashLedgerUploadHandler(backupFileUploadSync, providesCashLedgerBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectCashPeriodUploadHandler(backupFileUploadSync, providesCashPeriodBackupFileUploadHandlerProvider.get());
        BackupFileUploadSync_MembersInjector.injectTssTarUploadHandler(backupFileUploadSync, providesTssTarBackupFileUploadHandlerProvider.get());
        // Memoized backup folder, the same one the file writers use.
        BackupFileUploadSync_MembersInjector.injectBackupFolder(backupFileUploadSync, providesBackupFolderProvider.get());
        // The Loggly logger comes from a direct module call, not from the captured factory.
        BackupFileUploadSync_MembersInjector.injectLoggly(backupFileUploadSync, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
        return backupFileUploadSync;
    }

    private MenuBar injectMenuBar(final MenuBar menuBar) {
        // The menu view model and the menu bar each get their own security service from separate
        // module calls.
        MenuBar_MembersInjector.injectMenuModel(menuBar, getHamburgerMenuViewModel());
        MenuBar_MembersInjector.injectSecurityService(menuBar, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
        // The shared basket repository.
        MenuBar_MembersInjector.injectBasketRepository(menuBar, basketRepositoryProvider.get());
        return menuBar;
    }

    // Holds nothing of its own: the builder argument is ignored and every value comes from the
    // enclosing component.
    private final class SyncToBackendServiceSubcomponentImpl
            implements SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent {
        private SyncToBackendServiceSubcomponentImpl(final SyncToBackendServiceSubcomponentBuilder builder) {}

        @Override
        public void inject(final SyncToBackendService syncToBackendService) {
            injectSyncToBackendService(syncToBackendService);
        }

        /**
         * Logger from a direct module call, then the shared OkHttp client and transaction
         * management.
         */
        private SyncToBackendService injectSyncToBackendService(
                final SyncToBackendService syncToBackendService) {
            SyncToBackendService_MembersInjector.injectLogger(syncToBackendService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
            SyncToBackendService_MembersInjector.injectHttpClient(syncToBackendService, providesOkHttpClientProvider.get());
            SyncToBackendService_MembersInjector.injectTransactionManagement(syncToBackendService, provideTransactionManagementProvider.get());
            return syncToBackendService;
        }
    }

    // Seeded by the dispatcher. build throws IllegalStateException when no seed was set, and
    // seedInstance throws NullPointerException on null, so the seed is non-null whenever build
    // succeeds. The seed is checked but not passed into the subcomponent.
    private final class SyncToBackendServiceSubcomponentBuilder
            extends SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.Builder {
        private SyncToBackendService seedInstance;

        @Override
        public SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(SyncToBackendService.class.getCanonicalName() + " must be set");
            }
            return new SyncToBackendServiceSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(final SyncToBackendService instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    // Stateless, like the other service subcomponents.
    private final class SyncServiceSubcomponentImpl
            implements SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent {
        private SyncServiceSubcomponentImpl(final SyncServiceSubcomponentBuilder builder) {}

        @Override
        public void inject(final SyncService syncService) {
            injectSyncService(syncService);
        }

        /**
         * SyncService gets a handler constructed by getDownloadAppHandler, not the factory
         * captured by short sync.
         */
        private SyncService injectSyncService(final SyncService syncService) {
            SyncService_MembersInjector.injectLogger(syncService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
            SyncService_MembersInjector.injectTransactionManagement(syncService, provideTransactionManagementProvider.get());
            SyncService_MembersInjector.injectDownloadAppHandler(syncService, getDownloadAppHandler());
            return syncService;
        }
    }

    // Same seed rule as the other builders: build refuses to run without a SyncService.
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

    // Stateless; each refresh job injection builds its own SumUp objects.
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
            // for the application object at 1300.
            SumUpRefreshTokenJobService_MembersInjector.injectTokenHandler(sumUpRefreshTokenJobService, getSumUpTokenHandler());
            SumUpRefreshTokenJobService_MembersInjector.injectConfigRepository(sumUpRefreshTokenJobService, getSumUpConfigRepository());
            SumUpRefreshTokenJobService_MembersInjector.injectLogger(sumUpRefreshTokenJobService, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
            return sumUpRefreshTokenJobService;
        }
    }

    // Requires a seeded refresh token job service before build.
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

  /**
   * Cart scope. The four DoubleCheck-wrapped providers each hand out one instance per component.
   * Every dialog and fragment injected through the same component therefore shares a single
   * TransactionCartViewModel, note listener, customer display and quantity listener. A second
   * component gets fresh ones.
   *
   * Cart-scoped graph. The basket repository and logging module belong to the enclosing
   * component, so every cart component reads the same application-level bindings.
   */
  private final class ShoppingCartComponentImpl implements ShoppingCartComponent {
    /**
     * Per-component cart view model. The note, add-item, voucher, deposit, price, discount, edit
     * and return-quantity dialogs, the cart fragment and both presentation models share it.
     */
    private Provider<TransactionCartViewModel> providesTransactionCartViewModelProvider;

    /**
     * Shared by the note item dialogs injected through this component.
     */
    private Provider<TransactionItemNoteChangedListener> providesTransactionItemNoteChangedListenerProvider;

    /**
     * Customer display, memoized per cart component.
     */
    private Provider<ShoppingCartCustomerDisplay> providesShoppingCartCustomerDisplayProvider;

    /**
     * Shared by both quantity dialogs of this component.
     */
    private Provider<TransactionItemQuantitySelectedListener> providesTransactionItemQuantitySelectedListenerProvider;

    /**
     * Providers are wired eagerly here, but the objects behind them are only created on the first
     * get().
     * All provider fields are assigned during construction, before any getter can be called.
     */
    private ShoppingCartComponentImpl(final ShoppingCartComponentBuilder builder) {
      // The four providers are assigned here, before any inject method can run.
      this.initialize(builder);
    }

    @SuppressWarnings("unused")
    private ShoppingCartViewModel getShoppingCartViewModel() {
      // Built fresh per fragment injection, so two cart fragments get distinct shopping cart view
      // models over the same repository.
      return new ShoppingCartViewModel(
          basketRepositoryProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @SuppressWarnings("unused")
    private ShoppingBasketsViewModel getShoppingBasketsViewModel() {
      // Fresh per baskets fragment, over the shared repository.
      return new ShoppingBasketsViewModel(
          basketRepositoryProvider.get(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @SuppressWarnings("unused")
    private NameBasketViewModel getNameBasketViewModel() {
      // Fresh per name dialog.
      return new NameBasketViewModel(basketRepositoryProvider.get());
    }

    @SuppressWarnings("unused")
    private RenameBasketViewModel getRenameBasketViewModel() {
      // Fresh per rename dialog.
      return new RenameBasketViewModel(basketRepositoryProvider.get());
    }

    /**
     * The cart view model provider is assigned before the customer display factory, which captures
     * it. The two listeners need nothing but the module.
     */
    private void initialize(ShoppingCartComponentBuilder builder) {
      // The cart view model captures the outer basket repository provider.
      this.providesTransactionCartViewModelProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesTransactionCartViewModelFactory.create(builder.shoppingCartModule, basketRepositoryProvider));
      this.providesTransactionItemNoteChangedListenerProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory.create(builder.shoppingCartModule));
      // The customer display depends on the cart view model, the print service and the basket
      // repository. The last two are shared with the outer component, not created per cart.
      this.providesShoppingCartCustomerDisplayProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory.create(builder.shoppingCartModule, providesTransactionCartViewModelProvider, providesRennetroPrintServiceProvider, basketRepositoryProvider));
      this.providesTransactionItemQuantitySelectedListenerProvider = DoubleCheck.provider(ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory.create(builder.shoppingCartModule));
    }

    /**
     * The public inject methods below only delegate to the private injection helpers further down.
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
     * The note dialog gets the component's shared cart view model.
     */
    private TransactionNoteDialog injectTransactionNoteDialog(TransactionNoteDialog instance) {
      TransactionNoteDialog_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      return instance;
    }

    /**
     * The note item dialog gets the shared note listener.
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
     * Nothing cart-scoped is set here: the repository comes from the outer component and the
     * security service from a direct module call.
     */
    private AgnosticReturnDialog injectAgnosticReturnDialog(AgnosticReturnDialog instance) {
      AgnosticReturnDialog_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      AgnosticReturnDialog_MembersInjector.injectSecurityService(instance, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
      return instance;
    }

    /**
     * Six members. The customer display was built around the same memoized cart view model set
     * first, so both point at one view model; the products view model is application-wide.
     */
    private ShoppingCartFragment injectShoppingCartFragment(ShoppingCartFragment instance) {
      ShoppingCartFragment_MembersInjector.injectViewModel(instance, providesTransactionCartViewModelProvider.get());
      ShoppingCartFragment_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ShoppingCartFragment_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      ShoppingCartFragment_MembersInjector.injectShoppingCartCustomerDisplay(instance, providesShoppingCartCustomerDisplayProvider.get());
      ShoppingCartFragment_MembersInjector.injectProductsViewModel(instance, productsViewModelProvider.get());
      ShoppingCartFragment_MembersInjector.injectShoppingCartViewModel(instance, getShoppingCartViewModel());
      return instance;
    }

    /**
     * Three members; the basket helper is the outer memoized instance.
     */
    private ShoppingBasketsFragment injectShoppingBasketsFragment(ShoppingBasketsFragment instance) {
      ShoppingBasketsFragment_MembersInjector.injectViewModel(instance, getShoppingBasketsViewModel());
      ShoppingBasketsFragment_MembersInjector.injectProductsViewModel(instance, productsViewModelProvider.get());
      ShoppingBasketsFragment_MembersInjector.injectBasketHelper(instance, basketHelperProvider.get());
      return instance;
    }

    private NameBasketDialog injectNameBasketDialog(NameBasketDialog instance) {
      NameBasketDialog_MembersInjector.injectViewModel(instance, getNameBasketViewModel());
      return instance;
    }

    private RenameBasketDialog injectRenameBasketDialog(RenameBasketDialog instance) {
      RenameBasketDialog_MembersInjector.injectViewModel(instance, getRenameBasketViewModel());
      return instance;
    }

    /**
     * Both quantity dialogs receive the same listener from this component.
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
     * Zvt comes from a direct module call, the Zvt helper from the memoized provider.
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
     * The cart presentation model gets the shared cart view model and a new context-free logger.
     */
    private CartPresentationModel injectCartPresentationModel(CartPresentationModel instance) {
      CartPresentationModel_MembersInjector.injectTransactionCartViewModel(instance, providesTransactionCartViewModelProvider.get());
      CartPresentationModel_MembersInjector.injectLogglyLogger(instance, getLogglyLoggerContextFree());
      return instance;
    }

    /**
     * Only the shared basket repository.
     */
    private CartInformationRetriever injectCartInformationRetriever(CartInformationRetriever instance) {
      CartInformationRetriever_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      return instance;
    }

    /**
     * Same two members as the small presentation model.
     */
    private LargeCartPresentationModel injectLargeCartPresentationModel(LargeCartPresentationModel instance) {
      LargeCartPresentationModel_MembersInjector.injectTransactionCartViewModel(instance, providesTransactionCartViewModelProvider.get());
      LargeCartPresentationModel_MembersInjector.injectLogglyLogger(instance, getLogglyLoggerContextFree());
      return instance;
    }
  }

  // The module is optional: build creates a default ShoppingCartModule when none was set, and the
  // setter rejects null through checkNotNull.
  private final class ShoppingCartComponentBuilder implements ShoppingCartComponent.Builder {
    private ShoppingCartModule shoppingCartModule;

    @Override
    public ShoppingCartComponentBuilder shoppingCartModule(ShoppingCartModule module) {
      this.shoppingCartModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public ShoppingCartComponent build() {
      if (shoppingCartModule == null) {
        this.shoppingCartModule = new ShoppingCartModule();
      }
      return new ShoppingCartComponentImpl(this);
    }
  }

  // Requires a seeded SetupActivity before build.
  private final class SetupActivitySubcomponentBuilder extends SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent.Builder {
    private SetupActivity seedInstance;

    @Override
    public SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SetupActivity.class.getCanonicalName() + " must be set");
      }
      return new SetupActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SetupActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  // Setup subcomponent with its own memoized view model and sync receiver.
  private final class SetupActivitySubcomponentImpl implements SetupActivityProvider_SetupActivityInjector.SetupActivitySubcomponent {
    /**
     * Unmemoized login interactor factory over application state, the HTTP client and config.
     */
    private LoginInteractor_Factory loginInteractorProvider;

    /**
     * Unmemoized store download interactor factory over context and config.
     */
    private DownloadStoreInteractor_Factory downloadStoreInteractorProvider;

    private Provider<SyncResultReceiver> syncResultReceiverProvider;

    private Provider<SetupViewModel> setupViewModelProvider;

    private SetupActivitySubcomponentImpl(SetupActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Order matters. The two interactor factories come before the view model factory that captures
     * them, and the view model provider comes before the sync receiver factory that captures it.
     * Assigning the receiver first would capture a null view model provider.
     */
    private void initialize(final SetupActivitySubcomponentBuilder builder) {
      this.loginInteractorProvider = LoginInteractor_Factory.create(provideApplicationStateProvider, provideHttpServiceClientProvider, provideConfigRepositoryProvider);
      this.downloadStoreInteractorProvider = DownloadStoreInteractor_Factory.create(provideContextProvider, provideConfigRepositoryProvider);
      this.setupViewModelProvider = DoubleCheck.provider(SetupViewModel_Factory.create(provideConfigRepositoryProvider, loginInteractorProvider, downloadStoreInteractorProvider));
      this.syncResultReceiverProvider = DoubleCheck.provider(SyncResultReceiver_Factory.create(setupViewModelProvider));
    }

    @Override
    public void inject(SetupActivity instance) {
      injectSetupActivity(instance);
    }

    /**
     * Both members share one view model: the sync receiver's factory captured the memoized view
     * model provider injected just before.
     */
    private SetupActivity injectSetupActivity(SetupActivity instance) {
      SetupActivity_MembersInjector.injectViewModel(instance, setupViewModelProvider.get());
      SetupActivity_MembersInjector.injectSyncReceiver(instance, syncResultReceiverProvider.get());
      return instance;
    }
  }

  // Requires a seeded SettingsActivity before build.
  private final class SettingsActivitySubcomponentBuilder extends SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.Builder {
    private SettingsActivity seedInstance;

    @Override
    public SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent build() {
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

  // Stateless; every getter below reads outer providers or builds a new object.
  private final class SettingsActivitySubcomponentImpl implements SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivitySubcomponentBuilder builder) {
    }

    /**
     * Calls the module's provideBluetoothAdapter directly and passes the result, with the shared
     * config repository, into the device provider.
     */
    private IBluetoothDeviceProvider getIBluetoothDeviceProvider() {
      return SettingsModule_ProvideBluetoothDeviceProviderFactory.proxyProvideBluetoothDeviceProvider(settingsModule, settingsModule.provideBluetoothAdapter(), provideConfigRepositoryProvider.get());
    }

    /**
     * The license provider is built from the memoized application state.
     */
    private ILicenseProvider getILicenseProvider() {
      return SettingsModule_ProvideLicenseProviderFactory.proxyProvideLicenseProvider(settingsModule, provideApplicationStateProvider.get());
    }

    /**
     * New RenbeZa wrapper per call around the shared config repository; the Flatpay, Mollie and
     * continuous scanner getters below do the same.
     */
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
     * Fourteen constructor arguments, in order: config, basket repository, Bluetooth devices,
     * licenses, application state, SumUp, RenbeZa, Zvt, Flatpay and Mollie configs, rights,
     * security service, Zvt and continuous scanner config.
     */
    private SettingsViewModel getSettingsViewModel() {
      return new SettingsViewModel(provideConfigRepositoryProvider.get(), basketRepositoryProvider.get(), getIBluetoothDeviceProvider(), getILicenseProvider(), provideApplicationStateProvider.get(), getSumUpConfigRepository(), getRenbeZaConfigRepository(), getZvtConfigRepository(), getFlatpayConfigRepository(), getMollieConfigRepository(), provideRightsRepositoryProvider.get(), ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule), ApplicationModule_ProvideZvtFactory.proxyProvideZvt(applicationModule), getContinuousScannerConfigRepository());
    }

    @Override
    public void inject(SettingsActivity instance) {
      injectSettingsActivity(instance);
    }

    /**
     * Twelve members. The SumUp, Zvt, Flatpay, Mollie and RenbeZa wrappers set here are new
     * objects, distinct from those inside the view model, though all wrap the one config
     * repository.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      SettingsActivity_MembersInjector.injectViewModel(instance, getSettingsViewModel());
      SettingsActivity_MembersInjector.injectPrintService(instance, getRennetroPrintService());
      SettingsActivity_MembersInjector.injectConfigRepository(instance, provideConfigRepositoryProvider.get());
      SettingsActivity_MembersInjector.injectSumUpInteractor(instance, getSumUpInteractor());
      SettingsActivity_MembersInjector.injectAuthorizationHandler(instance, getSumUpAuthorizationHandler());
      // The token handler builds a further SumUp config wrapper and authorization config of its
      // own.
      SettingsActivity_MembersInjector.injectTokenHandler(instance, getSumUpTokenHandler());
      SettingsActivity_MembersInjector.injectZvtConfigRepository(instance, getZvtConfigRepository());
      SettingsActivity_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
      SettingsActivity_MembersInjector.injectFlatpayConfigRepository(instance, getFlatpayConfigRepository());
      SettingsActivity_MembersInjector.injectMollieConfigRepository(instance, getMollieConfigRepository());
      SettingsActivity_MembersInjector.injectRenbeZaConfigRepository(instance, getRenbeZaConfigRepository());
      SettingsActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      return instance;
    }
  }

  // Requires a seeded receiver before build.
  private final class ReducedVatStartedBroadcastReceiverSubcomponentBuilder extends BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.Builder {
    private ReducedVatStartedBroadcastReceiver seedInstance;

    @Override
    public BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent build() {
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

  // Stateless receiver subcomponent.
  private final class ReducedVatStartedBroadcastReceiverSubcomponentImpl implements BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent {
    private ReducedVatStartedBroadcastReceiverSubcomponentImpl(ReducedVatStartedBroadcastReceiverSubcomponentBuilder builder) {
    }

    @Override
    public void inject(ReducedVatStartedBroadcastReceiver instance) {
      injectReducedVatStartedBroadcastReceiver(instance);
    }

    /**
     * Each injection gets the shared basket repository and a new logout interactor.
     */
    private ReducedVatStartedBroadcastReceiver injectReducedVatStartedBroadcastReceiver(ReducedVatStartedBroadcastReceiver instance) {
      ReducedVatStartedBroadcastReceiver_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ReducedVatStartedBroadcastReceiver_MembersInjector.injectLogOutInteractor(instance, getLogOutInteractor());
      return instance;
    }
  }

  // Requires a seeded receiver before build.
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

  // Stateless receiver subcomponent.
  private final class ReducedVatFinishedBroadcastReceiverSubcomponentImpl implements BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent {
    private ReducedVatFinishedBroadcastReceiverSubcomponentImpl(ReducedVatFinishedBroadcastReceiverSubcomponentBuilder builder) {
    }

    @Override
    public void inject(ReducedVatFinishedBroadcastReceiver instance) {
      injectReducedVatFinishedBroadcastReceiver(instance);
    }

    /**
     * Same two members as the started receiver.
     */
    private ReducedVatFinishedBroadcastReceiver injectReducedVatFinishedBroadcastReceiver(ReducedVatFinishedBroadcastReceiver instance) {
      ReducedVatFinishedBroadcastReceiver_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ReducedVatFinishedBroadcastReceiver_MembersInjector.injectLogOutInteractor(instance, getLogOutInteractor());
      return instance;
    }
  }

  // No setter for the products module exists here, so build creates a new ProductsModule for each
  // subcomponent, then checks the seed.
  private final class ProductsActivitySubcomponentBuilder extends ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.Builder {
    private ProductsModule productsModule;

    private ProductsActivity seedInstance;

    @Override
    public ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent build() {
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

  // Keeps only the products module taken from its builder.
  private final class ProductsActivitySubcomponentImpl implements ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent {
    private ProductsModule productsModule;

    private ProductsActivitySubcomponentImpl(ProductsActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * The navigator comes from the products module; the card payment component builds its
     * navigator with a constructor instead.
     */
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

    /**
     * Copies the builder's module, which is never null after build.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ProductsActivitySubcomponentBuilder builder) {
      this.productsModule = builder.productsModule;
    }

    @Override
    public void inject(ProductsActivity instance) {
      injectProductsActivity(instance);
    }

    /**
     * Seven members; the products view model and TSE snoozer are application-wide memoized
     * instances.
     */
    private ProductsActivity injectProductsActivity(ProductsActivity instance) {
      ProductsActivity_MembersInjector.injectCustomerNavigator(instance, getCustomerNavigator());
      ProductsActivity_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
      ProductsActivity_MembersInjector.injectLogger(instance, LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
      ProductsActivity_MembersInjector.injectPaymentTerminal(instance, getRennetroPaymentTerminal());
      ProductsActivity_MembersInjector.injectProductsViewModel(instance, productsViewModelProvider.get());
      ProductsActivity_MembersInjector.injectTseReminderSnoozer(instance, providesTseReminderSnoozerProvider.get());
      ProductsActivity_MembersInjector.injectSecurityService(instance, ApplicationModule_ProvideSecurityServiceFactory.proxyProvideSecurityService(applicationModule));
      return instance;
    }
  }

  // Requires a seeded variant activity before build.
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

  // Stateless variant subcomponent.
  private final class ProductManagementVariantActivitySubcomponentImpl implements ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent {
    private ProductManagementVariantActivitySubcomponentImpl(ProductManagementVariantActivitySubcomponentBuilder builder) {
    }

    private VariantChangeInteractor getVariantChangeInteractor() {
      // The user comes from a direct module call, plus the shared context, store and retailer.
      return new VariantChangeInteractor(provideContextProvider.get(), ApplicationModule_ProvideUserFactory.proxyProvideUser(applicationModule), provideStoreProvider.get(), provideRetailerProvider.get());
    }

    private ProductManagementVariantViewModel getProductManagementVariantViewModel() {
      // The tenant id is unboxed with longValue(); a null tenant id would throw
      // NullPointerException here.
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

  // Stateless scan subcomponent.
  private final class ProductManagementScanActivitySubcomponentImpl implements ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent {
    private ProductManagementScanActivitySubcomponentImpl(ProductManagementScanActivitySubcomponentBuilder builder) {

    }

    @Override
    public void inject(ProductManagementScanActivity activity) {
      injectProductManagementScanActivity(activity);
    }

    private ProductManagementScanActivity injectProductManagementScanActivity(
        ProductManagementScanActivity instance) {
      // A new scan view model with no dependencies per injection.
      ProductManagementScanActivity_MembersInjector.injectViewModel(instance, new ProductManagementScanViewModel());
      return instance;
    }
  }

  // Requires a seeded scan activity before build.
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
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  // Stateless; each injection builds its own terminal and writer.
  private final class OpenCashPeriodActivitySubcomponentImpl implements OpenCashPeriodActivityProvider_ProvideOpenCashPeriodActivity.OpenCashPeriodActivitySubcomponent {
    private OpenCashPeriodActivitySubcomponentImpl(OpenCashPeriodActivitySubcomponentBuilder builder) {

    }

    /**
     * Fresh payment terminal over the shared application state.
     */
    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(provideApplicationStateProvider.get(), getZvtConfigRepository(), ApplicationModule_ProvideZvtFactory.proxyProvideZvt(applicationModule));
    }

    private CashPeriodToFile getCashPeriodToFile() {
      // The cash period id is read directly from the application module at this call, so the
      // writer gets whatever the module returns when the activity is injected.
      return new CashPeriodToFile(providesBackupFolderProvider.get(), providesTenantIdProvider.get(), applicationModule.providesCashPeriodId(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    @Override
    public void inject(OpenCashPeriodActivity activity) {
      injectOpenCashPeriodActivity(activity);
    }

    /**
     * Five members; the user comes from a direct module call.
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

  // Requires a seeded open cash period activity before build.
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

  // One graph per ManualTransactionActivity. Its two fragment subcomponents are inner classes and
  // share this instance's memoized view models.
  private final class ManualTransactionActivitySubcomponentImpl implements SpecialTransactionActivityProvider_ProvideManualTransactionActivity.ManualTransactionActivitySubcomponent {
    /**
     * Builder provider for the SpecialTransactionsFragment key.
     */
    private Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder> specialTransactionsFragmentSubcomponentBuilderProvider;

    /**
     * Builder provider for the DownPaymentCheckoutFragment key.
     */
    private Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder> downPaymentCheckoutFragmentSubcomponentBuilderProvider;

    /**
     * TransactionToFile factory captured by the interactor factory; getTransactionToFile builds
     * writers separately for down payments.
     */
    private TransactionToFile_Factory transactionToFileProvider;

    /**
     * Unmemoized interactor factory captured by both view model factories.
     */
    private SpecialTransactionsInteractor_Factory specialTransactionsInteractorProvider;

    /**
     * Memoized per activity graph.
     */
    private Provider<SpecialTransactionsViewModel> specialTransactionsViewModelProvider;

    /**
     * Memoized per activity graph; both fragment types can read it.
     */
    private Provider<InvoiceViewModel> invoiceViewModelProvider;

    private ManualTransactionActivitySubcomponentImpl(ManualTransactionActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Two fragment keys, built fresh on each call.
     */
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(2).put(SpecialTransactionsFragment.class, (Provider) specialTransactionsFragmentSubcomponentBuilderProvider).put(DownPaymentCheckoutFragment.class, (Provider) downPaymentCheckoutFragmentSubcomponentBuilderProvider).build();
    }

    /**
     * Fresh dispatcher per call; the activity and each injected fragment receive one each.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * A new writer on each call, with the cash period id from a direct module call.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(providesBackupFolderProvider.get(), providesTenantIdProvider.get(), applicationModule.providesCashPeriodId(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(loggingModule));
    }

    /**
     * Order: the fragment builders, which have no dependencies, then the file writer factory, the
     * interactor factory, and the two view models that capture it. Moving a view model above the
     * interactor assignment would capture null.
     */
    private void initialize(final ManualTransactionActivitySubcomponentBuilder builder) {
      this.specialTransactionsFragmentSubcomponentBuilderProvider = new Provider<SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder>() {
        @Override
        public SpecialTransactionActivityProvider_SpecialTransactionsFragmentProvider_ProvideSpecialTransactionFragment.SpecialTransactionsFragmentSubcomponent.Builder get() {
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
      this.specialTransactionsViewModelProvider = DoubleCheck.provider(SpecialTransactionsViewModel_Factory.create(specialTransactionsInteractorProvider));
      this.invoiceViewModelProvider = DoubleCheck.provider(InvoiceViewModel_Factory.create(providesInvoiceModelProvider, specialTransactionsInteractorProvider));
    }

    @Override
    public void inject(ManualTransactionActivity activity) {
      injectManualTransactionActivity(activity);
    }

    /**
     * Only the fragment injector is set on the activity.
     */
    private ManualTransactionActivity injectManualTransactionActivity(
        ManualTransactionActivity instance) {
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
        // Child fragments are dispatched through the same two-entry map.
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        // These are the activity's memoized view models, so a down payment fragment in the same
        // activity sees the same invoice view model.
        SpecialTransactionsFragment_MembersInjector.injectViewModel(instance, specialTransactionsViewModelProvider.get());
        SpecialTransactionsFragment_MembersInjector.injectInvoiceViewModel(instance, invoiceViewModelProvider.get());
        return instance;
      }
    }

    /**
     * Requires a seeded fragment before build.
     */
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
       * Built per injection; its file writer comes from the enclosing activity subcomponent's
       * direct getter.
       */
      private DownPaymentInteractor getDownPaymentInteractor() {
        return new DownPaymentInteractor(provideRetailerProvider.get(), provideTransactionEngineProvider.get(), providesInvoiceModelProvider.get(), ManualTransactionActivitySubcomponentImpl.this.getTransactionToFile());
      }

      private DownPaymentViewModel getDownPaymentViewModel() {
        return new DownPaymentViewModel(getDownPaymentInteractor());
      }

      @Override
      public void inject(DownPaymentCheckoutFragment fragment) {
        injectDownPaymentCheckoutFragment(fragment);
      }

      private DownPaymentCheckoutFragment injectDownPaymentCheckoutFragment(
          DownPaymentCheckoutFragment instance) {
        // Six members; the invoice view model is shared with the special transactions fragment.
        DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        DownPaymentCheckoutFragment_MembersInjector.injectAppState(instance, provideApplicationStateProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectViewModel(instance, getDownPaymentViewModel());
        DownPaymentCheckoutFragment_MembersInjector.injectInvoiceViewModel(instance, invoiceViewModelProvider.get());
        DownPaymentCheckoutFragment_MembersInjector.injectPrintService(instance, getRennetroPrintService());
        DownPaymentCheckoutFragment_MembersInjector.injectSumUpConfigRepository(instance, getSumUpConfigRepository());
        return instance;
      }
    }

    /**
     * Requires a seeded down payment fragment before build.
     */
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

  // Requires a seeded manual transaction activity before build.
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

  // Stateless file upload subcomponent.
  private final class FileUploadSyncSubcomponentImpl implements SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent {
    private FileUploadSyncSubcomponentImpl(FileUploadSyncSubcomponentBuilder builder) {

    }

    @Override
    public void inject(FileUploadSync sync) {
      injectFileUploadSync(sync);
    }

    /**
     * The upload handler and database file are memoized; the Loggly logger comes from a direct
     * module call.
     */
    private FileUploadSync injectFileUploadSync(FileUploadSync instance) {
      FileUploadSync_MembersInjector.injectUploadFileHandler(instance, providesUploadFileHandlerProvider.get());
      FileUploadSync_MembersInjector.injectLoggly(instance, LoggingModule_ProviderLogglyLoggerFactory.proxyProviderLogglyLogger(loggingModule));
      FileUploadSync_MembersInjector.injectDatabase(instance, providesDatabaseProvider.get());
      return instance;
    }
  }

  // Unlike the cart and card payment builders, this one has no default: build throws
  // IllegalStateException when no CustomerModule was set.
  private final class CustomerComponentBuilder implements CustomerComponent.Builder {
    private CustomerModule customerModule;

    @Override
    public CustomerComponent build() {
      if (customerModule == null) {
        throw new IllegalStateException(CustomerModule.class.getCanonicalName() + " must be set");
      }
      return new CustomerComponentImpl(this);
    }

    @Override
    public CustomerComponentBuilder customerModule(CustomerModule customerModule) {
      this.customerModule = Preconditions.checkNotNull(customerModule);
      return this;
    }
  }

  // Requires a seeded FileUploadSync before build.
  private final class FileUploadSyncSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.Builder {
    private FileUploadSync seedInstance;

    @Override
    public SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(FileUploadSync.class.getCanonicalName() + " must be set");
      }
      return new FileUploadSyncSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FileUploadSync instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  // Both providers are memoized per customer component, so all ten injected views share one
  // customer view model.
  private final class CustomerComponentImpl implements CustomerComponent {
    private Provider<CustomerViewModel> providesCustomerViewModelProvider;

    private Provider<CustomerLoyaltyPresenter> providesCustomerLoyaltyPresenterProvider;

    private CustomerComponentImpl(CustomerComponentBuilder builder) {
      initialize(builder);
    }

    /**
     * The customer view model captures the outer transaction engine and receipt print helper
     * providers; the loyalty presenter needs only the module.
     */
    private void initialize(final CustomerComponentBuilder builder) {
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

    /**
     * Each injection helper below hands its view the component's single customer view model.
     */
    private CustomerSearchView injectCustomerSearchView(CustomerSearchView instance) {
      CustomerSearchView_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      return instance;
    }

    /**
     * The list activity also gets the shared basket repository and a logger.
     */
    private CustomerListActivity injectCustomerListActivity(CustomerListActivity instance) {
      CustomerListActivity_MembersInjector.injectViewModel(instance, providesCustomerViewModelProvider.get());
      CustomerListActivity_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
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

    /**
     * The only view that also gets the loyalty presenter.
     */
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
   *
   * Wiring for one CloseRegisterActivity. The fragment subcomponents below are inner classes, so
   * they reach this instance's view model providers and the application-wide providers through the
   * enclosing instances.
   */
  private final class CloseRegisterActivitySubcomponentImpl
      implements CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector.CloseRegisterActivitySubcomponent {
    /**
     * Builder provider for the CashCountingFragment key.
     */
    private Provider<FragmentSubModule_ProvideCashCountingFragment.CashCountingFragmentSubcomponent.Builder> cashCountingFragmentSubcomponentBuilderProvider;

    private Provider<CashCountingViewModel> cashCountingViewModelProvider;

    private Provider<CloseRegisterViewModel> closeRegisterViewModelProvider;

    private Provider<FragmentSubModule_ProvideDownPaymentCheckoutFragment.DownPaymentCheckoutFragmentSubcomponent.Builder> downPaymentCheckoutFragmentSubcomponentBuilderProvider;

    private Provider<FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent.Builder> finalReportFragmentSubcomponentBuilderProvider;

    /**
     * Unmemoized cash period factory, captured by the report view model factory.
     */
    private ViewModelModule_ProvideCashPeriodFactory provideCashPeriodProvider;

    private Provider<InvoiceViewModel> provideInvoiceViewModelProvider;

    private Provider<SpecialTransactionsViewModel> provideSpecialTransactionsViewModelProvider;

    /**
     * Memoized report view model, shared by the activity, its cash counting fragment and both
     * report fragments.
     */
    private Provider<ReportViewModel> reportViewModelProvider;

    private Provider<FragmentSubModule_ProvideSpecialTransactionsFragment.SpecialTransactionsFragmentSubcomponent.Builder> specialTransactionsFragmentSubcomponentBuilderProvider;

    /**
     * Unmemoized interactor factory captured by the two view model providers.
     */
    private SpecialTransactionsInteractor_Factory specialTransactionsInteractorProvider;

    /**
     * Writer factory captured by the interactor factory.
     */
    private TransactionToFile_Factory transactionToFileProvider;

    private Provider<FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent.Builder> xReportFragmentSubcomponentBuilderProvider;

    private CloseRegisterActivitySubcomponentImpl(CloseRegisterActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Five fragment keys, built fresh on each call.
     */
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(5).put(XReportFragment.class, (Provider) xReportFragmentSubcomponentBuilderProvider).put(CashCountingFragment.class, (Provider) cashCountingFragmentSubcomponentBuilderProvider).put(FinalReportFragment.class, (Provider) finalReportFragmentSubcomponentBuilderProvider).put(SpecialTransactionsFragment.class, (Provider) specialTransactionsFragmentSubcomponentBuilderProvider).put(DownPaymentCheckoutFragment.class, (Provider) downPaymentCheckoutFragmentSubcomponentBuilderProvider).build();
    }

    /**
     * Fresh dispatcher per call over the five-entry map.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New writer per call; the tenant id is unboxed and the cash period id comes from a direct
     * module call.
     */
    private CashPeriodToFile getCashPeriodToFile() {
      return new CashPeriodToFile(
          DaggerApplicationComponent.this.providesBackupFolderProvider.get(),
          DaggerApplicationComponent.this.providesTenantIdProvider.get().longValue(),
          DaggerApplicationComponent.this.applicationModule.providesCashPeriodId(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Same inputs as the cash period writer, for transactions.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(
          DaggerApplicationComponent.this.providesBackupFolderProvider.get(),
          DaggerApplicationComponent.this.providesTenantIdProvider.get().longValue(),
          DaggerApplicationComponent.this.applicationModule.providesCashPeriodId(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Seven constructor inputs. Each close register injection builds a new interactor with its own
     * print service and file writers.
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

    /**
     * Fragment builders come first. The close register view model is then built in one nested
     * expression: it assigns the cash period factory, then the memoized report view model over
     * that factory and the store, and finally captures the report provider in the close register
     * view model factory. Each inner assignment completes before the outer factory receives its
     * result.
     */
    private void initialize(final CloseRegisterActivitySubcomponentBuilder builder) {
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
      // Memoized cash counting view model with no inputs.
      this.cashCountingViewModelProvider = DoubleCheck.provider(CashCountingViewModel_Factory.create());
      // Writer factory, then the interactor factory, then the two view models that capture it; the
      // order has the same reason as in the manual transaction subcomponent.
      this.transactionToFileProvider = TransactionToFile_Factory.create(
              DaggerApplicationComponent.this.providesBackupFolderProvider,
              DaggerApplicationComponent.this.providesTenantIdProvider,
              DaggerApplicationComponent.this.providesCashPeriodIdProvider,
              DaggerApplicationComponent.this.providesLoggerProvider);
      this.specialTransactionsInteractorProvider = SpecialTransactionsInteractor_Factory.create(
              DaggerApplicationComponent.this.provideUserProvider, DaggerApplicationComponent.this.provideTimestampProvider, transactionToFileProvider);
      // Memoized; close register's special transactions fragment reads it.
      this.provideSpecialTransactionsViewModelProvider = DoubleCheck.provider(ViewModelModule_ProvideSpecialTransactionsViewModelFactory.create(builder.viewModelModule,
              specialTransactionsInteractorProvider));
      // Memoized invoice view model for this graph's special transactions and down payment
      // fragments.
      this.provideInvoiceViewModelProvider = DoubleCheck.provider(ViewModelModule_ProvideInvoiceViewModelFactory.create(builder.viewModelModule,
              DaggerApplicationComponent.this.providesInvoiceModelProvider, specialTransactionsInteractorProvider));
    }

    @Override
    public void inject(CloseRegisterActivity activity) {
      injectCloseRegisterActivity(activity);
    }

    /**
     * Six members. The view model and report view model are memoized here; the interactor and
     * logout interactor are new per injection.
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
     * Requires a seeded cash counting fragment before build.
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
      private CashCountingFragmentSubcomponentImpl(
          CashCountingFragmentSubcomponentBuilder builder) { }

      @Override
      public void inject(CashCountingFragment fragment) {
        injectCashCountingFragment(fragment);
      }

      /**
       * The cash counting fragment shares the report view model with the activity.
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

    /**
     * Requires a seeded final report fragment before build.
     */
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

    private final class FinalReportFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideZReportFragment.FinalReportFragmentSubcomponent {
      private FinalReportFragmentSubcomponentImpl(FinalReportFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FinalReportFragment fragment) {
        injectFinalReportFragment(fragment);
      }

      /**
       * Gets the same report view model as the X report fragment.
       */
      private FinalReportFragment injectFinalReportFragment(FinalReportFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());
        FinalReportFragment_MembersInjector.injectViewModel(instance, reportViewModelProvider.get());
        return instance;
      }
    }

    /**
     * Requires a seeded X report fragment before build.
     */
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

    private final class XReportFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideXReportFragment.XReportFragmentSubcomponent {
      private XReportFragmentSubcomponentImpl(XReportFragmentSubcomponentBuilder builder) { }

      @Override
      public void inject(XReportFragment fragment) {
        injectXReportFragment(fragment);
      }

      /**
       * Child fragments go through the activity's five-entry map.
       */
      private XReportFragment injectXReportFragment(XReportFragment instance) {
        DaggerFragment_MembersInjector.injectChildFragmentInjector(
            instance, CloseRegisterActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfFragment());

        XReportFragment_MembersInjector.injectViewModel(instance, reportViewModelProvider.get());
        return instance;
      }
    }

    /**
     * Requires a seeded fragment before build.
     */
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

    private final class FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl
        implements FragmentSubModule_ProvideSpecialTransactionsFragment
            .SpecialTransactionsFragmentSubcomponent {
      private FSM_PSTF_SpecialTransactionsFragmentSubcomponentImpl(
          FSM_PSTF_SpecialTransactionsFragmentSubcomponentBuilder builder) { }

      @Override
      public void inject(SpecialTransactionsFragment fragment) {
        injectSpecialTransactionsFragment(fragment);
      }

      /**
       * Uses the close register graph's own special transactions and invoice view models, separate
       * from those in a manual transaction activity.
       */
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

    /**
     * Requires a seeded down payment fragment before build.
     */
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
       * New interactor per injection, with its file writer from the enclosing close register
       * subcomponent.
       */
      private DownPaymentInteractor getDownPaymentInteractor() {
        return new DownPaymentInteractor(
            DaggerApplicationComponent.this.provideRetailerProvider.get(),
            DaggerApplicationComponent.this.provideTransactionEngineProvider.get(),
            DaggerApplicationComponent.this.providesInvoiceModelProvider.get(),
            CloseRegisterActivitySubcomponentImpl.this.getTransactionToFile());
      }

      private DownPaymentViewModel getDownPaymentViewModel() {
        return new DownPaymentViewModel(getDownPaymentInteractor());
      }

      /**
       * Six members, matching the manual transaction version but with this graph's invoice view
       * model.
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

  // Defaults the view model module, then requires the seed.
  private final class CloseRegisterActivitySubcomponentBuilder
      extends CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
          .CloseRegisterActivitySubcomponent.Builder {
    private CloseRegisterActivity seedInstance;

    private ViewModelModule viewModelModule;

    @Override
    public CloseRegisterActivityProvider_ProvideCloseRegisterActivityInjector
        .CloseRegisterActivitySubcomponent
        build() {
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
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * One card payment component serves several checkout and status activities. Every activity
   * injected by the same instance shares its three memoized interactors.
   *
   * Card-payment scope. Only this class can supply the cancel, return and reconciliation
   * interactors, so every screen that needs them is injected here rather than in the outer
   * component.
   */
  private final class CardPaymentComponentImpl implements CardPaymentComponent {
    private Provider<CardPaymentCancelInteractor> providesCardPaymentCancelInteractorProvider;

    private Provider<CardPaymentReturnInteractor> providesCardPaymentReturnInteractorProvider;

    private Provider<ReconciliationInteractor> providesReconciliationInteractorProvider;

    /**
     * Assigned from the builder at the end of initialize; cardPayment() reads it at call time.
     */
    private CardPaymentModule cardPaymentModule;

    private CardPaymentComponentImpl(CardPaymentComponentBuilder builder) {

      initialize(builder);
    }

    /**
     * The three interactors take identical inputs: the outer application state, the unmemoized Zvt
     * factory and the config repository.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final CardPaymentComponentBuilder builder) {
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
      this.cardPaymentModule = builder.cardPaymentModule;
    }

    /**
     * Fresh terminal per call over the shared application state.
     */
    private RennetroPaymentTerminal getRennetroPaymentTerminal() {
      return new RennetroPaymentTerminal(
          DaggerApplicationComponent.this.provideApplicationStateProvider.get(),
          DaggerApplicationComponent.this.getZvtConfigRepository(),
          ApplicationModule_ProvideZvtFactory.proxyProvideZvt(
              DaggerApplicationComponent.this.applicationModule));
    }

    /**
     * The navigator is constructed directly from the config repository, unlike in the
     * ProductsActivity subcomponent, which asks ProductsModule.
     */
    private CustomerNavigator getCustomerNavigator() {
      return new CustomerNavigator(
          DaggerApplicationComponent.this.provideConfigRepositoryProvider.get());
    }

    /**
     * New writer per call; the cash period id comes from a direct module call.
     */
    private TransactionToFile getTransactionToFile() {
      return new TransactionToFile(
          DaggerApplicationComponent.this.providesBackupFolderProvider.get(),
          DaggerApplicationComponent.this.providesTenantIdProvider.get(),
          DaggerApplicationComponent.this.applicationModule.providesCashPeriodId(),
          LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(
              DaggerApplicationComponent.this.loggingModule));
    }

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

    /**
     * Public, so callers can also get a card payment outside injection. Each call asks the module
     * again with a Zvt, a context-free logger and a logger obtained fresh, so each activity below
     * gets the result of a separate module call.
     */
    @Override
    public CardPayment cardPayment() {
      return CardPaymentModule_ProvidesCardPaymentFactory.proxyProvidesCardPayment(cardPaymentModule, ApplicationModule_ProvideZvtFactory.proxyProvideZvt(DaggerApplicationComponent.this.applicationModule), DaggerApplicationComponent.this.getLogglyLoggerContextFree(), LoggingModule_ProvidesLoggerFactory.proxyProvidesLogger(DaggerApplicationComponent.this.loggingModule));
    }

    /**
     * Six members, including the memoized tenant id.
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
     * Eight members.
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
     * Card payment and a new writer.
     */
    private SplitPaymentCheckoutActivity injectSplitPaymentCheckoutActivity(
        SplitPaymentCheckoutActivity instance) {
      SplitPaymentCheckoutActivity_MembersInjector.injectCardPayment(instance, cardPayment());
      SplitPaymentCheckoutActivity_MembersInjector.injectTransactionToFile(instance, getTransactionToFile());
      return instance;
    }

    /**
     * Five members.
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
     * Four members.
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
     * The same seven members as in the ProductsActivity subcomponent, except that the navigator is
     * constructed directly.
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
     * The only screen injected with the three memoized interactors.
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
      IntermediateStatusActivity_MembersInjector.injectLoggly(instance, DaggerApplicationComponent.this.getLogglyLoggerContextFree());
      return instance;
    }

    /**
     * Ten members.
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


  // No setter for the card interactor module is defined here, so build creates a new one; the card
  // payment module also defaults when not set.
  private final class CardPaymentComponentBuilder implements CardPaymentComponent.Builder {
    private CardPaymentModule cardPaymentModule;

    private CardInteractorModule cardInteractorModule;

    @Override
    public CardPaymentComponentBuilder cardPaymentModule(
        CardPaymentModule cardPaymentModule) {
      this.cardPaymentModule = Preconditions.checkNotNull(cardPaymentModule);
      return this;
    }

    @Override
    public CardPaymentComponent build() {
      if (cardPaymentModule == null) {
        this.cardPaymentModule = new CardPaymentModule();
      }
      if (cardInteractorModule == null) {
        this.cardInteractorModule = new CardInteractorModule();
      }
      return new CardPaymentComponentImpl(this);
    }
  }

  // Requires a seeded sync before build.
  private final class BackupFileUploadSyncSubcomponentBuilder
      extends SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.Builder {
    private BackupFileUploadSync seedInstance;

    @Override
    public void seedInstance(BackupFileUploadSync sync) {
      this.seedInstance = Preconditions.checkNotNull(sync);
    }

    @Override
    public SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BackupFileUploadSync.class.getCanonicalName() + " must be set");
      }
      return new BackupFileUploadSyncSubcomponentImpl(this);
    }
  }

  // Stateless backup sync subcomponent.
  private final class BackupFileUploadSyncSubcomponentImpl
      implements SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent {
    private BackupFileUploadSyncSubcomponentImpl(
        BackupFileUploadSyncSubcomponentBuilder builder) {

    }

    @Override
    public void inject(BackupFileUploadSync sync) {
      injectBackupFileUploadSync(sync);
    }

    /**
     * The same six members as the outer direct inject method, from the same memoized providers.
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

  // Holds nine module slots until build; it is static, so it carries no component state.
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

    private Builder() {
    }

    /**
     * Each setter rejects null with NullPointerException and returns the builder for chaining.
     */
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
     * Two modules are required: build throws IllegalStateException when the application or printer
     * module is missing, and the other seven are created with default constructors when absent.
     * Example: builder().applicationModule(a).printerModule(p).build() gets new login network,
     * logging, checkout, transaction management, sync, SumUp and settings modules.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (loginNetworkModule == null) {
        this.loginNetworkModule = new LoginNetworkModule();
      }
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
      // The constructor runs initialize, so the component is fully wired when returned.
      return new DaggerApplicationComponent(this);
    }
  }
}
