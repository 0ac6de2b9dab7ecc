/*
 * Registers how a ReducedVatFinishedBroadcastReceiver gets its dependencies. The module declares a
 * subcomponent for that receiver and binds its builder into the map of injector factories keyed by
 * receiver class. A DispatchingAndroidInjector looks it up there when the receiver asks to be
 * injected.
 */
package com.melreria.melreria.di;

import android.content.BroadcastReceiver;

import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.BroadcastReceiverKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver.ReducedVatFinishedBroadcastReceiverSubcomponent.class)
public abstract class BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver {
  /**
   * The private constructor keeps the module from being instantiated; its only binding is
   * abstract.
   */
  private BroadcastReceiverModule_ContributesReducedVatFinishedBroadcastReceiver() {
  }

  @Subcomponent
  public interface ReducedVatFinishedBroadcastReceiverSubcomponent extends AndroidInjector<ReducedVatFinishedBroadcastReceiver> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ReducedVatFinishedBroadcastReceiver> {
    }
  }

  @Binds
  @IntoMap
  @BroadcastReceiverKey(ReducedVatFinishedBroadcastReceiver.class)
  abstract AndroidInjector.Factory<? extends BroadcastReceiver> bindAndroidInjectorFactory(ReducedVatFinishedBroadcastReceiverSubcomponent.Builder builder);
}
