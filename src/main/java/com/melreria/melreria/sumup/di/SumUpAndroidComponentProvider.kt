/*
 * Registers the token job service with Dagger's Android injector, so that AndroidInjection.inject
 * in its onCreate can fill its fields.
 */
package com.melreria.melreria.sumup.di

import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Registration of Android components need for Sumup
 */
@Module
abstract class SumUpAndroidComponentProvider {
    @ContributesAndroidInjector
    abstract fun provideSumUpRefreshTokenJobService(): SumUpRefreshTokenJobService
}
