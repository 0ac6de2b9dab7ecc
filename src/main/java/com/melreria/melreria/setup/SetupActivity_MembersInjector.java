/*
 * Fills SetupActivity's viewModel and syncReceiver fields from two providers. injectMembers
 * resolves each provider once per call and assigns the result directly to the field, so the
 * activity must not read those fields before injection. The two static inject methods let a
 * component set either field on its own.
 */
package com.melreria.melreria.setup;

import com.melreria.melreria.sync.SyncResultReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {
  private final Provider<SetupViewModel> viewModelProvider;

  private final Provider<SyncResultReceiver> syncReceiverProvider;

  public SetupActivity_MembersInjector(Provider<SetupViewModel> viewModelProvider,
      Provider<SyncResultReceiver> syncReceiverProvider) {
    this.viewModelProvider = viewModelProvider;
    this.syncReceiverProvider = syncReceiverProvider;
  }

  public static MembersInjector<SetupActivity> create(Provider<SetupViewModel> viewModelProvider,
      Provider<SyncResultReceiver> syncReceiverProvider) {
    return new SetupActivity_MembersInjector(viewModelProvider, syncReceiverProvider);
  }

  @Override
  public void injectMembers(SetupActivity instance) {
    // The view model is assigned before the sync receiver provider is even asked. If that provider
    // throws, viewModel stays set while syncReceiver does not.
    injectViewModel(instance, viewModelProvider.get());
    injectSyncReceiver(instance, syncReceiverProvider.get());
  }

  public static void injectViewModel(SetupActivity instance, SetupViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectSyncReceiver(SetupActivity instance, SyncResultReceiver syncReceiver) {
    instance.syncReceiver = syncReceiver;
  }
}
