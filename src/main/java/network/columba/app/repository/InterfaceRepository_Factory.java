/*
 * Builds an InterfaceRepository around an InterfaceDao supplied through a Provider. Each get()
 * resolves the DAO and constructs a new repository that wraps it.
 */
package network.columba.app.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.database.dao.InterfaceDao;

public final class InterfaceRepository_Factory implements Factory<InterfaceRepository> {
  private final Provider<InterfaceDao> interfaceDaoProvider;

  private InterfaceRepository_Factory(Provider<InterfaceDao> interfaceDaoProvider) {
    this.interfaceDaoProvider = interfaceDaoProvider;
  }

  @Override
  public InterfaceRepository get() {
    // The DAO is obtained at request time, so this factory can be created before the DAO exists.
    return newInstance(interfaceDaoProvider.get());
  }

  public static InterfaceRepository_Factory create(Provider<InterfaceDao> interfaceDaoProvider) {
    return new InterfaceRepository_Factory(interfaceDaoProvider);
  }

  public static InterfaceRepository newInstance(InterfaceDao interfaceDao) {
    return new InterfaceRepository(interfaceDao);
  }
}
