/*
 * Supplies StartupConfigLoader objects to Dagger from four providers: the interface, identity and
 * settings repositories plus an InterfaceTransportObserver. create only stores the providers and
 * resolves none of them. Each get asks every provider once and passes the four results to
 * newInstance, which calls the constructor.
 */
package network.columba.app.startup;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.service.manager.InterfaceTransportObserver;

public final class StartupConfigLoader_Factory implements Factory<StartupConfigLoader> {
  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<InterfaceTransportObserver> transportObserverProvider;

  private StartupConfigLoader_Factory(Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InterfaceTransportObserver> transportObserverProvider) {
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.transportObserverProvider = transportObserverProvider;
  }

  @Override
  public StartupConfigLoader get() {
    // Providers are queried in field order and their results are passed by position, so this
    // argument order must match the order of the StartupConfigLoader constructor's parameters.
    return newInstance(interfaceRepositoryProvider.get(), identityRepositoryProvider.get(), settingsRepositoryProvider.get(), transportObserverProvider.get());
  }

  public static StartupConfigLoader_Factory create(
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InterfaceTransportObserver> transportObserverProvider) {
    // The four providers are kept by reference, not resolved, so calling create requests nothing
    // from the repositories or the observer.
    return new StartupConfigLoader_Factory(interfaceRepositoryProvider, identityRepositoryProvider, settingsRepositoryProvider, transportObserverProvider);
  }

  public static StartupConfigLoader newInstance(InterfaceRepository interfaceRepository,
      IdentityRepository identityRepository, SettingsRepository settingsRepository,
      InterfaceTransportObserver transportObserver) {
    // Builds a loader directly from dependencies the caller already holds, skipping the providers.
    return new StartupConfigLoader(interfaceRepository, identityRepository, settingsRepository, transportObserver);
  }
}
