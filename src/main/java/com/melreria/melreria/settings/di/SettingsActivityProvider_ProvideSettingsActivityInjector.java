/*
 * Registers the settings activity with Dagger's Android injection: a subcomponent scoped to
 * settings, built from the settings module, is put into the activity injector map under the
 * settings activity class.
 */
package com.melreria.melreria.settings.di;

import android.app.Activity;

import com.melreria.melreria.settings.SettingsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * Declaring the subcomponent here lets the parent graph create it.
 */
@dagger.Module(subcomponents = SettingsActivityProvider_ProvideSettingsActivityInjector.SettingsActivitySubcomponent.class)
public abstract class SettingsActivityProvider_ProvideSettingsActivityInjector {

	/**
	 * Private constructor keeps the module from being created directly.
	 */
	private SettingsActivityProvider_ProvideSettingsActivityInjector() {
	}

	/**
	 * Maps the settings activity class to its subcomponent builder, which acts as the injector
	 * factory for that activity.
	 */
	@Binds
	@IntoMap
	@ActivityKey(SettingsActivity.class)
	abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(SettingsActivitySubcomponent.Builder builder);

	/**
	 * Objects marked with the settings scope live as long as one instance of this subcomponent.
	 */
	@SettingsScope
	@Subcomponent(modules = SettingsModule.class)
	public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
		@Subcomponent.Builder
		abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
		}
	}
}
