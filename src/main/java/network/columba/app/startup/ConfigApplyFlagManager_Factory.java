/*
 * Supplies ConfigApplyFlagManager objects to Dagger: get asks the stored Context provider for a
 * Context and passes it to newInstance, which calls the constructor, so every get returns a new
 * manager.
 */
package network.columba.app.startup;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConfigApplyFlagManager_Factory implements Factory<ConfigApplyFlagManager> {
  private final Provider<Context> contextProvider;

  private ConfigApplyFlagManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigApplyFlagManager get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Each call wraps the provider in a new factory; no Context is requested here.
   */
  public static ConfigApplyFlagManager_Factory create(Provider<Context> contextProvider) {
    return new ConfigApplyFlagManager_Factory(contextProvider);
  }

  public static ConfigApplyFlagManager newInstance(Context context) {
    return new ConfigApplyFlagManager(context);
  }
}
