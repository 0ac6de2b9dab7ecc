/*
 * Supplies bindings for the cash period screens: the cash period returned by
 * CashPeriodRepository.getLast under a name qualifier, and two view models built from injected
 * dependencies.
 */
package com.melreria.melreria.cashperiod.di;

import android.content.Context;

import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor;
import com.melreria.melreria.transaction.manual.SpecialTransactionsViewModel;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/** provider module for cashperiod view models */
@Module
public class ViewModelModule {

    /**
     * This binding is unscoped, so getLast runs again for every injection that asks for it.
     * Injection points must use exactly the same name, "Last closed", or the binding won't match.
     */
    @Provides
    @Named("Last closed")
    public CashPeriod provideCashPeriod(Context context){
        return CashPeriodRepository.getLast(context);
    }

    /**
     * Scoped, so one instance is kept per CashPeriodScope subcomponent, and the activity and its
     * child fragments share it.
     */
    @CashPeriodScope
    @Provides
    public SpecialTransactionsViewModel provideSpecialTransactionsViewModel(SpecialTransactionsInteractor specialTransactionsInteractor){
        return new SpecialTransactionsViewModel(specialTransactionsInteractor);
    }

    /**
     * Also scoped, so each scoped subcomponent creates it once, from the same interactor and model
     * it would inject elsewhere.
     */
    @CashPeriodScope
    @Provides
    public InvoiceViewModel provideInvoiceViewModel(InvoiceModel invoiceModel, SpecialTransactionsInteractor specialTransactionsInteractor){
        return new InvoiceViewModel(invoiceModel, specialTransactionsInteractor);
    }
}
