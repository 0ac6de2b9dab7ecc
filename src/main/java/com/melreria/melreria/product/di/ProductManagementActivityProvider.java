/*
 * Dagger module that lists the scan and variant product-management activities for dagger.android;
 * each abstract method marked ContributesAndroidInjector makes Dagger generate an injector
 * subcomponent for that activity type.
 */
package com.melreria.melreria.product.di;

import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ProductManagementActivityProvider {
    @ContributesAndroidInjector
    abstract ProductManagementScanActivity provideProductManagementScanActivity();

    @ContributesAndroidInjector
    abstract ProductManagementVariantActivity provideProductManagementVariantActivity();
}
