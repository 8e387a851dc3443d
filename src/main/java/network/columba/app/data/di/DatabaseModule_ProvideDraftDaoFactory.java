/*
 * A Dagger factory for the DraftDao. get() fetches the database from the provider and returns
 * DatabaseModule.provideDraftDao's result, failing if it is null.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.DraftDao;

public final class DatabaseModule_ProvideDraftDaoFactory implements Factory<DraftDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideDraftDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DraftDao get() {
    return provideDraftDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideDraftDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideDraftDaoFactory(databaseProvider);
  }

  /**
   * Usable without a factory instance when the database is already at hand.
   */
  public static DraftDao provideDraftDao(ColumbaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDraftDao(database));
  }
}
