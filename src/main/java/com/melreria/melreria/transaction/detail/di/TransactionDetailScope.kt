package com.melreria.melreria.transaction.detail.di

import javax.inject.Scope
import kotlin.annotation.MustBeDocumented

/**
 * Dagger scope used to annotate dependencies that need to go through the
 * lifecycle of TransactionDetail screen
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class TransactionDetailScope
