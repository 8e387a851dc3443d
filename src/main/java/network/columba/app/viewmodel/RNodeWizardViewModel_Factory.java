/*
 * Builds RNodeWizardViewModel from an Android Context, the interface repository and the interface
 * config manager, each held as a Provider. The create method wraps the providers once, since the
 * constructor is private. Each get resolves all three and passes them to newInstance, the only
 * constructor call in this factory.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.repository.InterfaceRepository;
import network.columba.app.service.InterfaceConfigManager;

public final class RNodeWizardViewModel_Factory implements Factory<RNodeWizardViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<InterfaceConfigManager> configManagerProvider;

  private RNodeWizardViewModel_Factory(Provider<Context> contextProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> configManagerProvider) {
    this.contextProvider = contextProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public RNodeWizardViewModel get() {
    // The context, repository and config manager are resolved in that order on every call. If one
    // provider throws, the later ones are skipped and no view model is built. Otherwise each call
    // returns a new instance.
    return newInstance(contextProvider.get(), interfaceRepositoryProvider.get(), configManagerProvider.get());
  }

  public static RNodeWizardViewModel_Factory create(Provider<Context> contextProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> configManagerProvider) {
    return new RNodeWizardViewModel_Factory(contextProvider, interfaceRepositoryProvider, configManagerProvider);
  }

  public static RNodeWizardViewModel newInstance(Context context,
      InterfaceRepository interfaceRepository, InterfaceConfigManager configManager) {
    return new RNodeWizardViewModel(context, interfaceRepository, configManager);
  }
}
