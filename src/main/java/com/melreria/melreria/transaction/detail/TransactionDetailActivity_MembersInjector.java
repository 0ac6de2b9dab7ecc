/*
 * Sets TransactionDetailActivity's presenter field from a Provider. injectMembers takes one
 * presenter per call and assigns it through the static injectPresenter, which writes the protected
 * field directly from the same package. The activity cannot use presenter until this has run,
 * which is why onCreate injects before it binds its view holders.
 */
package com.melreria.melreria.transaction.detail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionDetailActivity_MembersInjector implements MembersInjector<TransactionDetailActivity> {
    private final Provider<TransactionDetailPresenter> presenterProvider;

    public TransactionDetailActivity_MembersInjector(Provider<TransactionDetailPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<TransactionDetailActivity> create(Provider<TransactionDetailPresenter> provider) {
        return new TransactionDetailActivity_MembersInjector(provider);
    }

    public void injectMembers(TransactionDetailActivity transactionDetailActivity) {
        injectPresenter(transactionDetailActivity, this.presenterProvider.get());
    }

    public static void injectPresenter(TransactionDetailActivity transactionDetailActivity, TransactionDetailPresenter transactionDetailPresenter) {
        transactionDetailActivity.presenter = transactionDetailPresenter;
    }
}
