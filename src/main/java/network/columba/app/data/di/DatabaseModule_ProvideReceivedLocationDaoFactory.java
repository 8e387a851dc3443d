/*
 * A Dagger factory for the ReceivedLocationDao. Each get() pulls the database from its provider
 * and hands it to DatabaseModule.provideReceivedLocationDao, throwing if the result is null.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.ReceivedLocationDao;

public final class DatabaseModule_ProvideReceivedLocationDaoFactory implements Factory<ReceivedLocationDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideReceivedLocationDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ReceivedLocationDao get() {
    return provideReceivedLocationDao(databaseProvider.get());
  }

  /**
   * Only the provider is stored here, so the database is first requested when get() runs.
   */
  public static DatabaseModule_ProvideReceivedLocationDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideReceivedLocationDaoFactory(databaseProvider);
  }

  public static ReceivedLocationDao provideReceivedLocationDao(ColumbaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideReceivedLocationDao(database));
  }
}
