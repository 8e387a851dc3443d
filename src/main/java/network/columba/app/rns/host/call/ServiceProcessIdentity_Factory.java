/*
 * Supplies ServiceProcessIdentity objects, which need no dependencies.
 */
package network.columba.app.rns.host.call;

import dagger.internal.Factory;

public final class ServiceProcessIdentity_Factory implements Factory<ServiceProcessIdentity> {
  @Override
  public ServiceProcessIdentity get() {
    return newInstance();
  }

  /**
   * One stateless factory is shared through a lazily loaded holder class, yet every get still
   * constructs a new ServiceProcessIdentity.
   */
  public static ServiceProcessIdentity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServiceProcessIdentity newInstance() {
    return new ServiceProcessIdentity();
  }

  private static final class InstanceHolder {
    static final ServiceProcessIdentity_Factory INSTANCE = new ServiceProcessIdentity_Factory();
  }
}
