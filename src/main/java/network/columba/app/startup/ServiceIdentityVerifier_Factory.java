/*
 * Supplies ServiceIdentityVerifier objects to Dagger: get fetches an IdentityRepository from the
 * stored provider and hands it to newInstance, which constructs a new verifier on every call.
 */
package network.columba.app.startup;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.IdentityRepository;

public final class ServiceIdentityVerifier_Factory implements Factory<ServiceIdentityVerifier> {
  private final Provider<IdentityRepository> identityRepositoryProvider;

  private ServiceIdentityVerifier_Factory(
      Provider<IdentityRepository> identityRepositoryProvider) {
    this.identityRepositoryProvider = identityRepositoryProvider;
  }

  @Override
  public ServiceIdentityVerifier get() {
    // The repository is resolved at each get, not at create, so the provider decides whether
    // several verifiers share one repository instance.
    return newInstance(identityRepositoryProvider.get());
  }

  public static ServiceIdentityVerifier_Factory create(
      Provider<IdentityRepository> identityRepositoryProvider) {
    return new ServiceIdentityVerifier_Factory(identityRepositoryProvider);
  }

  public static ServiceIdentityVerifier newInstance(IdentityRepository identityRepository) {
    return new ServiceIdentityVerifier(identityRepository);
  }
}
