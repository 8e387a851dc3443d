/*
 * Fills the twenty-two dependency fields of a ColumbaApplication by writing to them directly, so
 * those fields cannot be private. The static create method is the only way to build the injector,
 * because the constructor is private. create stores one Dagger Provider per dependency and asks
 * none of them for a value yet. Each injectMembers call then calls get() on every provider in a
 * fixed order and passes the result to the matching static setter, which does a plain field
 * assignment. Those static setters are public and can also be called on their own to set a single
 * field without any provider.
 */
package network.columba.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import network.columba.app.data.crypto.IdentityKeyProvider;
import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.ConversationRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsLxmf;
import network.columba.app.rns.api.RnsTelephony;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.AutoAnnounceManager;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.IncomingCallPresenter;
import network.columba.app.service.MessageCollector;
import network.columba.app.service.PropagationNodeManager;
import network.columba.app.service.TelemetryCollectorManager;
import network.columba.app.service.manager.InterfaceTransportObserver;
import network.columba.app.service.manager.RnsTransportRecoveryManager;
import network.columba.app.startup.ConfigApplyFlagManager;
import network.columba.app.startup.ServiceIdentityVerifier;
import network.columba.app.startup.StartupConfigLoader;
import network.columba.app.util.CrashReportManager;

public final class ColumbaApplication_MembersInjector implements MembersInjector<ColumbaApplication> {
  /**
   * Providers are held rather than values, so nothing is resolved until injectMembers runs. Each
   * field pairs with exactly one static setter further down.
   */
  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsLxmf> rnsLxmfProvider;

  private final Provider<RnsTelephony> rnsTelephonyProvider;

  private final Provider<RnsTransportAdmin> rnsTransportAdminProvider;

  private final Provider<StartupConfigLoader> startupConfigLoaderProvider;

  private final Provider<ConfigApplyFlagManager> configApplyFlagManagerProvider;

  private final Provider<ServiceIdentityVerifier> serviceIdentityVerifierProvider;

  private final Provider<MessageCollector> messageCollectorProvider;

  private final Provider<IncomingCallPresenter> incomingCallPresenterProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<AutoAnnounceManager> autoAnnounceManagerProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * Unlike its neighbours, this field's name has no Provider suffix, yet it still holds a Provider
   * of IdentityKeyProvider, not the key provider itself. injectMembers calls get() on it like any
   * other provider.
   */
  private final Provider<IdentityKeyProvider> identityKeyProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<IdentityResolutionManager> identityResolutionManagerProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<CrashReportManager> crashReportManagerProvider;

  private final Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider;

  private final Provider<InterfaceTransportObserver> interfaceTransportObserverProvider;

  private final Provider<RnsTransportRecoveryManager> rnsTransportRecoveryManagerProvider;

  /**
   * Private, so create is the single entry point. It only stores the references, so a null
   * provider passes here unnoticed and fails later with NullPointerException when injectMembers
   * calls get() on it.
   */
  private ColumbaApplication_MembersInjector(Provider<RnsCore> rnsCoreProvider,
      Provider<RnsLxmf> rnsLxmfProvider, Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<StartupConfigLoader> startupConfigLoaderProvider,
      Provider<ConfigApplyFlagManager> configApplyFlagManagerProvider,
      Provider<ServiceIdentityVerifier> serviceIdentityVerifierProvider,
      Provider<MessageCollector> messageCollectorProvider,
      Provider<IncomingCallPresenter> incomingCallPresenterProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<AutoAnnounceManager> autoAnnounceManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider,
      Provider<InterfaceTransportObserver> interfaceTransportObserverProvider,
      Provider<RnsTransportRecoveryManager> rnsTransportRecoveryManagerProvider) {
    // Plain reference copies; no provider is asked for a value, so building the injector creates
    // no dependencies.
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsLxmfProvider = rnsLxmfProvider;
    this.rnsTelephonyProvider = rnsTelephonyProvider;
    this.rnsTransportAdminProvider = rnsTransportAdminProvider;
    this.startupConfigLoaderProvider = startupConfigLoaderProvider;
    this.configApplyFlagManagerProvider = configApplyFlagManagerProvider;
    this.serviceIdentityVerifierProvider = serviceIdentityVerifierProvider;
    this.messageCollectorProvider = messageCollectorProvider;
    this.incomingCallPresenterProvider = incomingCallPresenterProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.autoAnnounceManagerProvider = autoAnnounceManagerProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.identityKeyProvider = identityKeyProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.identityResolutionManagerProvider = identityResolutionManagerProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.crashReportManagerProvider = crashReportManagerProvider;
    this.telemetryCollectorManagerProvider = telemetryCollectorManagerProvider;
    this.interfaceTransportObserverProvider = interfaceTransportObserverProvider;
    this.rnsTransportRecoveryManagerProvider = rnsTransportRecoveryManagerProvider;
  }

  /**
   * Resolves and assigns in declaration order, rnsCore first and rnsTransportRecoveryManager last.
   * If a get() throws, say at the eighth provider (messageCollector), the seven fields before it
   * are already set and the remaining fifteen are untouched, leaving the instance half filled. A
   * null instance fails with NullPointerException inside the first setter, after
   * rnsCoreProvider.get() has already run. Calling this twice on one instance fetches from every
   * provider again and overwrites each field.
   */
  @Override
  public void injectMembers(ColumbaApplication instance) {
    injectRnsCore(instance, rnsCoreProvider.get());
    injectRnsLxmf(instance, rnsLxmfProvider.get());
    injectRnsTelephony(instance, rnsTelephonyProvider.get());
    injectRnsTransportAdmin(instance, rnsTransportAdminProvider.get());
    injectStartupConfigLoader(instance, startupConfigLoaderProvider.get());
    injectConfigApplyFlagManager(instance, configApplyFlagManagerProvider.get());
    injectServiceIdentityVerifier(instance, serviceIdentityVerifierProvider.get());
    injectMessageCollector(instance, messageCollectorProvider.get());
    injectIncomingCallPresenter(instance, incomingCallPresenterProvider.get());
    injectConversationRepository(instance, conversationRepositoryProvider.get());
    injectContactRepository(instance, contactRepositoryProvider.get());
    injectInterfaceRepository(instance, interfaceRepositoryProvider.get());
    injectAutoAnnounceManager(instance, autoAnnounceManagerProvider.get());
    injectIdentityRepository(instance, identityRepositoryProvider.get());
    injectIdentityKeyProvider(instance, identityKeyProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectIdentityResolutionManager(instance, identityResolutionManagerProvider.get());
    injectPropagationNodeManager(instance, propagationNodeManagerProvider.get());
    injectCrashReportManager(instance, crashReportManagerProvider.get());
    injectTelemetryCollectorManager(instance, telemetryCollectorManagerProvider.get());
    injectInterfaceTransportObserver(instance, interfaceTransportObserverProvider.get());
    injectRnsTransportRecoveryManager(instance, rnsTransportRecoveryManagerProvider.get());
  }

  /**
   * Arguments are positional, but each has a distinct Provider type. Passing two of them in
   * swapped order therefore fails to compile instead of cross-wiring fields. Every call returns a
   * new injector.
   */
  public static MembersInjector<ColumbaApplication> create(Provider<RnsCore> rnsCoreProvider,
      Provider<RnsLxmf> rnsLxmfProvider, Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<StartupConfigLoader> startupConfigLoaderProvider,
      Provider<ConfigApplyFlagManager> configApplyFlagManagerProvider,
      Provider<ServiceIdentityVerifier> serviceIdentityVerifierProvider,
      Provider<MessageCollector> messageCollectorProvider,
      Provider<IncomingCallPresenter> incomingCallPresenterProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<AutoAnnounceManager> autoAnnounceManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider,
      Provider<InterfaceTransportObserver> interfaceTransportObserverProvider,
      Provider<RnsTransportRecoveryManager> rnsTransportRecoveryManagerProvider) {
    return new ColumbaApplication_MembersInjector(rnsCoreProvider, rnsLxmfProvider, rnsTelephonyProvider, rnsTransportAdminProvider, startupConfigLoaderProvider, configApplyFlagManagerProvider, serviceIdentityVerifierProvider, messageCollectorProvider, incomingCallPresenterProvider, conversationRepositoryProvider, contactRepositoryProvider, interfaceRepositoryProvider, autoAnnounceManagerProvider, identityRepositoryProvider, identityKeyProvider, settingsRepositoryProvider, identityResolutionManagerProvider, propagationNodeManagerProvider, crashReportManagerProvider, telemetryCollectorManagerProvider, interfaceTransportObserverProvider, rnsTransportRecoveryManagerProvider);
  }

  /**
   * Each static setter assigns one field with no checks, so a null argument simply stores null in
   * the application.
   */
  public static void injectRnsCore(ColumbaApplication instance, RnsCore rnsCore) {
    instance.rnsCore = rnsCore;
  }

  public static void injectRnsLxmf(ColumbaApplication instance, RnsLxmf rnsLxmf) {
    instance.rnsLxmf = rnsLxmf;
  }

  public static void injectRnsTelephony(ColumbaApplication instance, RnsTelephony rnsTelephony) {
    instance.rnsTelephony = rnsTelephony;
  }

  public static void injectRnsTransportAdmin(ColumbaApplication instance,
      RnsTransportAdmin rnsTransportAdmin) {
    instance.rnsTransportAdmin = rnsTransportAdmin;
  }

  public static void injectStartupConfigLoader(ColumbaApplication instance,
      StartupConfigLoader startupConfigLoader) {
    instance.startupConfigLoader = startupConfigLoader;
  }

  public static void injectConfigApplyFlagManager(ColumbaApplication instance,
      ConfigApplyFlagManager configApplyFlagManager) {
    instance.configApplyFlagManager = configApplyFlagManager;
  }

  public static void injectServiceIdentityVerifier(ColumbaApplication instance,
      ServiceIdentityVerifier serviceIdentityVerifier) {
    instance.serviceIdentityVerifier = serviceIdentityVerifier;
  }

  public static void injectMessageCollector(ColumbaApplication instance,
      MessageCollector messageCollector) {
    instance.messageCollector = messageCollector;
  }

  public static void injectIncomingCallPresenter(ColumbaApplication instance,
      IncomingCallPresenter incomingCallPresenter) {
    instance.incomingCallPresenter = incomingCallPresenter;
  }

  public static void injectConversationRepository(ColumbaApplication instance,
      ConversationRepository conversationRepository) {
    instance.conversationRepository = conversationRepository;
  }

  public static void injectContactRepository(ColumbaApplication instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }

  public static void injectInterfaceRepository(ColumbaApplication instance,
      InterfaceRepository interfaceRepository) {
    instance.interfaceRepository = interfaceRepository;
  }

  public static void injectAutoAnnounceManager(ColumbaApplication instance,
      AutoAnnounceManager autoAnnounceManager) {
    instance.autoAnnounceManager = autoAnnounceManager;
  }

  public static void injectIdentityRepository(ColumbaApplication instance,
      IdentityRepository identityRepository) {
    instance.identityRepository = identityRepository;
  }

  /**
   * Takes the resolved IdentityKeyProvider value, not a Provider, unlike the injector field with
   * the same name.
   */
  public static void injectIdentityKeyProvider(ColumbaApplication instance,
      IdentityKeyProvider identityKeyProvider) {
    instance.identityKeyProvider = identityKeyProvider;
  }

  public static void injectSettingsRepository(ColumbaApplication instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectIdentityResolutionManager(ColumbaApplication instance,
      IdentityResolutionManager identityResolutionManager) {
    instance.identityResolutionManager = identityResolutionManager;
  }

  public static void injectPropagationNodeManager(ColumbaApplication instance,
      PropagationNodeManager propagationNodeManager) {
    instance.propagationNodeManager = propagationNodeManager;
  }

  public static void injectCrashReportManager(ColumbaApplication instance,
      CrashReportManager crashReportManager) {
    instance.crashReportManager = crashReportManager;
  }

  public static void injectTelemetryCollectorManager(ColumbaApplication instance,
      TelemetryCollectorManager telemetryCollectorManager) {
    instance.telemetryCollectorManager = telemetryCollectorManager;
  }

  public static void injectInterfaceTransportObserver(ColumbaApplication instance,
      InterfaceTransportObserver interfaceTransportObserver) {
    instance.interfaceTransportObserver = interfaceTransportObserver;
  }

  /**
   * Last in injectMembers order, so this field is set only if every earlier get() succeeded.
   */
  public static void injectRnsTransportRecoveryManager(ColumbaApplication instance,
      RnsTransportRecoveryManager rnsTransportRecoveryManager) {
    instance.rnsTransportRecoveryManager = rnsTransportRecoveryManager;
  }
}
