/*
 * Builds TcpClientWizardViewModel objects for Dagger from two stored providers. create captures
 * them, and each get call fetches an InterfaceRepository and then an InterfaceConfigManager. Both
 * are passed to newInstance, which calls the constructor.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.repository.InterfaceRepository;
import network.columba.app.service.InterfaceConfigManager;

public final class TcpClientWizardViewModel_Factory implements Factory<TcpClientWizardViewModel> {
  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<InterfaceConfigManager> configManagerProvider;

  private TcpClientWizardViewModel_Factory(
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> configManagerProvider) {
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public TcpClientWizardViewModel get() {
    // Looks up both providers again on every call. If the repository provider throws, the config
    // manager provider is never asked.
    return newInstance(interfaceRepositoryProvider.get(), configManagerProvider.get());
  }

  public static TcpClientWizardViewModel_Factory create(
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> configManagerProvider) {
    return new TcpClientWizardViewModel_Factory(interfaceRepositoryProvider, configManagerProvider);
  }

  /**
   * Constructs the view model directly from dependencies that are already built, with no provider
   * involved.
   */
  public static TcpClientWizardViewModel newInstance(InterfaceRepository interfaceRepository,
      InterfaceConfigManager configManager) {
    return new TcpClientWizardViewModel(interfaceRepository, configManager);
  }
}
