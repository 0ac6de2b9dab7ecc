/*
 * Dagger module that declares a subcomponent for ProductManagementVariantActivity and binds that
 * subcomponent's builder into the activity injector factory map, keyed by the activity class, so
 * dagger.android can look up a factory when that activity is injected.
 */
package com.melreria.melreria.product.di;

import android.app.Activity;

import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ProductManagementActivityProvider_ProvideProductManagementVariantActivity.ProductManagementVariantActivitySubcomponent.class)
public abstract class ProductManagementActivityProvider_ProvideProductManagementVariantActivity {
  private ProductManagementActivityProvider_ProvideProductManagementVariantActivity() {}

  /**
   * The map entry for this class key is the Dagger-supplied builder, exposed as a generic activity
   * factory.
   */
  @Binds
  @IntoMap
  @ClassKey(ProductManagementVariantActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ProductManagementVariantActivitySubcomponent.Builder builder);

  @Subcomponent
  public interface ProductManagementVariantActivitySubcomponent extends AndroidInjector<ProductManagementVariantActivity> {
    /**
     * The builder is seeded with the activity instance, then builds the subcomponent that injects
     * it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProductManagementVariantActivity> {}
  }
}
