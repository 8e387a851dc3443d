/*
 * Supplies the ChaquopyRnsBackend by passing a Context and a CallCoordinator to
 * HostBackendModule.INSTANCE.provideChaquopyRnsBackend(). get() resolves both Providers and
 * delegates to the static method. That method rejects a null result from the module.
 */
package network.columba.app.rns.host;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.backend.py.ChaquopyRnsBackend;

import tech.solvivio.lxst.core.CallCoordinator;

public final class HostBackendModule_ProvideChaquopyRnsBackendFactory implements Factory<ChaquopyRnsBackend> {
  private final Provider<Context> contextProvider;

  private final Provider<CallCoordinator> callCoordinatorProvider;

  private HostBackendModule_ProvideChaquopyRnsBackendFactory(Provider<Context> contextProvider,
      Provider<CallCoordinator> callCoordinatorProvider) {
    this.contextProvider = contextProvider;
    this.callCoordinatorProvider = callCoordinatorProvider;
  }

  @Override
  public ChaquopyRnsBackend get() {
    // Resolves the Context first and then the CallCoordinator. Any reuse of the backend comes from
    // how this binding is scoped, not from this factory.
    return provideChaquopyRnsBackend(contextProvider.get(), callCoordinatorProvider.get());
  }

  public static HostBackendModule_ProvideChaquopyRnsBackendFactory create(
      Provider<Context> contextProvider, Provider<CallCoordinator> callCoordinatorProvider) {
    return new HostBackendModule_ProvideChaquopyRnsBackendFactory(contextProvider, callCoordinatorProvider);
  }

  public static ChaquopyRnsBackend provideChaquopyRnsBackend(Context context,
      CallCoordinator callCoordinator) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null backend.
    return Preconditions.checkNotNullFromProvides(HostBackendModule.INSTANCE.provideChaquopyRnsBackend(context, callCoordinator));
  }
}
