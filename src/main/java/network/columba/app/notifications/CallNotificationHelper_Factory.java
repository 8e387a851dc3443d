/*
 * Builds a CallNotificationHelper from a single Context Provider. Each get() resolves the Context
 * and constructs a new helper.
 */
package network.columba.app.notifications;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CallNotificationHelper_Factory implements Factory<CallNotificationHelper> {
  private final Provider<Context> contextProvider;

  private CallNotificationHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallNotificationHelper get() {
    // The Context is resolved here, at request time, not when the factory is created.
    return newInstance(contextProvider.get());
  }

  public static CallNotificationHelper_Factory create(Provider<Context> contextProvider) {
    return new CallNotificationHelper_Factory(contextProvider);
  }

  public static CallNotificationHelper newInstance(Context context) {
    return new CallNotificationHelper(context);
  }
}
