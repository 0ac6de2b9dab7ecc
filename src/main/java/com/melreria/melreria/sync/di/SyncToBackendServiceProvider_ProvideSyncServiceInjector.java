/*
 * Registers an injector for SyncService by putting its subcomponent builder into a map keyed by
 * SyncService.class, which injection searches by the service's class. Unlike the other sync
 * injectors, this subcomponent has no scope annotation, so it cannot hold SyncScope bindings.
 */
package com.melreria.melreria.sync.di;

import android.app.Service;

import com.melreria.melreria.sync.SyncService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
    SyncToBackendServiceProvider_ProvideSyncServiceInjector.SyncServiceSubcomponent.class
)
public abstract class SyncToBackendServiceProvider_ProvideSyncServiceInjector {
  /**
   * Private so this module class is never instantiated; it only carries declarations.
   */
  private SyncToBackendServiceProvider_ProvideSyncServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(SyncService.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(
      SyncServiceSubcomponent.Builder builder);

  @Subcomponent
  public interface SyncServiceSubcomponent extends AndroidInjector<SyncService> {
    @Subcomponent.Builder
    public abstract class Builder extends AndroidInjector.Builder<SyncService> {
    }
  }
}
