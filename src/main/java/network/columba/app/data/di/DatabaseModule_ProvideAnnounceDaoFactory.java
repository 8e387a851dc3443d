/*
 * A Dagger factory for the AnnounceDao. Each get() call fetches the database from its provider at
 * that moment and passes it to the DatabaseModule object's provideAnnounceDao.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.AnnounceDao;

public final class DatabaseModule_ProvideAnnounceDaoFactory implements Factory<AnnounceDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideAnnounceDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AnnounceDao get() {
    return provideAnnounceDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideAnnounceDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideAnnounceDaoFactory(databaseProvider);
  }

  public static AnnounceDao provideAnnounceDao(ColumbaDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands out a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAnnounceDao(database));
  }
}
