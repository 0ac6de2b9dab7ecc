package com.melreria.melreria.settings.di;

import com.melreria.melreria.settings.SettingsActivity;

import dagger.android.ContributesAndroidInjector;

/**
 * Provider of the settings activity.
 */
@dagger.Module
public abstract class SettingsActivityProvider {

    /**
     * Injector for the settings activity.
     */
    @SettingsScope
    @ContributesAndroidInjector
    abstract SettingsActivity provideSettingsActivityInjector();
}
