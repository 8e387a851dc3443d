/*
 * Supplies the RnsTelemetry binding to Dagger: each get() takes an RnsBackend from the stored
 * provider and passes it to the shared ProcessAwareBackendModule INSTANCE, which builds the
 * telemetry object.
 */
package network.columba.app.rns.host.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsTelemetry;

public final class ProcessAwareBackendModule_ProvideRnsTelemetryFactory implements Factory<RnsTelemetry> {
  private final Provider<RnsBackend> rnsBackendProvider;

  private ProcessAwareBackendModule_ProvideRnsTelemetryFactory(
      Provider<RnsBackend> rnsBackendProvider) {
    this.rnsBackendProvider = rnsBackendProvider;
  }

  @Override
  public RnsTelemetry get() {
    // The backend is fetched again on every call, so whether the same backend is reused depends on
    // the provider given to create.
    return provideRnsTelemetry(rnsBackendProvider.get());
  }

  public static ProcessAwareBackendModule_ProvideRnsTelemetryFactory create(
      Provider<RnsBackend> rnsBackendProvider) {
    return new ProcessAwareBackendModule_ProvideRnsTelemetryFactory(rnsBackendProvider);
  }

  public static RnsTelemetry provideRnsTelemetry(RnsBackend rnsBackend) {
    // If the module method returns null, a NullPointerException is thrown instead of injecting
    // null.
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideRnsTelemetry(rnsBackend));
  }
}
