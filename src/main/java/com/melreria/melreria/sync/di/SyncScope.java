/*
 * Defines a Dagger scope annotation, kept at runtime, that lets bindings share one instance within
 * each component carrying it.
 */
package com.melreria.melreria.sync.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface SyncScope {
}
