/*
 * Registers an injector for the FileUploadSync service by putting its subcomponent builder into a
 * map keyed by FileUploadSync.class, where injection finds it by the service's class. The
 * subcomponent is marked SyncScope, so each such subcomponent keeps its own instances of bindings
 * with that scope.
 */
package com.melreria.melreria.sync.di;

import android.app.Service;

import com.melreria.melreria.sync.backup.database.FileUploadSync;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
    SyncToBackendServiceProvider_ProvideFileUploadSync.FileUploadSyncSubcomponent.class
)
public abstract class SyncToBackendServiceProvider_ProvideFileUploadSync {
  /**
   * Private so the class serves only as a set of declarations and is never created.
   */
  private SyncToBackendServiceProvider_ProvideFileUploadSync() {}

  @Binds
  @IntoMap
  @ClassKey(FileUploadSync.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(
      FileUploadSyncSubcomponent.Builder builder);

  @Subcomponent
  @SyncScope
  public interface FileUploadSyncSubcomponent extends AndroidInjector<FileUploadSync> {
    @Subcomponent.Builder
    public abstract class Builder extends AndroidInjector.Builder<FileUploadSync> {
    }
  }
}
