/*
 * Supplies CrashReportManager objects to Dagger by resolving a Context from the stored provider
 * inside get and handing it to newInstance, which constructs a new manager each time.
 */
package network.columba.app.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CrashReportManager_Factory implements Factory<CrashReportManager> {
  private final Provider<Context> contextProvider;

  private CrashReportManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CrashReportManager get() {
    return newInstance(contextProvider.get());
  }

  public static CrashReportManager_Factory create(Provider<Context> contextProvider) {
    return new CrashReportManager_Factory(contextProvider);
  }

  /**
   * Skips the provider for callers that already hold a Context.
   */
  public static CrashReportManager newInstance(Context context) {
    return new CrashReportManager(context);
  }
}
