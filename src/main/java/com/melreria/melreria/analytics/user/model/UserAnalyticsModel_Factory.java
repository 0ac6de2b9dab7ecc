/*
 * Dagger factory for UserAnalyticsModel. The model has no dependencies, so one shared factory
 * INSTANCE serves every create call, while get builds a new model each time.
 */
package com.melreria.melreria.analytics.user.model;

import dagger.internal.Factory;

public final class UserAnalyticsModel_Factory implements Factory<UserAnalyticsModel> {
  private static final UserAnalyticsModel_Factory INSTANCE = new UserAnalyticsModel_Factory();

  @Override
  public UserAnalyticsModel get() {
    return provideInstance();
  }

  public static UserAnalyticsModel provideInstance() {
    return new UserAnalyticsModel();
  }

  public static UserAnalyticsModel_Factory create() {
    return INSTANCE;
  }

  public static UserAnalyticsModel newUserAnalyticsModel() {
    return new UserAnalyticsModel();
  }
}
