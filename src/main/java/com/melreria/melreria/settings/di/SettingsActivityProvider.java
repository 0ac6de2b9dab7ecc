package com.melreria.melreria.settings.di;

import com.melreria.melreria.settings.SettingsActivity;

/**
 * Provider of the settings activity.
 */
@dagger.Module
public abstract class SettingsActivityProvider {

    /**
     * Injector for the settings activity.
     */
    @SettingsScope
    abstract SettingsActivity provideSettingsActivityInjector();
}
