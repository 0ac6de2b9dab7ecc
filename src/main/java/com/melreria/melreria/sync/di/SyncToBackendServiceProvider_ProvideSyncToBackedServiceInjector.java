/*
 * Registers an injector for SyncToBackendService: its subcomponent builder is placed into a map
 * keyed by SyncToBackendService.class, so injection finds it by the service's class. The
 * subcomponent is marked SyncScope, so bindings with that scope are shared within each
 * subcomponent instance.
 */
package com.melreria.melreria.sync.di;

import android.app.Service;

import com.melreria.melreria.sync.SyncToBackendService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
    SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector.SyncToBackendServiceSubcomponent.class
)
public abstract class SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector {
  /**
   * Private so this module class is never created and only supplies its declarations.
   */
  private SyncToBackendServiceProvider_ProvideSyncToBackedServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(SyncToBackendService.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(
      SyncToBackendServiceSubcomponent.Builder builder);

  @Subcomponent
  @SyncScope
  public interface SyncToBackendServiceSubcomponent extends AndroidInjector<SyncToBackendService> {
    @Subcomponent.Builder
    public abstract class Builder extends AndroidInjector.Builder<SyncToBackendService> {
    }
  }
}
