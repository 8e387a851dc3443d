/*
 * Supplies the CallCoordinator from HostBackendModule.INSTANCE.provideCallCoordinator(). The
 * factory has no dependencies, so one shared factory object serves every caller.
 */
package network.columba.app.rns.host;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tech.solvivio.lxst.core.CallCoordinator;

public final class HostBackendModule_ProvideCallCoordinatorFactory implements Factory<CallCoordinator> {
  @Override
  public CallCoordinator get() {
    return provideCallCoordinator();
  }

  public static HostBackendModule_ProvideCallCoordinatorFactory create() {
    // Returns the same holder-created factory on every call instead of allocating a new one.
    return InstanceHolder.INSTANCE;
  }

  public static CallCoordinator provideCallCoordinator() {
    // checkNotNullFromProvides makes a null return from the module fail immediately with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(HostBackendModule.INSTANCE.provideCallCoordinator());
  }

  /**
   * JVM class initialization creates INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    static final HostBackendModule_ProvideCallCoordinatorFactory INSTANCE = new HostBackendModule_ProvideCallCoordinatorFactory();
  }
}
