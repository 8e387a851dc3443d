/*
 * A Dagger factory for the ThreadDao. get() fetches the database through its provider and returns
 * DatabaseModule.provideThreadDao's result, rejecting null.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.ThreadDao;

public final class DatabaseModule_ProvideThreadDaoFactory implements Factory<ThreadDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideThreadDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ThreadDao get() {
    return provideThreadDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideThreadDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideThreadDaoFactory(databaseProvider);
  }

  public static ThreadDao provideThreadDao(ColumbaDatabase database) {
    // A null from the module method throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideThreadDao(database));
  }
}
