/*
 * A Dagger factory for the CustomThemeDao. The database comes from its provider on each get() call
 * and goes to DatabaseModule.provideCustomThemeDao, whose result is null-checked.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.CustomThemeDao;

public final class DatabaseModule_ProvideCustomThemeDaoFactory implements Factory<CustomThemeDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvideCustomThemeDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CustomThemeDao get() {
    return provideCustomThemeDao(databaseProvider.get());
  }

  /**
   * Only the provider is kept, so the database is not touched until get() runs.
   */
  public static DatabaseModule_ProvideCustomThemeDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideCustomThemeDaoFactory(databaseProvider);
  }

  public static CustomThemeDao provideCustomThemeDao(ColumbaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCustomThemeDao(database));
  }
}
