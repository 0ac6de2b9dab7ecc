/*
 * Declares Dagger Android injectors for four services, one subcomponent per abstract method. The
 * injectors for SyncToBackendService, FileUploadSync and BackupFileUploadSync carry SyncScope, so
 * scoped bindings are shared within each one, whereas SyncService's injector has no scope.
 */
package com.melreria.melreria.sync.di;

import com.melreria.melreria.sync.SyncService;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SyncToBackendServiceProvider {

    @SyncScope
    @ContributesAndroidInjector
    abstract SyncToBackendService provideSyncToBackedServiceInjector();

    @ContributesAndroidInjector
    abstract SyncService provideSyncServiceInjector();

    @SyncScope
    @ContributesAndroidInjector
    abstract FileUploadSync provideFileUploadSync();

    @SyncScope
    @ContributesAndroidInjector
    abstract BackupFileUploadSync provideBackupFileUploadSync();
}
