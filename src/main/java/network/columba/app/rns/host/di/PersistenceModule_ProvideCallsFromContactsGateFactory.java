/*
 * Builds the CallsFromContactsGate from a Context and a ServiceSettingsAccessor by way of
 * PersistenceModule. create stores both providers without touching them. Each get call queries the
 * Context provider first and the accessor provider second, then hands both results to the module
 * method in that order.
 */
package network.columba.app.rns.host.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.host.persistence.CallsFromContactsGate;
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor;

public final class PersistenceModule_ProvideCallsFromContactsGateFactory implements Factory<CallsFromContactsGate> {
  private final Provider<Context> contextProvider;

  private final Provider<ServiceSettingsAccessor> settingsAccessorProvider;

  private PersistenceModule_ProvideCallsFromContactsGateFactory(
      Provider<Context> contextProvider,
      Provider<ServiceSettingsAccessor> settingsAccessorProvider) {
    this.contextProvider = contextProvider;
    this.settingsAccessorProvider = settingsAccessorProvider;
  }

  @Override
  public CallsFromContactsGate get() {
    // Both dependencies are resolved on every call, so a fresh accessor may be built per gate if
    // its provider is unscoped.
    return provideCallsFromContactsGate(contextProvider.get(), settingsAccessorProvider.get());
  }

  public static PersistenceModule_ProvideCallsFromContactsGateFactory create(
      Provider<Context> contextProvider,
      Provider<ServiceSettingsAccessor> settingsAccessorProvider) {
    return new PersistenceModule_ProvideCallsFromContactsGateFactory(contextProvider, settingsAccessorProvider);
  }

  /**
   * Static entry for callers that already hold both values. A null result from the module fails
   * with a NullPointerException instead of being returned.
   */
  public static CallsFromContactsGate provideCallsFromContactsGate(Context context,
      ServiceSettingsAccessor settingsAccessor) {
    return Preconditions.checkNotNullFromProvides(PersistenceModule.INSTANCE.provideCallsFromContactsGate(context, settingsAccessor));
  }
}
