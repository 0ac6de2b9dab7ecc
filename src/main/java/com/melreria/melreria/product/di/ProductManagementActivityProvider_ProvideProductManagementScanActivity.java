/*
 * Dagger module that declares a subcomponent for ProductManagementScanActivity and binds that
 * subcomponent's builder into the activity injector factory map, keyed by the activity class, so
 * dagger.android can find a factory when such an activity asks to be injected.
 */
package com.melreria.melreria.product.di;

import android.app.Activity;

import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ProductManagementActivityProvider_ProvideProductManagementScanActivity.ProductManagementScanActivitySubcomponent.class)
public abstract class ProductManagementActivityProvider_ProvideProductManagementScanActivity {
  private ProductManagementActivityProvider_ProvideProductManagementScanActivity() {}

  /**
   * Binds adds no code of its own: the map entry for this class key is simply the builder Dagger
   * supplies, exposed as a generic factory.
   */
  @Binds
  @IntoMap
  @ClassKey(ProductManagementScanActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ProductManagementScanActivitySubcomponent.Builder builder);

  @Subcomponent
  public interface ProductManagementScanActivitySubcomponent extends AndroidInjector<ProductManagementScanActivity> {
    /**
     * The builder is seeded with the activity instance, then builds a subcomponent that injects
     * that instance's members.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProductManagementScanActivity> {}
  }
}
