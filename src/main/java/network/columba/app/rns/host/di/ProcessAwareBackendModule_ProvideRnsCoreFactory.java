/*
 * Derives the RnsCore from the current RnsBackend through ProcessAwareBackendModule. The backend
 * is fetched from its provider on each get call, so the core follows whichever backend that
 * provider yields.
 */
package network.columba.app.rns.host.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsCore;

public final class ProcessAwareBackendModule_ProvideRnsCoreFactory implements Factory<RnsCore> {
  private final Provider<RnsBackend> rnsBackendProvider;

  private ProcessAwareBackendModule_ProvideRnsCoreFactory(Provider<RnsBackend> rnsBackendProvider) {
    this.rnsBackendProvider = rnsBackendProvider;
  }

  @Override
  public RnsCore get() {
    return provideRnsCore(rnsBackendProvider.get());
  }

  public static ProcessAwareBackendModule_ProvideRnsCoreFactory create(
      Provider<RnsBackend> rnsBackendProvider) {
    return new ProcessAwareBackendModule_ProvideRnsCoreFactory(rnsBackendProvider);
  }

  /**
   * Static path for callers that already hold a backend. A null result from the module method
   * becomes a NullPointerException instead of a null RnsCore.
   */
  public static RnsCore provideRnsCore(RnsBackend backend) {
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideRnsCore(backend));
  }
}
