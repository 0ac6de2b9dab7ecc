/*
 * Fills ActivityLogin's three @Inject fields, the application state, the logger and the login
 * users interactor, from providers. injectMembers takes one value from each provider, in that
 * order, and assigns it. Each static inject method sets a single field and can be used on its own.
 * The fields are assigned directly, which works because they are protected and this class is in
 * the activity's package. They must be filled before ActivityLogin's onCreate builds its presenter
 * from the logger and the interactor.
 */
package com.melreria.melreria.login;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityLogin_MembersInjector implements MembersInjector<ActivityLogin> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LoginUsersInteractor> loginUsersInteractorProvider;

  public ActivityLogin_MembersInjector(Provider<ApplicationState> appStateProvider,
      Provider<Logger> loggerProvider,
      Provider<LoginUsersInteractor> loginUsersInteractorProvider) {
    this.appStateProvider = appStateProvider;
    this.loggerProvider = loggerProvider;
    this.loginUsersInteractorProvider = loginUsersInteractorProvider;
  }

  public static MembersInjector<ActivityLogin> create(Provider<ApplicationState> appStateProvider,
      Provider<Logger> loggerProvider,
      Provider<LoginUsersInteractor> loginUsersInteractorProvider) {
    return new ActivityLogin_MembersInjector(appStateProvider, loggerProvider, loginUsersInteractorProvider);
  }

  @Override
  public void injectMembers(ActivityLogin instance) {
    injectAppState(instance, appStateProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectLoginUsersInteractor(instance, loginUsersInteractorProvider.get());
  }

  public static void injectAppState(ActivityLogin instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectLogger(ActivityLogin instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectLoginUsersInteractor(ActivityLogin instance,
      LoginUsersInteractor loginUsersInteractor) {
    instance.loginUsersInteractor = loginUsersInteractor;
  }
}
