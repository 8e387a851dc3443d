package network.columba.app.notifications;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.repository.SettingsRepository;
import network.columba.app.service.ActiveConversationManager;

/**
 * Builds NotificationHelper objects from a Context, the SettingsRepository and the
 * ActiveConversationManager. create() captures the three Providers. get() resolves them in
 * declaration order and passes them to newInstance(), which invokes the constructor. A new helper
 * is constructed on every get() call.
 */
public final class NotificationHelper_Factory implements Factory<NotificationHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ActiveConversationManager> activeConversationManagerProvider;

  private NotificationHelper_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ActiveConversationManager> activeConversationManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.activeConversationManagerProvider = activeConversationManagerProvider;
  }

  @Override
  public NotificationHelper get() {
    // Resolves the three Providers left to right: Context, then settings, then the
    // active-conversation manager. The helper is built only after all three return.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), activeConversationManagerProvider.get());
  }

  public static NotificationHelper_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ActiveConversationManager> activeConversationManagerProvider) {
    return new NotificationHelper_Factory(contextProvider, settingsRepositoryProvider, activeConversationManagerProvider);
  }

  /**
   * Callers outside Dagger can use this with concrete objects. The argument order mirrors the
   * NotificationHelper constructor.
   */
  public static NotificationHelper newInstance(Context context,
      SettingsRepository settingsRepository,
      ActiveConversationManager activeConversationManager) {
    return new NotificationHelper(context, settingsRepository, activeConversationManager);
  }
}
