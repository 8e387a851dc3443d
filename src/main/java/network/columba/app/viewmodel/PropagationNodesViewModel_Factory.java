/*
 * Builds PropagationNodesViewModel from five dependencies: the preferred propagation node
 * repository, the announce repository, the settings repository, the propagation node manager and
 * the identity repository. Each dependency is held as a Provider and resolved only when get is
 * called. Resolution then goes through newInstance, the single constructor call in this factory.
 * The create method is the public entry point because the constructor is private.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.data.repository.PreferredPropagationNodeRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.service.PropagationNodeManager;

public final class PropagationNodesViewModel_Factory implements Factory<PropagationNodesViewModel> {
  private final Provider<PreferredPropagationNodeRepository> preferredRepositoryProvider;

  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * Only stores the providers and invokes none, so building the factory resolves nothing.
   */
  private PropagationNodesViewModel_Factory(
      Provider<PreferredPropagationNodeRepository> preferredRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider) {
    this.preferredRepositoryProvider = preferredRepositoryProvider;
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
  }

  @Override
  public PropagationNodesViewModel get() {
    // The five providers are queried left to right in the constructor's parameter order. An
    // exception from one stops the rest and no view model is produced. Because the constructor
    // runs on each call, every call returns a distinct instance, even if the providers return
    // shared dependencies.
    return newInstance(preferredRepositoryProvider.get(), announceRepositoryProvider.get(), settingsRepositoryProvider.get(), propagationNodeManagerProvider.get(), identityRepositoryProvider.get());
  }

  public static PropagationNodesViewModel_Factory create(
      Provider<PreferredPropagationNodeRepository> preferredRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider) {
    return new PropagationNodesViewModel_Factory(preferredRepositoryProvider, announceRepositoryProvider, settingsRepositoryProvider, propagationNodeManagerProvider, identityRepositoryProvider);
  }

  /**
   * Bypasses the providers entirely: callers that already hold the five objects get a view model
   * built straight from them.
   */
  public static PropagationNodesViewModel newInstance(
      PreferredPropagationNodeRepository preferredRepository,
      AnnounceRepository announceRepository, SettingsRepository settingsRepository,
      PropagationNodeManager propagationNodeManager, IdentityRepository identityRepository) {
    return new PropagationNodesViewModel(preferredRepository, announceRepository, settingsRepository, propagationNodeManager, identityRepository);
  }
}
