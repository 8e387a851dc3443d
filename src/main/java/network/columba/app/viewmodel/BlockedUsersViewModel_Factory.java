/*
 * Builds BlockedUsersViewModel for Dagger from two providers, one for BlockedPeerRepository and
 * one for RnsCore. create stores them, get resolves both and hands them to newInstance, and
 * newInstance invokes the constructor in the same argument order.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.BlockedPeerRepository;
import network.columba.app.rns.api.RnsCore;

public final class BlockedUsersViewModel_Factory implements Factory<BlockedUsersViewModel> {
  private final Provider<BlockedPeerRepository> blockedPeerRepositoryProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private BlockedUsersViewModel_Factory(
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider) {
    this.blockedPeerRepositoryProvider = blockedPeerRepositoryProvider;
    this.rnsCoreProvider = rnsCoreProvider;
  }

  @Override
  public BlockedUsersViewModel get() {
    // Both providers are queried on each call, repository first and then core, so nothing is
    // cached in this factory between view models.
    return newInstance(blockedPeerRepositoryProvider.get(), rnsCoreProvider.get());
  }

  public static BlockedUsersViewModel_Factory create(
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider) {
    return new BlockedUsersViewModel_Factory(blockedPeerRepositoryProvider, rnsCoreProvider);
  }

  public static BlockedUsersViewModel newInstance(BlockedPeerRepository blockedPeerRepository,
      RnsCore rnsCore) {
    return new BlockedUsersViewModel(blockedPeerRepository, rnsCore);
  }
}
