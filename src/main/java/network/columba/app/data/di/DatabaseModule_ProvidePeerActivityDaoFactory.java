/*
 * A Dagger factory for the PeerActivityDao. On each get() the database is taken from the provider
 * and handed to DatabaseModule.providePeerActivityDao, whose result must be non-null.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.PeerActivityDao;

public final class DatabaseModule_ProvidePeerActivityDaoFactory implements Factory<PeerActivityDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvidePeerActivityDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PeerActivityDao get() {
    return providePeerActivityDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePeerActivityDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePeerActivityDaoFactory(databaseProvider);
  }

  public static PeerActivityDao providePeerActivityDao(ColumbaDatabase database) {
    // A null from the module method surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePeerActivityDao(database));
  }
}
