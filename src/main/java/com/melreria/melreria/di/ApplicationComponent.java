/*
 * Declares the application-wide Dagger graph. The listed modules contribute bindings, and the
 * inject methods fill the @Inject members of objects that are constructed elsewhere. The builder
 * methods open child components that can see these bindings. An instance of this interface must
 * exist before any of its inject or builder methods can be called, so it has to be set up before
 * any listed target asks for injection.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.appversion.InstallUpdateDialog;
import com.melreria.melreria.appversion.UpdateWarningDialog;
import com.melreria.melreria.cashperiod.di.CloseRegisterActivityProvider;
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider;
import com.melreria.melreria.commons.menu.MenuBar;
import com.melreria.melreria.customer.di.CustomerComponent;
import com.melreria.melreria.home.di.ProductsActivityProvider;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.payment.di.CardPaymentComponent;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.product.di.ProductManagementActivityProvider;
import com.melreria.melreria.settings.di.SettingsActivityProvider;
import com.melreria.melreria.setup.di.SetupActivityProvider;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sync.SyncFromBackendService;
import com.melreria.melreria.sync.SyncTriggerShortInterval;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.melreria.sync.di.SyncModule;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider;
import com.melreria.melreria.sync.qualitycheck.QualityCheckIntentService;
import com.melreria.melreria.transaction.cart.di.ShoppingCartComponent;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoicePaymentView;
import com.melreria.melreria.transaction.checkout.split.CheckoutSplitPaymentView;
import com.melreria.melreria.transaction.confirmation.FragmentConfirmationSplitPayment;
import com.melreria.melreria.transaction.di.TransactionManagementModule;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider;
import com.melreria.melreria.tse.dialog.TseReminderDialog;
import com.melreria.melreria.view_components.RennetroActionBar;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                ApplicationModule.class,
                CloseRegisterActivityProvider.class,
                ProductsActivityProvider.class,
                SettingsActivityProvider.class,
                ProductManagementActivityProvider.class,
                SpecialTransactionActivityProvider.class,
                SetupActivityProvider.class,
                LoginNetworkModule.class,
                PrinterModule.class,
                CheckoutModule.class,
                SyncModule.class,
                OpenCashPeriodActivityProvider.class,
                LoggingModule.class,
                SumUpModule.class,
                SyncToBackendServiceProvider.class,
                TransactionManagementModule.class,
                SumUpAndroidComponentProvider.class,
                BroadcastReceiverModule.class
        }
)
public interface ApplicationComponent {

    // Members injection only: the argument is already constructed, and its @Inject fields or
    // methods are filled from this graph; calling this again on the same object assigns them
    // again.
    void inject(ApplicationState applicationState);

    void inject(InstallUpdateDialog installUpdateDialog);

    void inject(UpdateWarningDialog updateWarningDialog);

    void inject(MenuBar menuBar);

    void inject(ActivityLogin activityLogin);

    void inject(SyncFromBackendService syncFromBackendService);

    void inject(QualityCheckIntentService qualityCheckIntentService);

    void inject(SyncTriggerShortInterval syncTriggerShortInterval);

    void inject(BackupFileUploadSync backupFileUploadSync);

    void inject(CheckoutInvoicePaymentView checkoutInvoicePaymentView);

    void inject(CheckoutSplitPaymentView checkoutSplitPaymentView);

    void inject(FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment);

    void inject(TseReminderDialog tseReminderDialog);

    void inject(RennetroActionBar rennetroActionBar);

    // Returning a subcomponent builder from here makes CustomerComponent a child of this
    // component, so its modules can depend on any binding declared above, and each built child is
    // a separate instance.
    CustomerComponent.Builder customerComponentBuilder();

    // Same parent and child relationship as above, for CardPaymentComponent.
    CardPaymentComponent.Builder cardPaymentBuilder();

    // Same parent and child relationship again, for ShoppingCartComponent.
    ShoppingCartComponent.Builder shoppingCartComponentBuilder();

}
