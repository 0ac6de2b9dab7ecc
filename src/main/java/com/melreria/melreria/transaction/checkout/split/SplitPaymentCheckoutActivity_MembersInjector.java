/*
 * Fills the two injected fields of SplitPaymentCheckoutActivity for Dagger. The injector keeps one
 * provider per field. Each injectMembers call takes a fresh value from each provider and writes it
 * straight into the protected field. The static inject methods can also set a single field on
 * their own.
 */
package com.melreria.melreria.transaction.checkout.split;

import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.sync.backup.TransactionToFile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplitPaymentCheckoutActivity_MembersInjector implements MembersInjector<SplitPaymentCheckoutActivity> {
    private final Provider<CardPayment> cardPaymentProvider;

    private final Provider<TransactionToFile> transactionToFileProvider;

    public SplitPaymentCheckoutActivity_MembersInjector(Provider<CardPayment> cardPaymentProvider, Provider<TransactionToFile> transactionToFileProvider) {
        this.cardPaymentProvider = cardPaymentProvider;
        this.transactionToFileProvider = transactionToFileProvider;
    }

    public static MembersInjector<SplitPaymentCheckoutActivity> create(Provider<CardPayment> cardPaymentProvider, Provider<TransactionToFile> transactionToFileProvider) {
        return new SplitPaymentCheckoutActivity_MembersInjector(cardPaymentProvider, transactionToFileProvider);
    }

    @Override
    public void injectMembers(SplitPaymentCheckoutActivity instance) {
        // Each call asks the providers again, so the provider's own scoping decides whether
        // instances are shared.
        injectCardPayment(instance, cardPaymentProvider.get());
        injectTransactionToFile(instance, transactionToFileProvider.get());
    }

    public static void injectCardPayment(SplitPaymentCheckoutActivity instance, CardPayment cardPayment) {
        instance.cardPayment = cardPayment;
    }

    public static void injectTransactionToFile(SplitPaymentCheckoutActivity instance, TransactionToFile transactionToFile) {
        instance.transactionToFile = transactionToFile;
    }
}
