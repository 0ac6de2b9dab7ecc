/*
 * Runtime-retained scope annotation; bindings marked with it get one instance per component
 * annotated with it.
 */
package com.melreria.melreria.home.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ProductsScope {
}
