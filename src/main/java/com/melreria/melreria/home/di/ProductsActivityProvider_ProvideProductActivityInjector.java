/*
 * Defines the subcomponent that injects ProductsActivity, which is built from ProductsModule and
 * CardPaymentModule and scoped to CashPeriodScope. It also puts the subcomponent's builder into
 * the map of injector factories keyed by activity class, so an injection request for
 * ProductsActivity finds this builder and creates a fresh subcomponent.
 */
package com.melreria.melreria.home.di;

import android.app.Activity;

import com.melreria.melreria.cashperiod.di.CashPeriodScope;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.payment.di.CardPaymentModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ProductsActivityProvider_ProvideProductActivityInjector.ProductsActivitySubcomponent.class)
public abstract class ProductsActivityProvider_ProvideProductActivityInjector {
  /**
   * The private constructor makes this class only a holder for binding declarations, never an
   * instance.
   */
  private ProductsActivityProvider_ProvideProductActivityInjector() {}

  @Binds
  @IntoMap
  @ActivityKey(ProductsActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ProductsActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { ProductsModule.class, CardPaymentModule.class })
  @CashPeriodScope
  public interface ProductsActivitySubcomponent extends AndroidInjector<ProductsActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProductsActivity> {}
  }
}
