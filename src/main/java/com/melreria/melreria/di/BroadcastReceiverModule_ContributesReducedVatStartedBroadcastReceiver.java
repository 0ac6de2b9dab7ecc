/*
 * Declares the injection route for ReducedVatStartedBroadcastReceiver: a subcomponent scoped to
 * that receiver whose builder is entered into the injector factory map under the receiver's class.
 * Injecting the receiver then resolves through this entry.
 */
package com.melreria.melreria.di;

import android.content.BroadcastReceiver;

import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.BroadcastReceiverKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver.ReducedVatStartedBroadcastReceiverSubcomponent.class)
public abstract class BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver {
  private BroadcastReceiverModule_ContributesReducedVatStartedBroadcastReceiver() {
  }

  @Subcomponent
  public interface ReducedVatStartedBroadcastReceiverSubcomponent extends AndroidInjector<ReducedVatStartedBroadcastReceiver> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ReducedVatStartedBroadcastReceiver> {
    }
  }

  @Binds
  @IntoMap
  @BroadcastReceiverKey(ReducedVatStartedBroadcastReceiver.class)
  abstract AndroidInjector.Factory<? extends BroadcastReceiver> bindAndroidInjectorFactory(ReducedVatStartedBroadcastReceiverSubcomponent.Builder builder);
}
