/*
 * Builds AttachmentStorageManager instances for Dagger. create wraps a Context provider, and each
 * get() fetches a Context from it and passes it to newInstance, which calls the constructor
 * directly.
 */
package network.columba.app.data.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AttachmentStorageManager_Factory implements Factory<AttachmentStorageManager> {
  private final Provider<Context> contextProvider;

  private AttachmentStorageManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AttachmentStorageManager get() {
    // Nothing is cached here, so every call to get() yields a new manager built from a freshly
    // resolved Context.
    return newInstance(contextProvider.get());
  }

  public static AttachmentStorageManager_Factory create(Provider<Context> contextProvider) {
    return new AttachmentStorageManager_Factory(contextProvider);
  }

  public static AttachmentStorageManager newInstance(Context context) {
    return new AttachmentStorageManager(context);
  }
}
