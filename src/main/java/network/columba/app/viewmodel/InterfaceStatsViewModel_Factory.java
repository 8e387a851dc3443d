/*
 * Builds InterfaceStatsViewModel instances for Dagger from five providers: a SavedStateHandle, the
 * interface repository, the transport admin, the config manager and a Context. create() stores the
 * providers, get() reads one value from each in that order, and newInstance() passes them to the
 * view model constructor.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.repository.InterfaceRepository;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.InterfaceConfigManager;

public final class InterfaceStatsViewModel_Factory implements Factory<InterfaceStatsViewModel> {
  /**
   * This provider is read on each get(), so the handle is whichever one the provider returns at
   * construction time, not one captured in create().
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<RnsTransportAdmin> transportAdminProvider;

  private final Provider<InterfaceConfigManager> configManagerProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create().
   */
  private InterfaceStatsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<InterfaceConfigManager> configManagerProvider, Provider<Context> contextProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.transportAdminProvider = transportAdminProvider;
    this.configManagerProvider = configManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public InterfaceStatsViewModel get() {
    // Every call builds a new view model. A provider that throws stops construction before the
    // providers after it are asked.
    return newInstance(savedStateHandleProvider.get(), interfaceRepositoryProvider.get(), transportAdminProvider.get(), configManagerProvider.get(), contextProvider.get());
  }

  public static InterfaceStatsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<InterfaceConfigManager> configManagerProvider, Provider<Context> contextProvider) {
    return new InterfaceStatsViewModel_Factory(savedStateHandleProvider, interfaceRepositoryProvider, transportAdminProvider, configManagerProvider, contextProvider);
  }

  /**
   * Takes the five objects directly, for construction without providers.
   */
  public static InterfaceStatsViewModel newInstance(SavedStateHandle savedStateHandle,
      InterfaceRepository interfaceRepository, RnsTransportAdmin transportAdmin,
      InterfaceConfigManager configManager, Context context) {
    return new InterfaceStatsViewModel(savedStateHandle, interfaceRepository, transportAdmin, configManager, context);
  }
}
