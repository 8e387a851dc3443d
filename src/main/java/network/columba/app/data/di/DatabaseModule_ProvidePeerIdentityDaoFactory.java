/*
 * A Dagger factory for the PeerIdentityDao. Each get() call resolves the database through the
 * stored provider and returns DatabaseModule.providePeerIdentityDao's result.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.PeerIdentityDao;

public final class DatabaseModule_ProvidePeerIdentityDaoFactory implements Factory<PeerIdentityDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvidePeerIdentityDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PeerIdentityDao get() {
    return providePeerIdentityDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePeerIdentityDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePeerIdentityDaoFactory(databaseProvider);
  }

  public static PeerIdentityDao providePeerIdentityDao(ColumbaDatabase database) {
    // checkNotNullFromProvides turns a null DAO from the module into a NullPointerException rather
    // than an injected null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePeerIdentityDao(database));
  }
}
