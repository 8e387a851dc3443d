/*
 * Supplies ApkUpdateManager objects to Dagger, built from an UpdateConfig, an UpdateHttp and an
 * ApkInspector. get resolves the three providers in that order and forwards the results to
 * newInstance, which calls the constructor. create only records the providers, so nothing is built
 * until get runs.
 */
package network.columba.app.update;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApkUpdateManager_Factory implements Factory<ApkUpdateManager> {
  private final Provider<UpdateConfig> configProvider;

  private final Provider<UpdateHttp> httpProvider;

  private final Provider<ApkInspector> inspectorProvider;

  private ApkUpdateManager_Factory(Provider<UpdateConfig> configProvider,
      Provider<UpdateHttp> httpProvider, Provider<ApkInspector> inspectorProvider) {
    this.configProvider = configProvider;
    this.httpProvider = httpProvider;
    this.inspectorProvider = inspectorProvider;
  }

  @Override
  public ApkUpdateManager get() {
    return newInstance(configProvider.get(), httpProvider.get(), inspectorProvider.get());
  }

  public static ApkUpdateManager_Factory create(Provider<UpdateConfig> configProvider,
      Provider<UpdateHttp> httpProvider, Provider<ApkInspector> inspectorProvider) {
    return new ApkUpdateManager_Factory(configProvider, httpProvider, inspectorProvider);
  }

  public static ApkUpdateManager newInstance(UpdateConfig config, UpdateHttp http,
      ApkInspector inspector) {
    // Every call produces a new manager, even when the three arguments are shared objects.
    return new ApkUpdateManager(config, http, inspector);
  }
}
