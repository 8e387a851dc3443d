/*
 * Builds ContactsViewModel instances from four providers: contact repository, propagation node
 * manager, received-location repository and identity resolution manager. create stores the
 * providers. Each get call pulls one value from every provider and passes them to newInstance,
 * which calls the constructor directly, so nothing is cached between calls. newInstance can also
 * be used on its own when the four dependencies are already in hand.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.ReceivedLocationRepository;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.PropagationNodeManager;

public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  /**
   * Each provider field is set once in the constructor and read again on every get call.
   */
  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider;

  private final Provider<IdentityResolutionManager> identityResolutionManagerProvider;

  private ContactsViewModel_Factory(Provider<ContactRepository> contactRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.receivedLocationRepositoryProvider = receivedLocationRepositoryProvider;
    this.identityResolutionManagerProvider = identityResolutionManagerProvider;
  }

  @Override
  public ContactsViewModel get() {
    // Providers are read in the constructor's parameter order. Whether a get returns a shared or a
    // new object depends on how that provider is scoped, not on this factory.
    return newInstance(contactRepositoryProvider.get(), propagationNodeManagerProvider.get(), receivedLocationRepositoryProvider.get(), identityResolutionManagerProvider.get());
  }

  /**
   * create is the only way to build the factory, since the constructor is private; it does no null
   * checks on the providers.
   */
  public static ContactsViewModel_Factory create(
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider,
      Provider<IdentityResolutionManager> identityResolutionManagerProvider) {
    return new ContactsViewModel_Factory(contactRepositoryProvider, propagationNodeManagerProvider, receivedLocationRepositoryProvider, identityResolutionManagerProvider);
  }

  /**
   * Calls the constructor with no providers involved.
   */
  public static ContactsViewModel newInstance(ContactRepository contactRepository,
      PropagationNodeManager propagationNodeManager,
      ReceivedLocationRepository receivedLocationRepository,
      IdentityResolutionManager identityResolutionManager) {
    return new ContactsViewModel(contactRepository, propagationNodeManager, receivedLocationRepository, identityResolutionManager);
  }
}
