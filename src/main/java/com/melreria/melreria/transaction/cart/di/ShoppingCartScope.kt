/*
 * Dagger scope marking bindings held once per ShoppingCartComponent instance.
 */
package com.melreria.melreria.transaction.cart.di

import javax.inject.Scope

import kotlin.annotation.MustBeDocumented

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ShoppingCartScope
