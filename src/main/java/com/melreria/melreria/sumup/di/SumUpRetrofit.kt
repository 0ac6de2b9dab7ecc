package com.melreria.melreria.sumup.di

import javax.inject.Qualifier

/**
 * Qualifier to distinguish sumup dependencies => SUMUP RETROFIT
 */
@Qualifier
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class SumUpRetrofit
