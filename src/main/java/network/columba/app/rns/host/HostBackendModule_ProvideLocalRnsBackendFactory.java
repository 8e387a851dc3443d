/*
 * Supplies the RnsBackend binding by passing the ChaquopyRnsBackend and a PythonCallManager to
 * HostBackendModule.INSTANCE.provideLocalRnsBackend(). Because the call manager is a required
 * argument, any request for RnsBackend also forces a PythonCallManager to be resolved first.
 */
package network.columba.app.rns.host;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.backend.py.ChaquopyRnsBackend;

public final class HostBackendModule_ProvideLocalRnsBackendFactory implements Factory<RnsBackend> {
  private final Provider<ChaquopyRnsBackend> backendProvider;

  private final Provider<PythonCallManager> eagerCallManagerProvider;

  private HostBackendModule_ProvideLocalRnsBackendFactory(
      Provider<ChaquopyRnsBackend> backendProvider,
      Provider<PythonCallManager> eagerCallManagerProvider) {
    this.backendProvider = backendProvider;
    this.eagerCallManagerProvider = eagerCallManagerProvider;
  }

  @Override
  public RnsBackend get() {
    // The backend Provider resolves before the call-manager Provider. Building the call manager
    // itself requests a ChaquopyRnsBackend, so the backend binding is used twice on this path.
    return provideLocalRnsBackend(backendProvider.get(), eagerCallManagerProvider.get());
  }

  public static HostBackendModule_ProvideLocalRnsBackendFactory create(
      Provider<ChaquopyRnsBackend> backendProvider,
      Provider<PythonCallManager> eagerCallManagerProvider) {
    return new HostBackendModule_ProvideLocalRnsBackendFactory(backendProvider, eagerCallManagerProvider);
  }

  public static RnsBackend provideLocalRnsBackend(ChaquopyRnsBackend backend,
      PythonCallManager eagerCallManager) {
    // A null from the module method raises a NullPointerException here instead of being returned
    // as the RnsBackend.
    return Preconditions.checkNotNullFromProvides(HostBackendModule.INSTANCE.provideLocalRnsBackend(backend, eagerCallManager));
  }
}
