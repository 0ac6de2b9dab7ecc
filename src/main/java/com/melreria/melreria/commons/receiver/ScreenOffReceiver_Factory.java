/*
 * Dagger factory that creates a ScreenOffReceiver around a LogOutInteractor. get resolves the
 * provider on each call and builds a new receiver. newScreenOffReceiver does the same with an
 * interactor the caller already holds.
 */
package com.melreria.melreria.commons.receiver;

import com.melreria.melreria.commons.LogOutInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenOffReceiver_Factory implements Factory<ScreenOffReceiver> {
  private final Provider<LogOutInteractor> logOutInteractorProvider;

  public ScreenOffReceiver_Factory(Provider<LogOutInteractor> logOutInteractorProvider) {
    this.logOutInteractorProvider = logOutInteractorProvider;
  }

  @Override
  public ScreenOffReceiver get() {
    return provideInstance(logOutInteractorProvider);
  }

  public static ScreenOffReceiver provideInstance(
      Provider<LogOutInteractor> logOutInteractorProvider) {
    return new ScreenOffReceiver(logOutInteractorProvider.get());
  }

  /**
   * Only stores the provider; nothing is resolved until get is called.
   */
  public static ScreenOffReceiver_Factory create(
      Provider<LogOutInteractor> logOutInteractorProvider) {
    return new ScreenOffReceiver_Factory(logOutInteractorProvider);
  }

  public static ScreenOffReceiver newScreenOffReceiver(LogOutInteractor logOutInteractor) {
    return new ScreenOffReceiver(logOutInteractor);
  }
}
