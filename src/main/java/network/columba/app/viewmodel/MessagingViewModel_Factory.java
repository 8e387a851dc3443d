/*
 * Builds MessagingViewModel objects from twenty dependencies supplied through Provider handles.
 * create() passes one provider per dependency to the private constructor, which stores them
 * unchanged. Each later get() asks every provider for a value and forwards all twenty, in
 * declaration order, to newInstance(), which calls the MessagingViewModel constructor. The
 * providers are queried anew on each get(), so the providers decide whether two view models share
 * a repository or manager, not this class. The constructor, create(), get() and newInstance() must
 * keep their parameter order aligned with the MessagingViewModel constructor.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.audio.MicrophoneAdmissionArbiter;
import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.BlockedPeerRepository;
import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.ConversationRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.data.repository.ReceivedLocationRepository;
import network.columba.app.notifications.NotificationHelper;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsLxmf;
import network.columba.app.rns.api.RnsTelephony;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.service.ActiveConversationManager;
import network.columba.app.service.ConversationLinkManager;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.LocationSharingManager;
import network.columba.app.service.PropagationNodeManager;

/**
 * The factory holds no state beyond these final provider fields, so one instance can serve
 * repeated get() calls, and nothing is resolved until get() runs.
 */
public final class MessagingViewModel_Factory implements Factory<MessagingViewModel> {
  /**
   * Supplies the application Context, the first argument handed to MessagingViewModel.
   */
  private final Provider<Context> applicationContextProvider;

  /**
   * The three Rns API providers are read second to fourth in get(), directly after the context.
   */
  private final Provider<RnsCore> rnsCoreProvider;

  private final Provider<RnsLxmf> rnsLxmfProvider;

  private final Provider<RnsTransportAdmin> rnsTransportAdminProvider;

  /**
   * The repository and manager providers below follow the constructor's parameter order. get()
   * reads them top to bottom, so a provider that throws stops every provider after it from being
   * queried.
   */
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  /**
   * ActiveConversationManager provider, resolved eighth, after the conversation, announce and
   * contact repositories.
   */
  private final Provider<ActiveConversationManager> activeConversationManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * PropagationNodeManager provider, resolved tenth, just before the LocationSharingManager
   * provider.
   */
  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<LocationSharingManager> locationSharingManagerProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<ConversationLinkManager> conversationLinkManagerProvider;

  private final Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider;

  private final Provider<BlockedPeerRepository> blockedPeerRepositoryProvider;

  private final Provider<IdentityResolutionManager> identityResolutionManagerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * The telephony API and microphone arbiter providers are resolved near the end of get(), after
   * NotificationHelper.
   */
  private final Provider<RnsTelephony> rnsTelephonyProvider;

  private final Provider<MicrophoneAdmissionArbiter> microphoneArbiterProvider;

  /**
   * SavedStateHandle provider, queried last; its value becomes the final constructor argument.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  /**
   * Private, so instances come only from create(). No argument is checked, so a null provider is
   * stored as is and fails with a NullPointerException only on the first get().
   */
  private MessagingViewModel_Factory(Provider<Context> applicationContextProvider,
      Provider<RnsCore> rnsCoreProvider, Provider<RnsLxmf> rnsLxmfProvider,
      Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<ActiveConversationManager> activeConversationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<LocationSharingManager> locationSharingManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<ConversationLinkManager> conversationLinkManagerProvider,
      Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<MicrophoneAdmissionArbiter> microphoneArbiterProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    // Plain assignments with no validation; the factory keeps references to the caller's provider
    // objects.
    this.applicationContextProvider = applicationContextProvider;
    this.rnsCoreProvider = rnsCoreProvider;
    this.rnsLxmfProvider = rnsLxmfProvider;
    this.rnsTransportAdminProvider = rnsTransportAdminProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.activeConversationManagerProvider = activeConversationManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.locationSharingManagerProvider = locationSharingManagerProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.conversationLinkManagerProvider = conversationLinkManagerProvider;
    this.receivedLocationRepositoryProvider = receivedLocationRepositoryProvider;
    this.blockedPeerRepositoryProvider = blockedPeerRepositoryProvider;
    this.identityResolutionManagerProvider = identityResolutionManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.rnsTelephonyProvider = rnsTelephonyProvider;
    this.microphoneArbiterProvider = microphoneArbiterProvider;
    this.savedStateProvider = savedStateProvider;
  }

  /**
   * Returns a new MessagingViewModel on each call, because newInstance() always uses new. Java
   * evaluates the twenty provider calls left to right, so if one throws, the ones after it are
   * never queried and no view model is built.
   */
  @Override
  public MessagingViewModel get() {
    return newInstance(applicationContextProvider.get(), rnsCoreProvider.get(), rnsLxmfProvider.get(), rnsTransportAdminProvider.get(), conversationRepositoryProvider.get(), announceRepositoryProvider.get(), contactRepositoryProvider.get(), activeConversationManagerProvider.get(), settingsRepositoryProvider.get(), propagationNodeManagerProvider.get(), locationSharingManagerProvider.get(), identityRepositoryProvider.get(), conversationLinkManagerProvider.get(), receivedLocationRepositoryProvider.get(), blockedPeerRepositoryProvider.get(), identityResolutionManagerProvider.get(), notificationHelperProvider.get(), rnsTelephonyProvider.get(), microphoneArbiterProvider.get(), savedStateProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike the key-module factories in this package, which
   * hand out one shared instance. The parameters pass straight through to the private constructor
   * in the same order.
   */
  public static MessagingViewModel_Factory create(
      Provider<Context> applicationContextProvider, Provider<RnsCore> rnsCoreProvider,
      Provider<RnsLxmf> rnsLxmfProvider, Provider<RnsTransportAdmin> rnsTransportAdminProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<ActiveConversationManager> activeConversationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<LocationSharingManager> locationSharingManagerProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<ConversationLinkManager> conversationLinkManagerProvider,
      Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider,
      Provider<BlockedPeerRepository> blockedPeerRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<RnsTelephony> rnsTelephonyProvider,
      Provider<MicrophoneAdmissionArbiter> microphoneArbiterProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new MessagingViewModel_Factory(applicationContextProvider, rnsCoreProvider, rnsLxmfProvider, rnsTransportAdminProvider, conversationRepositoryProvider, announceRepositoryProvider, contactRepositoryProvider, activeConversationManagerProvider, settingsRepositoryProvider, propagationNodeManagerProvider, locationSharingManagerProvider, identityRepositoryProvider, conversationLinkManagerProvider, receivedLocationRepositoryProvider, blockedPeerRepositoryProvider, identityResolutionManagerProvider, notificationHelperProvider, rnsTelephonyProvider, microphoneArbiterProvider, savedStateProvider);
  }

  /**
   * Lets a caller build the view model from ready objects without any Provider. Every argument is
   * forwarded by position, so adding or reordering a MessagingViewModel constructor parameter
   * means editing this method, get() and create() together.
   */
  public static MessagingViewModel newInstance(Context applicationContext, RnsCore rnsCore,
      RnsLxmf rnsLxmf, RnsTransportAdmin rnsTransportAdmin,
      ConversationRepository conversationRepository, AnnounceRepository announceRepository,
      ContactRepository contactRepository, ActiveConversationManager activeConversationManager,
      SettingsRepository settingsRepository, PropagationNodeManager propagationNodeManager,
      LocationSharingManager locationSharingManager, IdentityRepository identityRepository,
      ConversationLinkManager conversationLinkManager,
      ReceivedLocationRepository receivedLocationRepository,
      BlockedPeerRepository blockedPeerRepository,
      IdentityResolutionManager identityResolutionManager, NotificationHelper notificationHelper,
      RnsTelephony rnsTelephony, MicrophoneAdmissionArbiter microphoneArbiter,
      SavedStateHandle savedState) {
    // Nothing is cached, so each call creates a separate view model.
    return new MessagingViewModel(applicationContext, rnsCore, rnsLxmf, rnsTransportAdmin, conversationRepository, announceRepository, contactRepository, activeConversationManager, settingsRepository, propagationNodeManager, locationSharingManager, identityRepository, conversationLinkManager, receivedLocationRepository, blockedPeerRepository, identityResolutionManager, notificationHelper, rnsTelephony, microphoneArbiter, savedState);
  }
}
