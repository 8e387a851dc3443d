/*
 * A Dagger factory for the LocalIdentityDao. Each get() asks the provider for the database and
 * passes it to DatabaseModule.provideLocalIdentityDao, rejecting a null DAO.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.LocalIdentityDao;

public final class DatabaseModule_ProvideLocalIdentityDaoFactory implements Factory<LocalIdentityDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideLocalIdentityDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LocalIdentityDao get() {
    return provideLocalIdentityDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideLocalIdentityDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideLocalIdentityDaoFactory(databaseProvider);
  }

  public static LocalIdentityDao provideLocalIdentityDao(ColumbaDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException when the module method yields null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLocalIdentityDao(database));
  }
}
