/*
 * Supplies an Android SQLiteDatabase by calling ApplicationModule.providesSQLDatabase, going from
 * get() through provideInstance to the static proxy.
 */
package com.melreria.melreria.di;

import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesSQLDatabaseFactory implements Factory<SQLiteDatabase> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesSQLDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SQLiteDatabase get() {
    return provideInstance(module);
  }

  public static SQLiteDatabase provideInstance(ApplicationModule module) {
    return proxyProvidesSQLDatabase(module);
  }

  public static ApplicationModule_ProvidesSQLDatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesSQLDatabaseFactory(module);
  }

  public static SQLiteDatabase proxyProvidesSQLDatabase(ApplicationModule instance) {
    // This class keeps no instance, so each get() calls the module method again; whether callers
    // share one database object is up to that method. A null return throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.providesSQLDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
