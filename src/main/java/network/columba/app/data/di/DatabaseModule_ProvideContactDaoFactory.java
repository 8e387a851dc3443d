/*
 * A Dagger factory for the ContactDao. Each get() pulls the database from its provider and passes
 * it to DatabaseModule.provideContactDao, whose result must be non-null.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.ContactDao;

public final class DatabaseModule_ProvideContactDaoFactory implements Factory<ContactDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideContactDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ContactDao get() {
    return provideContactDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideContactDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideContactDaoFactory(databaseProvider);
  }

  /**
   * Static entry point for callers that already hold a database. It skips the provider but keeps
   * the same null check.
   */
  public static ContactDao provideContactDao(ColumbaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideContactDao(database));
  }
}
