/*
 * Creates CallViewModel for Dagger from the contact and announce repositories, RnsTelephony and a
 * CallMicrophoneAdmissionCoordinator. create keeps one provider per dependency. get resolves them
 * all in constructor order, and newInstance calls the constructor.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.audio.CallMicrophoneAdmissionCoordinator;
import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.ContactRepository;
import network.columba.app.rns.api.RnsTelephony;

public final class CallViewModel_Factory implements Factory<CallViewModel> {
  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<RnsTelephony> telephonyProvider;

  /**
   * The coordinator is resolved on each get call alongside the repositories, and the factory
   * itself holds no coordinator instance.
   */
  private final Provider<CallMicrophoneAdmissionCoordinator> callMicrophoneCoordinatorProvider;

  private CallViewModel_Factory(Provider<ContactRepository> contactRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<RnsTelephony> telephonyProvider,
      Provider<CallMicrophoneAdmissionCoordinator> callMicrophoneCoordinatorProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.telephonyProvider = telephonyProvider;
    this.callMicrophoneCoordinatorProvider = callMicrophoneCoordinatorProvider;
  }

  @Override
  public CallViewModel get() {
    // Providers are resolved left to right: contacts, announces, telephony, then the microphone
    // coordinator. Each call yields a fresh view model, and any sharing of dependencies is left to
    // the providers.
    return newInstance(contactRepositoryProvider.get(), announceRepositoryProvider.get(), telephonyProvider.get(), callMicrophoneCoordinatorProvider.get());
  }

  public static CallViewModel_Factory create(
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<RnsTelephony> telephonyProvider,
      Provider<CallMicrophoneAdmissionCoordinator> callMicrophoneCoordinatorProvider) {
    return new CallViewModel_Factory(contactRepositoryProvider, announceRepositoryProvider, telephonyProvider, callMicrophoneCoordinatorProvider);
  }

  /**
   * Takes ready dependencies, bypassing providers, and passes them to the constructor in their
   * declared order.
   */
  public static CallViewModel newInstance(ContactRepository contactRepository,
      AnnounceRepository announceRepository, RnsTelephony telephony,
      CallMicrophoneAdmissionCoordinator callMicrophoneCoordinator) {
    return new CallViewModel(contactRepository, announceRepository, telephony, callMicrophoneCoordinator);
  }
}
