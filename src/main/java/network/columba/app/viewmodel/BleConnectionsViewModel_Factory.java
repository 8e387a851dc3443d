/*
 * Builds BleConnectionsViewModel for Dagger. create wraps a BleStatusRepository provider. Each get
 * call pulls a repository from that provider and passes it to newInstance, which calls the
 * constructor.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.BleStatusRepository;

public final class BleConnectionsViewModel_Factory implements Factory<BleConnectionsViewModel> {
  private final Provider<BleStatusRepository> bleStatusRepositoryProvider;

  private BleConnectionsViewModel_Factory(Provider<BleStatusRepository> bleStatusRepositoryProvider) {
    this.bleStatusRepositoryProvider = bleStatusRepositoryProvider;
  }

  @Override
  public BleConnectionsViewModel get() {
    // The repository is resolved on every call, not once, so the provider's own scoping decides
    // whether view models share a repository.
    return newInstance(bleStatusRepositoryProvider.get());
  }

  public static BleConnectionsViewModel_Factory create(
      Provider<BleStatusRepository> bleStatusRepositoryProvider) {
    return new BleConnectionsViewModel_Factory(bleStatusRepositoryProvider);
  }

  public static BleConnectionsViewModel newInstance(BleStatusRepository bleStatusRepository) {
    return new BleConnectionsViewModel(bleStatusRepository);
  }
}
