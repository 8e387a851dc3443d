/*
 * Builds NotificationSettingsViewModel objects from two dependencies, a SettingsRepository and a
 * NotificationHelper, each reached through its own Provider. The create method wraps the two
 * providers once. Each get then resolves both and hands them to newInstance, which is the only
 * place in this factory that calls the constructor.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.notifications.NotificationHelper;
import network.columba.app.repository.SettingsRepository;

public final class NotificationSettingsViewModel_Factory implements Factory<NotificationSettingsViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private NotificationSettingsViewModel_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public NotificationSettingsViewModel get() {
    // Both providers are queried again on every call, so whether the repository and helper are
    // shared or fresh depends on those providers' scoping. The view model itself is always new.
    return newInstance(settingsRepositoryProvider.get(), notificationHelperProvider.get());
  }

  public static NotificationSettingsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new NotificationSettingsViewModel_Factory(settingsRepositoryProvider, notificationHelperProvider);
  }

  public static NotificationSettingsViewModel newInstance(
      SettingsRepository settingsRepository, NotificationHelper notificationHelper) {
    return new NotificationSettingsViewModel(settingsRepository, notificationHelper);
  }
}
