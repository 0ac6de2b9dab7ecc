package com.melreria.melreria.payment.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

/**
 * This Class create a new scope for the card payment interface
 *
 * @see MustBeDocumented
 * @see Retention
 * @see Scope
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Scope
annotation class CardPaymentScope
