/*
 * Builds DiscoveredInterfacesViewModel instances from five providers: transport admin, settings,
 * interface repository, RNS backend and interface config. create stores the providers. get reads
 * each provider once per call and forwards the values to newInstance, which calls the constructor,
 * so nothing is cached between calls.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.InterfaceConfigManager;

public final class DiscoveredInterfacesViewModel_Factory implements Factory<DiscoveredInterfacesViewModel> {
  private final Provider<RnsTransportAdmin> transportAdminProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  /**
   * This view model also takes an RnsBackend; which implementation arrives depends on the binding
   * behind this provider.
   */
  private final Provider<RnsBackend> rnsBackendProvider;

  private final Provider<InterfaceConfigManager> configManagerProvider;

  private DiscoveredInterfacesViewModel_Factory(
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<RnsBackend> rnsBackendProvider,
      Provider<InterfaceConfigManager> configManagerProvider) {
    this.transportAdminProvider = transportAdminProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.rnsBackendProvider = rnsBackendProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public DiscoveredInterfacesViewModel get() {
    // Reads the providers in constructor order; an exception from any of them is thrown before the
    // view model is created.
    return newInstance(transportAdminProvider.get(), settingsRepositoryProvider.get(), interfaceRepositoryProvider.get(), rnsBackendProvider.get(), configManagerProvider.get());
  }

  /**
   * Sole entry point for making the factory, as the constructor is private.
   */
  public static DiscoveredInterfacesViewModel_Factory create(
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<RnsBackend> rnsBackendProvider, Provider<InterfaceConfigManager> configManagerProvider) {
    return new DiscoveredInterfacesViewModel_Factory(transportAdminProvider, settingsRepositoryProvider, interfaceRepositoryProvider, rnsBackendProvider, configManagerProvider);
  }

  /**
   * Direct constructor call for callers that already hold all five dependencies.
   */
  public static DiscoveredInterfacesViewModel newInstance(RnsTransportAdmin transportAdmin,
      SettingsRepository settingsRepository, InterfaceRepository interfaceRepository,
      RnsBackend rnsBackend, InterfaceConfigManager configManager) {
    return new DiscoveredInterfacesViewModel(transportAdmin, settingsRepository, interfaceRepository, rnsBackend, configManager);
  }
}
