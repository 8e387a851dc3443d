/*
 * Builds ServiceCallLifecycle objects for Dagger. create only stores a CallHistoryDao provider and
 * a ServiceProcessIdentity provider, so no dependency is resolved at that point. Each get call
 * pulls one value from each provider and passes both to the constructor through newInstance.
 */
package network.columba.app.rns.host.call;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.db.dao.CallHistoryDao;

public final class ServiceCallLifecycle_Factory implements Factory<ServiceCallLifecycle> {
  private final Provider<CallHistoryDao> callHistoryDaoProvider;

  private final Provider<ServiceProcessIdentity> processIdentityProvider;

  private ServiceCallLifecycle_Factory(Provider<CallHistoryDao> callHistoryDaoProvider,
      Provider<ServiceProcessIdentity> processIdentityProvider) {
    this.callHistoryDaoProvider = callHistoryDaoProvider;
    this.processIdentityProvider = processIdentityProvider;
  }

  @Override
  public ServiceCallLifecycle get() {
    return newInstance(callHistoryDaoProvider.get(), processIdentityProvider.get());
  }

  public static ServiceCallLifecycle_Factory create(
      Provider<CallHistoryDao> callHistoryDaoProvider,
      Provider<ServiceProcessIdentity> processIdentityProvider) {
    return new ServiceCallLifecycle_Factory(callHistoryDaoProvider, processIdentityProvider);
  }

  /**
   * Static path for callers that already hold both dependencies. It bypasses the providers and
   * always constructs a new lifecycle.
   */
  public static ServiceCallLifecycle newInstance(CallHistoryDao callHistoryDao,
      ServiceProcessIdentity processIdentity) {
    return new ServiceCallLifecycle(callHistoryDao, processIdentity);
  }
}
