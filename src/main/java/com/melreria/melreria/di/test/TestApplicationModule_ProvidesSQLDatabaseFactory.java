/*
 * Supplies the SQLiteDatabase from TestApplicationModule.providesSQLDatabase, calling the module
 * through provideInstance and the proxy method on every get. Whether callers share one database
 * therefore depends on the module, since nothing is cached here.
 */
package com.melreria.melreria.di.test;

import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvidesSQLDatabaseFactory implements Factory<SQLiteDatabase> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesSQLDatabaseFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public SQLiteDatabase get() {
    return provideInstance(module);
  }

  public static SQLiteDatabase provideInstance(TestApplicationModule module) {
    return proxyProvidesSQLDatabase(module);
  }

  public static TestApplicationModule_ProvidesSQLDatabaseFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvidesSQLDatabaseFactory(module);
  }

  public static SQLiteDatabase proxyProvidesSQLDatabase(TestApplicationModule instance) {
    // A null database from the module is rejected by checkNotNull with a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(instance.providesSQLDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
