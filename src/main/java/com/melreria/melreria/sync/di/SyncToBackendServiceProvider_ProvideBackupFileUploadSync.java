/*
 * Registers an injector for the BackupFileUploadSync service: the subcomponent builder goes into a
 * map keyed by the service class, so looking the class up at injection time finds this builder.
 * The subcomponent carries SyncScope, so bindings with that scope live as long as one
 * subcomponent.
 */
package com.melreria.melreria.sync.di;

import android.app.Service;

import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
    SyncToBackendServiceProvider_ProvideBackupFileUploadSync.BackupFileUploadSyncSubcomponent.class
)
public abstract class SyncToBackendServiceProvider_ProvideBackupFileUploadSync {
  /**
   * A private constructor keeps this holder of module declarations from being instantiated.
   */
  private SyncToBackendServiceProvider_ProvideBackupFileUploadSync() {}

  @Binds
  @IntoMap
  @ClassKey(BackupFileUploadSync.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(
      BackupFileUploadSyncSubcomponent.Builder builder);

  @Subcomponent
  @SyncScope
  public interface BackupFileUploadSyncSubcomponent extends AndroidInjector<BackupFileUploadSync> {
    @Subcomponent.Builder
    public abstract class Builder extends AndroidInjector.Builder<BackupFileUploadSync> {
    }
  }
}
