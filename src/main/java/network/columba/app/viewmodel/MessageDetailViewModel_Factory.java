/*
 * Builds MessageDetailViewModel instances for Dagger from a single ConversationRepository
 * provider. create() stores the provider, get() reads it, and newInstance() constructs the view
 * model.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.ConversationRepository;

public final class MessageDetailViewModel_Factory implements Factory<MessageDetailViewModel> {
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private MessageDetailViewModel_Factory(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
  }

  @Override
  public MessageDetailViewModel get() {
    // Asks the provider on every call and returns a new view model each time.
    return newInstance(conversationRepositoryProvider.get());
  }

  public static MessageDetailViewModel_Factory create(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    return new MessageDetailViewModel_Factory(conversationRepositoryProvider);
  }

  /**
   * Direct construction when a repository is already in hand.
   */
  public static MessageDetailViewModel newInstance(
      ConversationRepository conversationRepository) {
    return new MessageDetailViewModel(conversationRepository);
  }
}
