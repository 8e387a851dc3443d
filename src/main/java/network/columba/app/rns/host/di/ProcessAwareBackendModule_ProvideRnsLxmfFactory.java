/*
 * Derives the RnsLxmf from the current RnsBackend through ProcessAwareBackendModule. Each get call
 * asks the backend provider anew, so the result tracks whatever backend that provider returns.
 */
package network.columba.app.rns.host.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsLxmf;

public final class ProcessAwareBackendModule_ProvideRnsLxmfFactory implements Factory<RnsLxmf> {
  private final Provider<RnsBackend> rnsBackendProvider;

  private ProcessAwareBackendModule_ProvideRnsLxmfFactory(Provider<RnsBackend> rnsBackendProvider) {
    this.rnsBackendProvider = rnsBackendProvider;
  }

  @Override
  public RnsLxmf get() {
    return provideRnsLxmf(rnsBackendProvider.get());
  }

  public static ProcessAwareBackendModule_ProvideRnsLxmfFactory create(
      Provider<RnsBackend> rnsBackendProvider) {
    return new ProcessAwareBackendModule_ProvideRnsLxmfFactory(rnsBackendProvider);
  }

  /**
   * Static path for callers with a backend in hand. checkNotNullFromProvides throws a
   * NullPointerException if the module method yields null.
   */
  public static RnsLxmf provideRnsLxmf(RnsBackend backend) {
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideRnsLxmf(backend));
  }
}
