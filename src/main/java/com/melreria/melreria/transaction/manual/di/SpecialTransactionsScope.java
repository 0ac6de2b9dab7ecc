/*
 * Scope annotation: Dagger keeps one instance of each binding marked with it per component that
 * carries it.
 */
package com.melreria.melreria.transaction.manual.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SpecialTransactionsScope {}
