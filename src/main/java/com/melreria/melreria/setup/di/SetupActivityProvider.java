/*
 * Dagger module asking Dagger to generate a SetupActivity injector whose subcomponent carries
 * SetupActivityScope.
 */
package com.melreria.melreria.setup.di;

import com.melreria.melreria.setup.SetupActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
abstract public class SetupActivityProvider {
   @SetupActivityScope
   @ContributesAndroidInjector
   public abstract SetupActivity setupActivityInjector();
}
