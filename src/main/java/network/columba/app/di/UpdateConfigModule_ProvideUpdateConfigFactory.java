/*
 * Builds UpdateConfig for injection. create stores a Context provider, and each get() fetches a
 * Context and passes it through the static provideUpdateConfig to the UpdateConfigModule
 * singleton.
 */
package network.columba.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.update.UpdateConfig;

public final class UpdateConfigModule_ProvideUpdateConfigFactory implements Factory<UpdateConfig> {
  private final Provider<Context> contextProvider;

  private UpdateConfigModule_ProvideUpdateConfigFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateConfig get() {
    return provideUpdateConfig(contextProvider.get());
  }

  public static UpdateConfigModule_ProvideUpdateConfigFactory create(
      Provider<Context> contextProvider) {
    return new UpdateConfigModule_ProvideUpdateConfigFactory(contextProvider);
  }

  public static UpdateConfig provideUpdateConfig(Context context) {
    // Null results from the module are rejected with NullPointerException, so injected
    // UpdateConfig values are never null.
    return Preconditions.checkNotNullFromProvides(UpdateConfigModule.INSTANCE.provideUpdateConfig(context));
  }
}
