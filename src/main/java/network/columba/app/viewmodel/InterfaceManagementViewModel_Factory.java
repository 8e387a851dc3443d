/*
 * Builds InterfaceManagementViewModel instances for Dagger from six providers: the interface
 * repository, config manager, BLE status repository, transport admin, transport observer and RNS
 * backend. create() hands the providers to the private constructor, get() asks each for a value,
 * and newInstance() passes them to the view model constructor. The parameter order is the same in
 * create(), the constructor, get() and newInstance(). Because all six types differ, breaking that
 * order fails to compile rather than wiring the wrong object.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.BleStatusRepository;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.InterfaceConfigManager;
import network.columba.app.service.manager.InterfaceTransportObserver;

public final class InterfaceManagementViewModel_Factory implements Factory<InterfaceManagementViewModel> {
  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<InterfaceConfigManager> configManagerProvider;

  private final Provider<BleStatusRepository> bleStatusRepositoryProvider;

  private final Provider<RnsTransportAdmin> transportAdminProvider;

  private final Provider<InterfaceTransportObserver> transportObserverProvider;

  private final Provider<RnsBackend> rnsBackendProvider;

  /**
   * Private, so callers go through create().
   */
  private InterfaceManagementViewModel_Factory(
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> configManagerProvider,
      Provider<BleStatusRepository> bleStatusRepositoryProvider,
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<InterfaceTransportObserver> transportObserverProvider,
      Provider<RnsBackend> rnsBackendProvider) {
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.configManagerProvider = configManagerProvider;
    this.bleStatusRepositoryProvider = bleStatusRepositoryProvider;
    this.transportAdminProvider = transportAdminProvider;
    this.transportObserverProvider = transportObserverProvider;
    this.rnsBackendProvider = rnsBackendProvider;
  }

  @Override
  public InterfaceManagementViewModel get() {
    // Providers are read in parameter order with one get() each, so a provider that throws stops
    // construction before later providers are asked. Each call yields a new view model.
    return newInstance(interfaceRepositoryProvider.get(), configManagerProvider.get(), bleStatusRepositoryProvider.get(), transportAdminProvider.get(), transportObserverProvider.get(), rnsBackendProvider.get());
  }

  /**
   * Stores the providers without calling them, so nothing is resolved until get().
   */
  public static InterfaceManagementViewModel_Factory create(
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> configManagerProvider,
      Provider<BleStatusRepository> bleStatusRepositoryProvider,
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<InterfaceTransportObserver> transportObserverProvider,
      Provider<RnsBackend> rnsBackendProvider) {
    return new InterfaceManagementViewModel_Factory(interfaceRepositoryProvider, configManagerProvider, bleStatusRepositoryProvider, transportAdminProvider, transportObserverProvider, rnsBackendProvider);
  }

  /**
   * Direct construction for callers that already hold all six dependencies, skipping the
   * providers.
   */
  public static InterfaceManagementViewModel newInstance(
      InterfaceRepository interfaceRepository, InterfaceConfigManager configManager,
      BleStatusRepository bleStatusRepository, RnsTransportAdmin transportAdmin,
      InterfaceTransportObserver transportObserver, RnsBackend rnsBackend) {
    return new InterfaceManagementViewModel(interfaceRepository, configManager, bleStatusRepository, transportAdmin, transportObserver, rnsBackend);
  }
}
