/*
 * Writes the two backup helpers into QualityCheckIntentService, taking each from its own Provider.
 * injectMembers asks each provider once per call and assigns the results through static helpers.
 * Those helpers set the fields directly, which works because protected fields are visible within
 * the same package.
 */
package com.melreria.melreria.sync.qualitycheck;

import com.melreria.melreria.sync.backup.CashLedgerToFile;
import com.melreria.melreria.sync.backup.CashPeriodToFile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QualityCheckIntentService_MembersInjector implements MembersInjector<QualityCheckIntentService> {
    private final Provider<CashPeriodToFile> cashPeriodToFileProvider;

    private final Provider<CashLedgerToFile> cashLedgerToFileProvider;

    public QualityCheckIntentService_MembersInjector(Provider<CashPeriodToFile> cashPeriodToFileProvider, Provider<CashLedgerToFile> cashLedgerToFileProvider) {
        this.cashPeriodToFileProvider = cashPeriodToFileProvider;
        this.cashLedgerToFileProvider = cashLedgerToFileProvider;
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static MembersInjector<QualityCheckIntentService> create(Provider<CashPeriodToFile> cashPeriodToFileProvider, Provider<CashLedgerToFile> cashLedgerToFileProvider) {
        return new QualityCheckIntentService_MembersInjector(cashPeriodToFileProvider, cashLedgerToFileProvider);
    }

    @Override
    public void injectMembers(QualityCheckIntentService instance) {
        // Each call fetches new values from the providers; whether they are new or shared objects
        // depends on how the providers are bound.
        injectCashPeriodToFile(instance, cashPeriodToFileProvider.get());
        injectCashLedgerToFile(instance, cashLedgerToFileProvider.get());
    }

    public static void injectCashPeriodToFile(QualityCheckIntentService instance, CashPeriodToFile cashPeriodToFile) {
        instance.cashPeriodToFile = cashPeriodToFile;
    }

    public static void injectCashLedgerToFile(QualityCheckIntentService instance, CashLedgerToFile cashLedgerToFile) {
        instance.cashLedgerToFile = cashLedgerToFile;
    }
}
