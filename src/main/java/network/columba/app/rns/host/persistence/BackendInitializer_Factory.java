/*
 * Builds BackendInitializer objects for Dagger from three providers: an Android Context, the
 * IdentityRepository and the IdentityKeyProvider. get() resolves each provider and passes the
 * values to newInstance, which only calls the constructor. The factory holds no instance itself,
 * so each get() constructs a new BackendInitializer.
 */
package network.columba.app.rns.host.persistence;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.crypto.IdentityKeyProvider;
import network.columba.app.data.repository.IdentityRepository;

public final class BackendInitializer_Factory implements Factory<BackendInitializer> {
  private final Provider<Context> contextProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<IdentityKeyProvider> identityKeyProvider;

  private BackendInitializer_Factory(Provider<Context> contextProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider) {
    this.contextProvider = contextProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.identityKeyProvider = identityKeyProvider;
  }

  @Override
  public BackendInitializer get() {
    // The providers are resolved in constructor argument order: context first, then the
    // repository, then the key provider.
    return newInstance(contextProvider.get(), identityRepositoryProvider.get(), identityKeyProvider.get());
  }

  public static BackendInitializer_Factory create(Provider<Context> contextProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityKeyProvider> identityKeyProvider) {
    return new BackendInitializer_Factory(contextProvider, identityRepositoryProvider, identityKeyProvider);
  }

  /**
   * Lets callers build a BackendInitializer directly from dependencies they already hold, without
   * going through the providers.
   */
  public static BackendInitializer newInstance(Context context,
      IdentityRepository identityRepository, IdentityKeyProvider identityKeyProvider) {
    return new BackendInitializer(context, identityRepository, identityKeyProvider);
  }
}
