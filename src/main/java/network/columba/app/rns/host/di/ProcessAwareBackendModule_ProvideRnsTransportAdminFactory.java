/*
 * Supplies the RnsTransportAdmin binding to Dagger: get() resolves an RnsBackend from the stored
 * provider and passes it to the ProcessAwareBackendModule INSTANCE to obtain the admin object.
 */
package network.columba.app.rns.host.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsTransportAdmin;

public final class ProcessAwareBackendModule_ProvideRnsTransportAdminFactory implements Factory<RnsTransportAdmin> {
  private final Provider<RnsBackend> rnsBackendProvider;

  private ProcessAwareBackendModule_ProvideRnsTransportAdminFactory(
      Provider<RnsBackend> rnsBackendProvider) {
    this.rnsBackendProvider = rnsBackendProvider;
  }

  @Override
  public RnsTransportAdmin get() {
    // No caching happens here, so each get() asks the backend provider again and calls the module
    // method again.
    return provideRnsTransportAdmin(rnsBackendProvider.get());
  }

  public static ProcessAwareBackendModule_ProvideRnsTransportAdminFactory create(
      Provider<RnsBackend> rnsBackendProvider) {
    return new ProcessAwareBackendModule_ProvideRnsTransportAdminFactory(rnsBackendProvider);
  }

  public static RnsTransportAdmin provideRnsTransportAdmin(RnsBackend rnsBackend) {
    // A null from the module method is turned into a NullPointerException rather than injected.
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideRnsTransportAdmin(rnsBackend));
  }
}
