/*
 * Declares the Dagger component for tests. It joins TestApplicationModule with the
 * activity-provider, network, printer, checkout, logging, SumUp, sync, transaction and
 * broadcast-receiver modules into one @Singleton graph, so @Singleton bindings such as
 * HttpServiceClient are held once per component instance. Application-level bindings come from
 * TestApplicationModule while the other modules are reused as they are, so a test changes those
 * bindings in that one module.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.di.CloseRegisterActivityProvider;
import com.melreria.melreria.cashperiod.di.OpenCashPeriodActivityProvider;
import com.melreria.melreria.di.BroadcastReceiverModule;
import com.melreria.melreria.di.LoggingModule;
import com.melreria.melreria.di.LoginNetworkModule;
import com.melreria.melreria.home.di.ProductsActivityProvider;
import com.melreria.melreria.printer.di.PrinterModule;
import com.melreria.melreria.product.di.ProductManagementActivityProvider;
import com.melreria.melreria.settings.di.SettingsActivityProvider;
import com.melreria.melreria.setup.di.SetupActivityProvider;
import com.melreria.melreria.sumup.di.SumUpAndroidComponentProvider;
import com.melreria.melreria.sumup.di.SumUpModule;
import com.melreria.melreria.sync.di.SyncToBackendServiceProvider;
import com.melreria.melreria.transaction.checkout.di.CheckoutModule;
import com.melreria.melreria.transaction.di.TransactionManagementModule;
import com.melreria.melreria.transaction.manual.di.SpecialTransactionActivityProvider;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Application component for tests, built with the TestApplicationModule.
 */
@Singleton
@Component(
        modules = {
                TestApplicationModule.class,
                CloseRegisterActivityProvider.class,
                ProductsActivityProvider.class,
                SettingsActivityProvider.class,
                ProductManagementActivityProvider.class,
                SpecialTransactionActivityProvider.class,
                SetupActivityProvider.class,
                LoginNetworkModule.class,
                PrinterModule.class,
                CheckoutModule.class,
                OpenCashPeriodActivityProvider.class,
                LoggingModule.class,
                SumUpModule.class,
                SyncToBackendServiceProvider.class,
                TransactionManagementModule.class,
                SumUpAndroidComponentProvider.class,
                BroadcastReceiverModule.class
        }
)
public interface TestApplicationComponent {

    // Fills the injectable members of the given ApplicationState from this graph. It must be
    // called before those members are read, because nothing in the component injects the object by
    // itself.
    void injectApplication(ApplicationState applicationState);

}
