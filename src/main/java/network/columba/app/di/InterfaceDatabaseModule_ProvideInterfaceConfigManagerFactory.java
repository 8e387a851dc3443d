/*
 * Assembles an InterfaceConfigManager from fifteen dependencies. create stores one provider per
 * dependency, and get() resolves them all and hands the values to the static
 * provideInterfaceConfigManager, which forwards them to the InterfaceDatabaseModule singleton and
 * rejects a null result. The dependencies are the RNS core and transport admin, repositories for
 * interfaces, identities, conversations and settings, the Columba database, several service
 * managers, a transport observer and the application CoroutineScope. The factory holds no other
 * state, so its behaviour is set entirely by the providers passed to create.
 */
package network.columba.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import network.columba.app.data.crypto.IdentityKeyProvider;
import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.repository.ConversationRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.AutoAnnounceManager;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.InterfaceConfigManager;
import network.columba.app.service.MessageCollector;
import network.columba.app.service.PropagationNodeManager;
import network.columba.app.service.manager.InterfaceTransportObserver;

public final class InterfaceDatabaseModule_ProvideInterfaceConfigManagerFactory implements Factory<InterfaceConfigManager> {
  /**
   * Every dependency is kept as a Provider rather than a value, so nothing is resolved until get()
   * runs, and each get() call resolves them all again.
   */
  private final Provider<Context> contextProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsTransportAdmin> rnsTransportAdminProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * Despite the name, this field is a Provider of IdentityKeyProvider, not the key provider
   * itself; it is resolved with get() like the others.
   */
  private final Provider<IdentityKeyProvider> identityKeyProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<MessageCollector> messageCollectorProvider;

  private final Provider<ColumbaDatabase> databaseProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AutoAnnounceManager> autoAnnounceManagerProvider;

  private final Provider<IdentityResolutionManager> identityResolutionManagerProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<InterfaceTransportObserver> transportObserverProvider;

  /**
   * The scope resolved from here is handed to the module along with the rest; what is launched in
   * it is outside this class.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Private, so instances come only from create(); the fifteen parameters are stored in the order
   * they are declared.
   */
  private InterfaceDatabaseModule_ProvideInterfaceConfigManagerFactory(
      Provider<Context> contextProvider, Provider<RnsCore> rnsCoreProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<MessageCollector> messageCollectorProvider,
      Provider<ColumbaDatabase> databaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AutoAnnounceManager> autoAnnounceManagerProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<InterfaceTransportObserver> transportObserverProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsTransportAdminProvider = rnsTransportAdminProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.identityKeyProvider = identityKeyProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageCollectorProvider = messageCollectorProvider;
    this.databaseProvider = databaseProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.autoAnnounceManagerProvider = autoAnnounceManagerProvider;
    this.identityResolutionManagerProvider = identityResolutionManagerProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.transportObserverProvider = transportObserverProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public InterfaceConfigManager get() {
    // Resolves the providers left to right in parameter order, so if one throws, the ones after it
    // are never asked. Argument order must match the signature of provideInterfaceConfigManager,
    // and because all fifteen types differ, a swap would not compile.
    return provideInterfaceConfigManager(contextProvider.get(), rnsCoreProvider.get(), rnsTransportAdminProvider.get(), interfaceRepositoryProvider.get(), identityRepositoryProvider.get(), identityKeyProvider.get(), conversationRepositoryProvider.get(), messageCollectorProvider.get(), databaseProvider.get(), settingsRepositoryProvider.get(), autoAnnounceManagerProvider.get(), identityResolutionManagerProvider.get(), propagationNodeManagerProvider.get(), transportObserverProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Static entry point used when wiring the graph; it only stores the providers and resolves none
   * of them, so calling it builds no dependency.
   */
  public static InterfaceDatabaseModule_ProvideInterfaceConfigManagerFactory create(
      Provider<Context> contextProvider, Provider<RnsCore> rnsCoreProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<MessageCollector> messageCollectorProvider,
      Provider<ColumbaDatabase> databaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AutoAnnounceManager> autoAnnounceManagerProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<InterfaceTransportObserver> transportObserverProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new InterfaceDatabaseModule_ProvideInterfaceConfigManagerFactory(contextProvider, rnsCoreProvider, rnsTransportAdminProvider, interfaceRepositoryProvider, identityRepositoryProvider, identityKeyProvider, conversationRepositoryProvider, messageCollectorProvider, databaseProvider, settingsRepositoryProvider, autoAnnounceManagerProvider, identityResolutionManagerProvider, propagationNodeManagerProvider, transportObserverProvider, applicationScopeProvider);
  }

  /**
   * Callable without a factory instance when the caller already holds resolved values; it adds
   * only the null check over the module's method, so any checking of the arguments is left to the
   * module.
   */
  public static InterfaceConfigManager provideInterfaceConfigManager(Context context,
      RnsCore rnsCore, RnsTransportAdmin rnsTransportAdmin,
      InterfaceRepository interfaceRepository, IdentityRepository identityRepository,
      IdentityKeyProvider identityKeyProvider, ConversationRepository conversationRepository,
      MessageCollector messageCollector, ColumbaDatabase database,
      SettingsRepository settingsRepository, AutoAnnounceManager autoAnnounceManager,
      IdentityResolutionManager identityResolutionManager,
      PropagationNodeManager propagationNodeManager, InterfaceTransportObserver transportObserver,
      CoroutineScope applicationScope) {
    // checkNotNullFromProvides returns the manager unchanged, or throws NullPointerException if
    // the module returned null.
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideInterfaceConfigManager(context, rnsCore, rnsTransportAdmin, interfaceRepository, identityRepository, identityKeyProvider, conversationRepository, messageCollector, database, settingsRepository, autoAnnounceManager, identityResolutionManager, propagationNodeManager, transportObserver, applicationScope));
  }
}
