/*
 * Supplies the RnsTelephony binding to Dagger by taking an RnsBackend from the stored provider and
 * passing it to the ProcessAwareBackendModule INSTANCE, which builds the telephony object.
 */
package network.columba.app.rns.host.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsTelephony;

public final class ProcessAwareBackendModule_ProvideRnsTelephonyFactory implements Factory<RnsTelephony> {
  private final Provider<RnsBackend> rnsBackendProvider;

  private ProcessAwareBackendModule_ProvideRnsTelephonyFactory(
      Provider<RnsBackend> rnsBackendProvider) {
    this.rnsBackendProvider = rnsBackendProvider;
  }

  @Override
  public RnsTelephony get() {
    // The backend provider is queried on each get(); this factory keeps no telephony instance of
    // its own.
    return provideRnsTelephony(rnsBackendProvider.get());
  }

  public static ProcessAwareBackendModule_ProvideRnsTelephonyFactory create(
      Provider<RnsBackend> rnsBackendProvider) {
    return new ProcessAwareBackendModule_ProvideRnsTelephonyFactory(rnsBackendProvider);
  }

  public static RnsTelephony provideRnsTelephony(RnsBackend rnsBackend) {
    // checkNotNullFromProvides throws NullPointerException when the module hands back null, so
    // consumers never receive a null RnsTelephony.
    return Preconditions.checkNotNullFromProvides(ProcessAwareBackendModule.INSTANCE.provideRnsTelephony(rnsBackend));
  }
}
