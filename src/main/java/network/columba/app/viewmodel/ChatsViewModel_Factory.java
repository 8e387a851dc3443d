/*
 * Assembles ChatsViewModel for Dagger from twelve dependencies. These are the conversation, call
 * history, contact, announce, blocked peer, received location and settings repositories, RnsCore,
 * RnsTelephony, the propagation node and identity resolution managers, and a SavedStateHandle.
 * create stores one provider per dependency, get resolves every provider and passes the results to
 * newInstance, and newInstance hands them to the constructor in the same order. The factory keeps
 * no state beyond the providers.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.BlockedPeerRepository;
import network.columba.app.data.repository.CallHistoryRepository;
import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.ConversationRepository;
import network.columba.app.data.repository.ReceivedLocationRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsTelephony;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.PropagationNodeManager;

public final class ChatsViewModel_Factory implements Factory<ChatsViewModel> {
  /**
   * The fields follow the constructor's parameter order, with the SavedStateHandle provider last,
   * unlike CallDetailsViewModel_Factory where it comes first.
   */
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<CallHistoryRepository> callHistoryRepositoryProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<BlockedPeerRepository> blockedPeerRepositoryProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsTelephony> rnsTelephonyProvider;

  /**
   * The two service managers come through providers like the repositories, so their lifetime is
   * decided by the bindings that supply them, not by this factory.
   */
  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider;

  private final Provider<IdentityResolutionManager> identityResolutionManagerProvider;

  /**
   * SettingsRepository comes from a different package than the other repositories but is handled
   * the same way.
   */
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * The state handle is the last constructor argument, and moving it changes the parameter order
   * of create and newInstance as well.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * The constructor is private, so instances come only from create, which takes the same twelve
   * providers in the same order.
   */
  private ChatsViewModel_Factory(Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<CallHistoryRepository> callHistoryRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.callHistoryRepositoryProvider = callHistoryRepositoryProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.blockedPeerRepositoryProvider = blockedPeerRepositoryProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsTelephonyProvider = rnsTelephonyProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.receivedLocationRepositoryProvider = receivedLocationRepositoryProvider;
    this.identityResolutionManagerProvider = identityResolutionManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChatsViewModel get() {
    // All twelve providers are resolved on every call, in parameter order. A provider that throws
    // stops construction before the view model is created.
    return newInstance(conversationRepositoryProvider.get(), callHistoryRepositoryProvider.get(), contactRepositoryProvider.get(), announceRepositoryProvider.get(), blockedPeerRepositoryProvider.get(), rnsCoreProvider.get(), rnsTelephonyProvider.get(), propagationNodeManagerProvider.get(), receivedLocationRepositoryProvider.get(), identityResolutionManagerProvider.get(), settingsRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * The parameter order matches the constructor exactly. Every type is distinct, so a reordered
   * call site fails to compile instead of mixing up dependencies.
   */
  public static ChatsViewModel_Factory create(
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<CallHistoryRepository> callHistoryRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChatsViewModel_Factory(conversationRepositoryProvider, callHistoryRepositoryProvider, contactRepositoryProvider, announceRepositoryProvider, blockedPeerRepositoryProvider, rnsCoreProvider, rnsTelephonyProvider, propagationNodeManagerProvider, receivedLocationRepositoryProvider, identityResolutionManagerProvider, settingsRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model straight from resolved dependencies, without touching any provider.
   */
  public static ChatsViewModel newInstance(ConversationRepository conversationRepository,
      CallHistoryRepository callHistoryRepository, ContactRepository contactRepository,
      AnnounceRepository announceRepository, BlockedPeerRepository blockedPeerRepository,
      RnsCore rnsCore, RnsTelephony rnsTelephony, PropagationNodeManager propagationNodeManager,
      ReceivedLocationRepository receivedLocationRepository,
      IdentityResolutionManager identityResolutionManager, SettingsRepository settingsRepository,
      SavedStateHandle savedStateHandle) {
    // Passes the twelve values through unchanged, with no defaults or null checks applied here.
    return new ChatsViewModel(conversationRepository, callHistoryRepository, contactRepository, announceRepository, blockedPeerRepository, rnsCore, rnsTelephony, propagationNodeManager, receivedLocationRepository, identityResolutionManager, settingsRepository, savedStateHandle);
  }
}
