/*
 * A Dagger factory for the PreferredPropagationNodeDao. get() resolves the database from its
 * provider at call time and asks DatabaseModule.providePreferredPropagationNodeDao for the DAO.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.PreferredPropagationNodeDao;

public final class DatabaseModule_ProvidePreferredPropagationNodeDaoFactory implements Factory<PreferredPropagationNodeDao> {
  private final Provider<ColumbaDatabase> databaseProvider;

  private DatabaseModule_ProvidePreferredPropagationNodeDaoFactory(Provider<ColumbaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PreferredPropagationNodeDao get() {
    return providePreferredPropagationNodeDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePreferredPropagationNodeDaoFactory create(Provider<ColumbaDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePreferredPropagationNodeDaoFactory(databaseProvider);
  }

  public static PreferredPropagationNodeDao providePreferredPropagationNodeDao(ColumbaDatabase database) {
    // The module's return value is null-checked, so a null here throws a NullPointerException
    // instead of reaching an injection site. This static path skips the provider.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePreferredPropagationNodeDao(database));
  }
}
