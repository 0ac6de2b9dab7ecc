/*
 * Scope annotation for bindings shared within one SetupActivity subcomponent; runtime retention
 * keeps it visible reflectively.
 */
package com.melreria.melreria.setup.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface SetupActivityScope {
}
