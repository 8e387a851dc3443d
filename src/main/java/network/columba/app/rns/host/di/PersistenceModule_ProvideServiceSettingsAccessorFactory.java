/*
 * Obtains the ServiceSettingsAccessor from the single PersistenceModule instance. It passes along
 * a Context that is resolved from the stored provider each time get runs, never during create.
 */
package network.columba.app.rns.host.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.host.persistence.ServiceSettingsAccessor;

public final class PersistenceModule_ProvideServiceSettingsAccessorFactory implements Factory<ServiceSettingsAccessor> {
  private final Provider<Context> contextProvider;

  private PersistenceModule_ProvideServiceSettingsAccessorFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ServiceSettingsAccessor get() {
    return provideServiceSettingsAccessor(contextProvider.get());
  }

  public static PersistenceModule_ProvideServiceSettingsAccessorFactory create(
      Provider<Context> contextProvider) {
    return new PersistenceModule_ProvideServiceSettingsAccessorFactory(contextProvider);
  }

  /**
   * Static path for callers that already have a Context. checkNotNullFromProvides throws a
   * NullPointerException if the module method returns null, so callers never see a null accessor.
   */
  public static ServiceSettingsAccessor provideServiceSettingsAccessor(Context context) {
    return Preconditions.checkNotNullFromProvides(PersistenceModule.INSTANCE.provideServiceSettingsAccessor(context));
  }
}
