/*
 * Dagger factory that creates a LogOutInteractor from an ApplicationState and a
 * UserAnalyticsModel, either through providers or from ready instances.
 */
package com.melreria.melreria.commons;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.analytics.user.model.UserAnalyticsModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogOutInteractor_Factory implements Factory<LogOutInteractor> {
    private final Provider<ApplicationState> appStateProvider;
    private final Provider<UserAnalyticsModel> analyticsModelProvider;

    public LogOutInteractor_Factory(Provider<ApplicationState> appStateProvider, Provider<UserAnalyticsModel> analyticsModelProvider) {
        this.appStateProvider = appStateProvider;
        this.analyticsModelProvider = analyticsModelProvider;
    }

    @Override
    public LogOutInteractor get() {
        // Each get call creates a new interactor and reads fresh values from both providers; no
        // instance is kept.
        return provideInstance(appStateProvider,analyticsModelProvider);
    }

    public static LogOutInteractor provideInstance(Provider<ApplicationState> appStateProvider, Provider<UserAnalyticsModel> analyticsModelProvider) {
        return new LogOutInteractor(appStateProvider.get(), analyticsModelProvider.get());
    }

    /**
     * Wraps the providers without resolving them; their values are read only when get runs.
     */
    public static LogOutInteractor_Factory create(Provider<ApplicationState> appStateProvider, Provider<UserAnalyticsModel> analyticsModelProvider) {
        return new LogOutInteractor_Factory(appStateProvider, analyticsModelProvider);
    }

    /**
     * Creates the interactor directly from instances already at hand, with no providers involved.
     */
    public static LogOutInteractor newLogOutInteractor(ApplicationState appState, UserAnalyticsModel analyticsModel) {
        return new LogOutInteractor(appState, analyticsModel);
    }
}
