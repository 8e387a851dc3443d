/*
 * Fills the rnsBackend and backendInitializer fields of a ReticulumService that already exists.
 * create only stores two providers. injectMembers asks each provider for a value when it runs and
 * hands the value to the matching static setter, which writes the field directly. Those fields
 * must therefore be reachable from this package.
 */
package network.columba.app.rns.host;

import dagger.MembersInjector;
import dagger.internal.Provider;

import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.host.persistence.BackendInitializer;

public final class ReticulumService_MembersInjector implements MembersInjector<ReticulumService> {
  private final Provider<RnsBackend> rnsBackendProvider;

  private final Provider<BackendInitializer> backendInitializerProvider;

  private ReticulumService_MembersInjector(Provider<RnsBackend> rnsBackendProvider,
      Provider<BackendInitializer> backendInitializerProvider) {
    this.rnsBackendProvider = rnsBackendProvider;
    this.backendInitializerProvider = backendInitializerProvider;
  }

  @Override
  public void injectMembers(ReticulumService instance) {
    // The backend is assigned before the initializer. Whether each get returns a fresh object or a
    // shared one depends on how the provider was built.
    injectRnsBackend(instance, rnsBackendProvider.get());
    injectBackendInitializer(instance, backendInitializerProvider.get());
  }

  public static MembersInjector<ReticulumService> create(
      Provider<RnsBackend> rnsBackendProvider,
      Provider<BackendInitializer> backendInitializerProvider) {
    return new ReticulumService_MembersInjector(rnsBackendProvider, backendInitializerProvider);
  }

  public static void injectRnsBackend(ReticulumService instance, RnsBackend rnsBackend) {
    instance.rnsBackend = rnsBackend;
  }

  public static void injectBackendInitializer(ReticulumService instance,
      BackendInitializer backendInitializer) {
    instance.backendInitializer = backendInitializer;
  }
}
