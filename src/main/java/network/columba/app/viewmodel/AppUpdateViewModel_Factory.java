/*
 * Supplies AppUpdateViewModel objects to Dagger: get resolves an ApkUpdateManager from the stored
 * provider and passes it to newInstance, which constructs a new view model on every call.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.update.ApkUpdateManager;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<ApkUpdateManager> updateManagerProvider;

  private AppUpdateViewModel_Factory(Provider<ApkUpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // The manager is requested at each get, so whether view models share one manager depends on
    // its provider.
    return newInstance(updateManagerProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<ApkUpdateManager> updateManagerProvider) {
    return new AppUpdateViewModel_Factory(updateManagerProvider);
  }

  public static AppUpdateViewModel newInstance(ApkUpdateManager updateManager) {
    return new AppUpdateViewModel(updateManager);
  }
}
