/*
 * Creates SettingsViewModel objects on demand for Dagger's dependency graph. create stores
 * seventeen providers in final fields, one for each constructor dependency. Each later get call
 * asks every provider for a value in constructor order and passes the results to newInstance,
 * which runs the SettingsViewModel constructor. The factory holds no other state, so one instance
 * can serve any number of get calls. newInstance can also be called by itself when all seventeen
 * dependencies already exist.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.notifications.NotificationHelper;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsLxmf;
import network.columba.app.rns.api.RnsTelephony;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.InterfaceConfigManager;
import network.columba.app.service.LocationSharingManager;
import network.columba.app.service.PropagationNodeManager;
import network.columba.app.service.TelemetryCollectorManager;
import network.columba.app.service.UpdateChecker;
import network.columba.app.util.CrashReportManager;

/**
 * Implements Dagger's Factory contract, so the graph uses it as the provider of SettingsViewModel.
 * Because the constructor is private, instances come only from create.
 */
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Supplies the Context passed as the first constructor argument. It is read again on each get
   * and never cached in this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * This provider and the four Rns providers after it are passed as the fourth through eighth
   * constructor arguments, in the order they are declared.
   */
  private final Provider<RnsBackend> rnsBackendProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsLxmf> rnsLxmfProvider;

  private final Provider<RnsTransportAdmin> rnsTransportAdminProvider;

  private final Provider<RnsTelephony> rnsTelephonyProvider;

  /**
   * From here on, the providers map one-to-one to the constructor's ninth through seventeenth
   * parameters.
   */
  private final Provider<InterfaceConfigManager> interfaceConfigManagerProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<LocationSharingManager> locationSharingManagerProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<UpdateChecker> updateCheckerProvider;

  private final Provider<CrashReportManager> crashReportManagerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * Stores the providers without calling any of them, so building the factory builds no
   * dependency. That work waits until get is called.
   */
  private SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<RnsBackend> rnsBackendProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsLxmf> rnsLxmfProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<LocationSharingManager> locationSharingManagerProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<UpdateChecker> updateCheckerProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    // Each provider has a different type argument, so assigning one to the wrong field would not
    // compile.
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.rnsBackendProvider = rnsBackendProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsLxmfProvider = rnsLxmfProvider;
    this.rnsTransportAdminProvider = rnsTransportAdminProvider;
    this.rnsTelephonyProvider = rnsTelephonyProvider;
    this.interfaceConfigManagerProvider = interfaceConfigManagerProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.locationSharingManagerProvider = locationSharingManagerProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.telemetryCollectorManagerProvider = telemetryCollectorManagerProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.updateCheckerProvider = updateCheckerProvider;
    this.crashReportManagerProvider = crashReportManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  /**
   * Java evaluates the seventeen get calls from left to right. If, for example, the fifth provider
   * throws, the first four have already run, the rest are skipped and no view model is returned.
   * Whether two get calls share dependency objects depends on each provider's scope, not on this
   * method.
   */
  @Override
  public SettingsViewModel get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), identityRepositoryProvider.get(), rnsBackendProvider.get(), rnsCoreProvider.get(), rnsLxmfProvider.get(), rnsTransportAdminProvider.get(), rnsTelephonyProvider.get(), interfaceConfigManagerProvider.get(), propagationNodeManagerProvider.get(), locationSharingManagerProvider.get(), interfaceRepositoryProvider.get(), telemetryCollectorManagerProvider.get(), contactRepositoryProvider.get(), updateCheckerProvider.get(), crashReportManagerProvider.get(), notificationHelperProvider.get());
  }

  /**
   * Static entry point for the graph. It checks nothing, so a null provider passed here only shows
   * up later, as a NullPointerException inside get.
   */
  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<RnsBackend> rnsBackendProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsLxmf> rnsLxmfProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<LocationSharingManager> locationSharingManagerProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<UpdateChecker> updateCheckerProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new SettingsViewModel_Factory(contextProvider, settingsRepositoryProvider, identityRepositoryProvider, rnsBackendProvider, rnsCoreProvider, rnsLxmfProvider, rnsTransportAdminProvider, rnsTelephonyProvider, interfaceConfigManagerProvider, propagationNodeManagerProvider, locationSharingManagerProvider, interfaceRepositoryProvider, telemetryCollectorManagerProvider, contactRepositoryProvider, updateCheckerProvider, crashReportManagerProvider, notificationHelperProvider);
  }

  /**
   * Builds the view model directly from ready-made dependencies and calls no provider. get
   * delegates here, so the constructor call lives in one place.
   */
  public static SettingsViewModel newInstance(Context context,
      SettingsRepository settingsRepository, IdentityRepository identityRepository,
      RnsBackend rnsBackend, RnsCore rnsCore, RnsLxmf rnsLxmf,
      RnsTransportAdmin rnsTransportAdmin, RnsTelephony rnsTelephony,
      InterfaceConfigManager interfaceConfigManager,
      PropagationNodeManager propagationNodeManager,
      LocationSharingManager locationSharingManager,
      InterfaceRepository interfaceRepository,
      TelemetryCollectorManager telemetryCollectorManager, ContactRepository contactRepository,
      UpdateChecker updateChecker, CrashReportManager crashReportManager,
      NotificationHelper notificationHelper) {
    // Passes all seventeen dependencies through unchanged, in parameter order.
    return new SettingsViewModel(context, settingsRepository, identityRepository, rnsBackend, rnsCore, rnsLxmf, rnsTransportAdmin, rnsTelephony, interfaceConfigManager, propagationNodeManager, locationSharingManager, interfaceRepository, telemetryCollectorManager, contactRepository, updateChecker, crashReportManager, notificationHelper);
  }
}
