/*
 * Builds IdentityManagerViewModel instances from providers of a Context, the identity repository,
 * the identity key provider, the RNS core and the interface config manager. get pulls one value
 * from each provider per call and passes them to newInstance, which invokes the constructor, so
 * each call yields a new view model.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.crypto.IdentityKeyProvider;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.service.InterfaceConfigManager;

public final class IdentityManagerViewModel_Factory implements Factory<IdentityManagerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * Unlike the other fields, its name lacks the Provider suffix, but it is still a Provider whose
   * get returns the IdentityKeyProvider.
   */
  private final Provider<IdentityKeyProvider> identityKeyProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<InterfaceConfigManager> interfaceConfigManagerProvider;

  private IdentityManagerViewModel_Factory(Provider<Context> contextProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider, Provider<RnsCore> rnsCoreProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider) {
    this.contextProvider = contextProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.identityKeyProvider = identityKeyProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.interfaceConfigManagerProvider = interfaceConfigManagerProvider;
  }

  @Override
  public IdentityManagerViewModel get() {
    // The five arguments follow the constructor's parameter order; every provider is queried
    // before the constructor runs.
    return newInstance(contextProvider.get(), identityRepositoryProvider.get(), identityKeyProvider.get(), rnsCoreProvider.get(), interfaceConfigManagerProvider.get());
  }

  /**
   * Only public route to an instance; no provider is checked for null here.
   */
  public static IdentityManagerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider, Provider<RnsCore> rnsCoreProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider) {
    return new IdentityManagerViewModel_Factory(contextProvider, identityRepositoryProvider, identityKeyProvider, rnsCoreProvider, interfaceConfigManagerProvider);
  }

  /**
   * Calls the constructor without providers, for callers that already hold the dependencies.
   */
  public static IdentityManagerViewModel newInstance(Context context,
      IdentityRepository identityRepository, IdentityKeyProvider identityKeyProvider,
      RnsCore rnsCore, InterfaceConfigManager interfaceConfigManager) {
    return new IdentityManagerViewModel(context, identityRepository, identityKeyProvider, rnsCore, interfaceConfigManager);
  }
}
