/*
 * Runtime-retained scope annotation; a Dagger component carrying it keeps one instance per binding
 * scoped with it.
 */
package com.melreria.melreria.product.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ProductManagementScope {}
