/*
 * Chooses the RnsBackend through ProcessAwareBackendModule from the ProcessType, a Context and a
 * local backend. get resolves the process type and context eagerly. It wraps the local backend
 * provider in DoubleCheck.lazy, so the local backend is constructed only if the module method
 * calls get on that Lazy, and then at most once for that Lazy.
 */
package network.columba.app.rns.host.di;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.host.process.ProcessType;

public final class ProcessAwareBackendModule_ProvideRnsBackendFactory implements Factory<RnsBackend> {
  private final Provider<ProcessType> processTypeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<RnsBackend> localBackendProvider;

  private ProcessAwareBackendModule_ProvideRnsBackendFactory(
      Provider<ProcessType> processTypeProvider, Provider<Context> contextProvider,
      Provider<RnsBackend> localBackendProvider) {
    this.processTypeProvider = processTypeProvider;
    this.contextProvider = contextProvider;
    this.localBackendProvider = localBackendProvider;
  }

  @Override
  public RnsBackend get() {
    // The Lazy is created inside get, so its one-time memoisation covers only the backend chosen
    // in this call.
    return provideRnsBackend(processTypeProvider.get(), contextProvider.get(), DoubleCheck.lazy(localBackendProvider));
  }

  public static ProcessAwareBackendModule_ProvideRnsBackendFactory create(
      Provider<ProcessType> processTypeProvider, Provider<Context> contextProvider,
      Provider<RnsBackend> localBackendProvider) {
    return new ProcessAwareBackendModule_ProvideRnsBackendFactory(processTypeProvider, contextProvider, localBackendProvider);
  }

  /**
   * Static path for callers that already hold the three inputs. A null backend from the module
   * method fails here with a NullPointerException.
   */
  public static RnsBackend provideRnsBackend(ProcessType processType, Context context,
      Lazy<RnsBackend> localBackend) {
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideRnsBackend(processType, context, localBackend));
  }
}
