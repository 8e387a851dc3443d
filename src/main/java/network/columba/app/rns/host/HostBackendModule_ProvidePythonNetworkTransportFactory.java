/*
 * Supplies the PythonNetworkTransport by passing the ChaquopyRnsBackend to
 * HostBackendModule.INSTANCE.providePythonNetworkTransport(). get() resolves the backend Provider
 * on each call and delegates to the module.
 */
package network.columba.app.rns.host;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.backend.py.ChaquopyRnsBackend;

public final class HostBackendModule_ProvidePythonNetworkTransportFactory implements Factory<PythonNetworkTransport> {
  private final Provider<ChaquopyRnsBackend> backendProvider;

  private HostBackendModule_ProvidePythonNetworkTransportFactory(
      Provider<ChaquopyRnsBackend> backendProvider) {
    this.backendProvider = backendProvider;
  }

  @Override
  public PythonNetworkTransport get() {
    // The backend is resolved at request time, so the transport depends on whatever instance the
    // backend binding yields at that point.
    return providePythonNetworkTransport(backendProvider.get());
  }

  public static HostBackendModule_ProvidePythonNetworkTransportFactory create(
      Provider<ChaquopyRnsBackend> backendProvider) {
    return new HostBackendModule_ProvidePythonNetworkTransportFactory(backendProvider);
  }

  public static PythonNetworkTransport providePythonNetworkTransport(ChaquopyRnsBackend backend) {
    // A null return from the module method raises a NullPointerException here, so a null transport
    // never reaches PythonCallManager.
    return Preconditions.checkNotNullFromProvides(HostBackendModule.INSTANCE.providePythonNetworkTransport(backend));
  }
}
