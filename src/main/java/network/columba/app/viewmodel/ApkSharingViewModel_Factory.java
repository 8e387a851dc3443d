/*
 * Supplies ApkSharingViewModel objects to Dagger: get resolves an Application from the stored
 * provider and passes it to newInstance, which constructs a new view model on each call.
 */
package network.columba.app.viewmodel;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApkSharingViewModel_Factory implements Factory<ApkSharingViewModel> {
  private final Provider<Application> applicationProvider;

  private ApkSharingViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApkSharingViewModel get() {
    return newInstance(applicationProvider.get());
  }

  /**
   * Stores the provider only; no Application is requested until get runs.
   */
  public static ApkSharingViewModel_Factory create(Provider<Application> applicationProvider) {
    return new ApkSharingViewModel_Factory(applicationProvider);
  }

  public static ApkSharingViewModel newInstance(Application application) {
    return new ApkSharingViewModel(application);
  }
}
