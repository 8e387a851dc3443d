/*
 * Resolves the ProcessType for a Context through the single ProcessAwareBackendModule instance.
 * The Context is pulled from its provider on each get call.
 */
package network.columba.app.rns.host.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.host.process.ProcessType;

public final class ProcessAwareBackendModule_ProvideProcessTypeFactory implements Factory<ProcessType> {
  private final Provider<Context> contextProvider;

  private ProcessAwareBackendModule_ProvideProcessTypeFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProcessType get() {
    return provideProcessType(contextProvider.get());
  }

  public static ProcessAwareBackendModule_ProvideProcessTypeFactory create(
      Provider<Context> contextProvider) {
    return new ProcessAwareBackendModule_ProvideProcessTypeFactory(contextProvider);
  }

  /**
   * Static path for callers with a Context in hand. A null result from the module method becomes a
   * NullPointerException rather than a null ProcessType.
   */
  public static ProcessType provideProcessType(Context context) {
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideProcessType(context));
  }
}
