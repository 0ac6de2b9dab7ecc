package com.melreria.melreria.cashperiod.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Scope controlling DI singletons defined for cash period. */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface CashPeriodScope {}
