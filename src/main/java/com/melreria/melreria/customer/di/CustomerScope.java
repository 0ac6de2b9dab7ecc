/*
 * Scope annotation marking bindings that CustomerComponent keeps as one instance per component.
 */
package com.melreria.melreria.customer.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
@interface CustomerScope {
}
