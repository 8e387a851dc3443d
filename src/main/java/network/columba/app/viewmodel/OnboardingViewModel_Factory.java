/*
 * Constructs OnboardingViewModel from six injected dependencies: the settings, identity and
 * interface repositories, the interface config manager, the crash report manager and the
 * notification helper. The factory keeps one Provider per dependency. Each get resolves all six
 * and passes them to newInstance, which is the only constructor call here. Because the constructor
 * is private, create is the public way to obtain a factory.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.notifications.NotificationHelper;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.service.InterfaceConfigManager;
import network.columba.app.util.CrashReportManager;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<InterfaceConfigManager> interfaceConfigManagerProvider;

  private final Provider<CrashReportManager> crashReportManagerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * The providers are only stored here and none is invoked, so no dependency is resolved until get
   * runs.
   */
  private OnboardingViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.interfaceConfigManagerProvider = interfaceConfigManagerProvider;
    this.crashReportManagerProvider = crashReportManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Dependencies are fetched left to right in the constructor's parameter order. If one provider
    // throws, the later ones are not queried and no view model is built. Each call resolves all
    // six again and calls the constructor anew, so two calls never return the same view model
    // object.
    return newInstance(settingsRepositoryProvider.get(), identityRepositoryProvider.get(), interfaceRepositoryProvider.get(), interfaceConfigManagerProvider.get(), crashReportManagerProvider.get(), notificationHelperProvider.get());
  }

  /**
   * Returns a new factory on every call, unlike the key-module factories, which share one
   * instance.
   */
  public static OnboardingViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new OnboardingViewModel_Factory(settingsRepositoryProvider, identityRepositoryProvider, interfaceRepositoryProvider, interfaceConfigManagerProvider, crashReportManagerProvider, notificationHelperProvider);
  }

  /**
   * Takes dependencies that are already resolved and calls the constructor directly with no
   * provider lookups. A caller that already holds the six objects can use this instead of get.
   */
  public static OnboardingViewModel newInstance(SettingsRepository settingsRepository,
      IdentityRepository identityRepository, InterfaceRepository interfaceRepository,
      InterfaceConfigManager interfaceConfigManager, CrashReportManager crashReportManager,
      NotificationHelper notificationHelper) {
    return new OnboardingViewModel(settingsRepository, identityRepository, interfaceRepository, interfaceConfigManager, crashReportManager, notificationHelper);
  }
}
