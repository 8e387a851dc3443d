/*
 * Exposes a ServiceCallLifecycle as the CallLifecycleRecorder interface by passing it through
 * PersistenceModule. get fetches the lifecycle from its provider on every call. Whether callers
 * share one recorder therefore depends on how that provider is scoped, not on this factory.
 */
package network.columba.app.rns.host.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.call.CallLifecycleRecorder;
import network.columba.app.rns.host.call.ServiceCallLifecycle;

public final class PersistenceModule_ProvideCallLifecycleRecorderFactory implements Factory<CallLifecycleRecorder> {
  private final Provider<ServiceCallLifecycle> lifecycleProvider;

  private PersistenceModule_ProvideCallLifecycleRecorderFactory(
      Provider<ServiceCallLifecycle> lifecycleProvider) {
    this.lifecycleProvider = lifecycleProvider;
  }

  @Override
  public CallLifecycleRecorder get() {
    return provideCallLifecycleRecorder(lifecycleProvider.get());
  }

  public static PersistenceModule_ProvideCallLifecycleRecorderFactory create(
      Provider<ServiceCallLifecycle> lifecycleProvider) {
    return new PersistenceModule_ProvideCallLifecycleRecorderFactory(lifecycleProvider);
  }

  /**
   * Static path for callers that already hold a lifecycle. A null return from the module method is
   * turned into a NullPointerException rather than handed on.
   */
  public static CallLifecycleRecorder provideCallLifecycleRecorder(
      ServiceCallLifecycle lifecycle) {
    return Preconditions.checkNotNullFromProvides(PersistenceModule.INSTANCE.provideCallLifecycleRecorder(lifecycle));
  }
}
