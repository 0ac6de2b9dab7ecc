/*
 * Dagger factory for SyncResultReceiver: get pulls a SetupViewModel from the provider and
 * constructs a new receiver with it. The static helpers let the receiver be built with or without
 * a provider.
 */
package com.melreria.melreria.sync;

import com.melreria.melreria.setup.SetupViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncResultReceiver_Factory implements Factory<SyncResultReceiver> {
  private final Provider<SetupViewModel> viewModelProvider;

  public SyncResultReceiver_Factory(Provider<SetupViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public SyncResultReceiver get() {
    // Each call constructs a new receiver; any sharing within the setup scope has to come from the
    // component that holds this factory.
    return provideInstance(viewModelProvider);
  }

  public static SyncResultReceiver provideInstance(Provider<SetupViewModel> viewModelProvider) {
    return new SyncResultReceiver(viewModelProvider.get());
  }

  public static SyncResultReceiver_Factory create(Provider<SetupViewModel> viewModelProvider) {
    return new SyncResultReceiver_Factory(viewModelProvider);
  }

  /**
   * Takes the view model directly, skipping the provider.
   */
  public static SyncResultReceiver newSyncResultReceiver(SetupViewModel viewModel) {
    return new SyncResultReceiver(viewModel);
  }
}
