package com.melreria.melreria.settings.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope for the settings activity.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingsScope {
}
