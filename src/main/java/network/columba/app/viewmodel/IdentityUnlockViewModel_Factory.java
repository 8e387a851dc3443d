/*
 * Builds IdentityUnlockViewModel instances for Dagger from four providers: a Context, the identity
 * and settings repositories and an RnsCore. create() stores the providers. get() pulls one value
 * from each and passes them through newInstance(). newInstance() can also be called directly with
 * ready objects.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsCore;

public final class IdentityUnlockViewModel_Factory implements Factory<IdentityUnlockViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  /**
   * Private, so instances come only from create().
   */
  private IdentityUnlockViewModel_Factory(Provider<Context> contextProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider) {
    this.contextProvider = contextProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.rnsCoreProvider = rnsCoreProvider;
  }

  @Override
  public IdentityUnlockViewModel get() {
    // Each call asks every provider in constructor-parameter order and returns a new view model.
    // Whether the dependencies are shared depends on how each provider is scoped.
    return newInstance(contextProvider.get(), identityRepositoryProvider.get(), settingsRepositoryProvider.get(), rnsCoreProvider.get());
  }

  public static IdentityUnlockViewModel_Factory create(Provider<Context> contextProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider) {
    return new IdentityUnlockViewModel_Factory(contextProvider, identityRepositoryProvider, settingsRepositoryProvider, rnsCoreProvider);
  }

  /**
   * Constructs the view model with no provider lookups, for callers that already hold the
   * dependencies.
   */
  public static IdentityUnlockViewModel newInstance(Context context,
      IdentityRepository identityRepository, SettingsRepository settingsRepository,
      RnsCore rnsCore) {
    return new IdentityUnlockViewModel(context, identityRepository, settingsRepository, rnsCore);
  }
}
