/*
 * A Dagger factory for the PeerIconDao. get() fetches the database from its provider and passes it
 * to DatabaseModule.providePeerIconDao, rejecting a null return.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.PeerIconDao;

public final class DatabaseModule_ProvidePeerIconDaoFactory implements Factory<PeerIconDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvidePeerIconDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PeerIconDao get() {
    return providePeerIconDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePeerIconDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePeerIconDaoFactory(databaseProvider);
  }

  /**
   * Static entry point for callers that already hold a database. It skips the provider but keeps
   * the null check.
   */
  public static PeerIconDao providePeerIconDao(ColumbaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePeerIconDao(database));
  }
}
