/*
 * Supplies an InterfaceDao. On each get() it takes an InterfaceDatabase from its provider and asks
 * the InterfaceDatabaseModule singleton for the DAO from that database; a null DAO raises
 * NullPointerException.
 */
package network.columba.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.database.InterfaceDatabase;
import network.columba.app.data.database.dao.InterfaceDao;

public final class InterfaceDatabaseModule_ProvideInterfaceDaoFactory implements Factory<InterfaceDao> {
  private final Provider<InterfaceDatabase> databaseProvider;

  private InterfaceDatabaseModule_ProvideInterfaceDaoFactory(
      Provider<InterfaceDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InterfaceDao get() {
    // The database is resolved before the DAO is requested, so any exception from building the
    // database propagates out of this get().
    return provideInterfaceDao(databaseProvider.get());
  }

  public static InterfaceDatabaseModule_ProvideInterfaceDaoFactory create(
      Provider<InterfaceDatabase> databaseProvider) {
    return new InterfaceDatabaseModule_ProvideInterfaceDaoFactory(databaseProvider);
  }

  public static InterfaceDao provideInterfaceDao(InterfaceDatabase database) {
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideInterfaceDao(database));
  }
}
