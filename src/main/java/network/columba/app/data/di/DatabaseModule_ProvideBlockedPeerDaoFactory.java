/*
 * A Dagger factory for the BlockedPeerDao. get() resolves a ColumbaDatabase from the stored
 * provider and asks DatabaseModule.provideBlockedPeerDao for the DAO, rejecting a null result.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.BlockedPeerDao;

public final class DatabaseModule_ProvideBlockedPeerDaoFactory implements Factory<BlockedPeerDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideBlockedPeerDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BlockedPeerDao get() {
    return provideBlockedPeerDao(databaseProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to build the factory. It stores the
   * provider without resolving it.
   */
  public static DatabaseModule_ProvideBlockedPeerDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideBlockedPeerDaoFactory(databaseProvider);
  }

  public static BlockedPeerDao provideBlockedPeerDao(ColumbaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBlockedPeerDao(database));
  }
}
