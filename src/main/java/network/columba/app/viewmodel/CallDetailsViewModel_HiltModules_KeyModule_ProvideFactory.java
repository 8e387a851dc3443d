/*
 * Supplies KeyModule's constant true as a Dagger Factory. create returns one shared instance, and
 * get delegates through provide to the module method.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class CallDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CallDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CallDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building the singleton until create first touches it, relying on the
   * JVM's lazy class initialization.
   */
  private static final class InstanceHolder {
    static final CallDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
