/*
 * Builds DebugViewModel instances from nine providers: an Android Context, three RNS API objects,
 * the settings, identity and interface repositories, the interface config manager and a coroutine
 * dispatcher. create wraps the providers in a factory. get pulls one value from each provider and
 * hands them to newInstance, which calls the constructor. No value is kept, so every get call
 * builds a new view model.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsLxmf;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.InterfaceConfigManager;

public final class DebugViewModel_Factory implements Factory<DebugViewModel> {
  /**
   * The Context is read from its provider on each get; this factory does not decide which kind of
   * Context it is.
   */
  private final Provider<Context> contextProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsLxmf> rnsLxmfProvider;

  private final Provider<RnsTransportAdmin> rnsTransportAdminProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<InterfaceConfigManager> interfaceConfigManagerProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  /**
   * Supplies the CoroutineDispatcher passed to the view model as ioDispatcher; its type alone does
   * not fix which dispatcher arrives, as the binding feeding this provider decides that.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private DebugViewModel_Factory(Provider<Context> contextProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsLxmf> rnsLxmfProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsLxmfProvider = rnsLxmfProvider;
    this.rnsTransportAdminProvider = rnsTransportAdminProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.interfaceConfigManagerProvider = interfaceConfigManagerProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DebugViewModel get() {
    // All nine providers are queried on every call, in the order of newInstance's parameters. An
    // exception from any provider stops construction before the view model exists.
    return newInstance(contextProvider.get(), rnsCoreProvider.get(), rnsLxmfProvider.get(), rnsTransportAdminProvider.get(), settingsRepositoryProvider.get(), identityRepositoryProvider.get(), interfaceConfigManagerProvider.get(), interfaceRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * The only public way to build this factory; the private constructor stores the providers
   * without checks.
   */
  public static DebugViewModel_Factory create(Provider<Context> contextProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsLxmf> rnsLxmfProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DebugViewModel_Factory(contextProvider, rnsCoreProvider, rnsLxmfProvider, rnsTransportAdminProvider, settingsRepositoryProvider, identityRepositoryProvider, interfaceConfigManagerProvider, interfaceRepositoryProvider, ioDispatcherProvider);
  }

  /**
   * Lets callers build a DebugViewModel from dependencies they already hold, skipping the
   * providers entirely.
   */
  public static DebugViewModel newInstance(Context context, RnsCore rnsCore, RnsLxmf rnsLxmf,
      RnsTransportAdmin rnsTransportAdmin, SettingsRepository settingsRepository,
      IdentityRepository identityRepository, InterfaceConfigManager interfaceConfigManager,
      InterfaceRepository interfaceRepository, CoroutineDispatcher ioDispatcher) {
    return new DebugViewModel(context, rnsCore, rnsLxmf, rnsTransportAdmin, settingsRepository, identityRepository, interfaceConfigManager, interfaceRepository, ioDispatcher);
  }
}
