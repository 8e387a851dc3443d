/*
 * Constructs CallDetailsViewModel for Dagger from six dependencies: a SavedStateHandle, the call
 * history, announce and blocked peer repositories, RnsCore and RnsTelephony. create captures one
 * provider per dependency. get resolves all six and passes them to newInstance, which forwards
 * them to the constructor unchanged.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.BlockedPeerRepository;
import network.columba.app.data.repository.CallHistoryRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsTelephony;

public final class CallDetailsViewModel_Factory implements Factory<CallDetailsViewModel> {
  /**
   * The SavedStateHandle comes through a provider like the repositories, so each get receives
   * whatever handle that provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Despite its generic name, this field supplies the CallHistoryRepository that fills the
   * constructor's second parameter.
   */
  private final Provider<CallHistoryRepository> repositoryProvider;

  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<BlockedPeerRepository> blockedPeerRepositoryProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsTelephony> rnsTelephonyProvider;

  private CallDetailsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CallHistoryRepository> repositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsTelephony> rnsTelephonyProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.blockedPeerRepositoryProvider = blockedPeerRepositoryProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsTelephonyProvider = rnsTelephonyProvider;
  }

  @Override
  public CallDetailsViewModel get() {
    // The argument order mirrors the newInstance parameters. All six types differ, so a misordered
    // argument fails to compile rather than silently swapping values.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), announceRepositoryProvider.get(), blockedPeerRepositoryProvider.get(), rnsCoreProvider.get(), rnsTelephonyProvider.get());
  }

  public static CallDetailsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CallHistoryRepository> repositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsTelephony> rnsTelephonyProvider) {
    return new CallDetailsViewModel_Factory(savedStateHandleProvider, repositoryProvider, announceRepositoryProvider, blockedPeerRepositoryProvider, rnsCoreProvider, rnsTelephonyProvider);
  }

  /**
   * Takes already-resolved dependencies directly, so the view model can be built without any
   * provider.
   */
  public static CallDetailsViewModel newInstance(SavedStateHandle savedStateHandle,
      CallHistoryRepository repository, AnnounceRepository announceRepository,
      BlockedPeerRepository blockedPeerRepository, RnsCore rnsCore, RnsTelephony rnsTelephony) {
    return new CallDetailsViewModel(savedStateHandle, repository, announceRepository, blockedPeerRepository, rnsCore, rnsTelephony);
  }
}
