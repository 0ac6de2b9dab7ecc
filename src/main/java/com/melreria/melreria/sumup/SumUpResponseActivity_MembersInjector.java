/*
 * Fills the six injected fields of SumUpResponseActivity for Dagger. injectMembers calls each
 * provider once and assigns the value through a static setter that writes the package-visible
 * field directly. The setters can also be called one at a time, and create builds the injector
 * from the same six providers in constructor order.
 */
package com.melreria.melreria.sumup;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SumUpResponseActivity_MembersInjector implements MembersInjector<SumUpResponseActivity> {
    private final Provider<CardPayment> cardPaymentProvider;

    private final Provider<Logger> loggerProvider;

    private final Provider<SumUpTokenHandler> tokenHandlerProvider;

    private final Provider<SumUpInteractor> sumUpInteractorProvider;

    private final Provider<SumUpConfigRepository> configRepositoryProvider;

    private final Provider<Long> tenantIdProvider;

    public SumUpResponseActivity_MembersInjector(Provider<CardPayment> cardPaymentProvider,
                                                 Provider<Logger> loggerProvider,
                                                 Provider<SumUpTokenHandler> tokenHandlerProvider,
                                                 Provider<SumUpInteractor> sumUpInteractorProvider,
                                                 Provider<SumUpConfigRepository> configRepositoryProvider,
                                                 Provider<Long> tenantIdProvider) {
        this.cardPaymentProvider = cardPaymentProvider;
        this.loggerProvider = loggerProvider;
        this.tokenHandlerProvider = tokenHandlerProvider;
        this.sumUpInteractorProvider = sumUpInteractorProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.tenantIdProvider = tenantIdProvider;
    }

    /**
     * Same as the constructor; each argument is stored in the field of matching type.
     */
    public static MembersInjector<SumUpResponseActivity> create(Provider<CardPayment> cardPaymentProvider,
            Provider<Logger> loggerProvider, Provider<SumUpTokenHandler> tokenHandlerProvider,
            Provider<SumUpInteractor> sumUpInteractorProvider,
            Provider<SumUpConfigRepository> configRepositoryProvider,
            Provider<Long> tenantIdProvider) {
        return new SumUpResponseActivity_MembersInjector(cardPaymentProvider, loggerProvider,
                tokenHandlerProvider, sumUpInteractorProvider, configRepositoryProvider,
                tenantIdProvider);
    }

    @Override
    public void injectMembers(SumUpResponseActivity instance) {
        // Each provider is called once per activity, in this fixed order; a provider that returns
        // new objects gives each activity its own instance.
        injectCardPayment(instance, cardPaymentProvider.get());
        injectLogger(instance, loggerProvider.get());
        injectTokenHandler(instance, tokenHandlerProvider.get());
        injectSumUpInteractor(instance, sumUpInteractorProvider.get());
        injectConfigRepository(instance, configRepositoryProvider.get());
        // tenantId is a boxed Long and is assigned without unboxing, so a null from its provider
        // is stored unchanged.
        injectTenantId(instance, tenantIdProvider.get());
    }

    /**
     * Writes the field directly, which works only because the activity's injected fields are
     * package-visible and this class is in the same package.
     */
    public static void injectCardPayment(SumUpResponseActivity instance, CardPayment cardPayment) {
        instance.cardPayment = cardPayment;
    }

    public static void injectLogger(SumUpResponseActivity instance, Logger logger) {
        instance.logger = logger;
    }

    public static void injectTokenHandler(SumUpResponseActivity instance,
            SumUpTokenHandler tokenHandler) {
        instance.tokenHandler = tokenHandler;
    }

    public static void injectSumUpInteractor(SumUpResponseActivity instance,
            SumUpInteractor sumUpInteractor) {
        instance.sumUpInteractor = sumUpInteractor;
    }

    public static void injectConfigRepository(SumUpResponseActivity instance,
            SumUpConfigRepository configRepository) {
        instance.configRepository = configRepository;
    }

    public static void injectTenantId(SumUpResponseActivity instance, Long tenantId) {
        instance.tenantId = tenantId;
    }
}
