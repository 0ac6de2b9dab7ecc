/*
 * Declares a Dagger module whose two abstract methods each make dagger.android generate an
 * injector subcomponent, one for each reduced-VAT broadcast receiver, so each receiver can receive
 * field injection.
 */
package com.melreria.melreria.di

import com.melreria.melreria.vat.ReducedVatFinishedBroadcastReceiver
import com.melreria.melreria.vat.ReducedVatStartedBroadcastReceiver

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class BroadcastReceiverModule {

    @ContributesAndroidInjector
    abstract fun contributesReducedVatStartedBroadcastReceiver(): ReducedVatStartedBroadcastReceiver

    @ContributesAndroidInjector
    abstract fun contributesReducedVatFinishedBroadcastReceiver(): ReducedVatFinishedBroadcastReceiver
}
