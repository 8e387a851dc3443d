/*
 * Supplies AnnounceStreamViewModel objects to Dagger from seven providers: RnsCore, the announce,
 * contact, identity and blocked-peer repositories, a PropagationNodeManager and an
 * IdentityResolutionManager. create only keeps the providers. Each get asks all seven for a value
 * and passes them to newInstance, which runs the view model constructor. Because the factory holds
 * providers rather than values, each view model receives whatever the providers return at the
 * moment it is built.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.BlockedPeerRepository;
import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.PropagationNodeManager;

public final class AnnounceStreamViewModel_Factory implements Factory<AnnounceStreamViewModel> {
  /**
   * The field order, the argument order in get and the constructor's parameter order all match;
   * keep the three in step when adding a dependency.
   */
  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<BlockedPeerRepository> blockedPeerRepositoryProvider;

  private final Provider<IdentityResolutionManager> identityResolutionManagerProvider;

  /**
   * The constructor is private, so instances come only through create.
   */
  private AnnounceStreamViewModel_Factory(Provider<RnsCore> rnsCoreProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider) {
    this.rnsCoreProvider = rnsCoreProvider;
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.blockedPeerRepositoryProvider = blockedPeerRepositoryProvider;
    this.identityResolutionManagerProvider = identityResolutionManagerProvider;
  }

  @Override
  public AnnounceStreamViewModel get() {
    // All seven dependencies are resolved on every call, in field order, and handed over by
    // position. IdentityRepository comes after PropagationNodeManager here, so a new parameter
    // must take the same slot as in the view model constructor.
    return newInstance(rnsCoreProvider.get(), announceRepositoryProvider.get(), contactRepositoryProvider.get(), propagationNodeManagerProvider.get(), identityRepositoryProvider.get(), blockedPeerRepositoryProvider.get(), identityResolutionManagerProvider.get());
  }

  public static AnnounceStreamViewModel_Factory create(Provider<RnsCore> rnsCoreProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider) {
    // Forwards the seven providers unchanged into the private constructor, in the order of its
    // parameters.
    return new AnnounceStreamViewModel_Factory(rnsCoreProvider, announceRepositoryProvider, contactRepositoryProvider, propagationNodeManagerProvider, identityRepositoryProvider, blockedPeerRepositoryProvider, identityResolutionManagerProvider);
  }

  public static AnnounceStreamViewModel newInstance(RnsCore rnsCore,
      AnnounceRepository announceRepository, ContactRepository contactRepository,
      PropagationNodeManager propagationNodeManager, IdentityRepository identityRepository,
      BlockedPeerRepository blockedPeerRepository,
      IdentityResolutionManager identityResolutionManager) {
    // Builds the view model directly from dependencies that are already resolved, without any
    // provider lookup.
    return new AnnounceStreamViewModel(rnsCore, announceRepository, contactRepository, propagationNodeManager, identityRepository, blockedPeerRepository, identityResolutionManager);
  }
}
