/*
 * A shared Dagger factory that returns the true value KeyModule.provide() gives for the interface
 * import view model key.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class InterfaceImportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InterfaceImportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InterfaceImportViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds this single instance on the first create() call, and later calls return it.
   */
  private static final class InstanceHolder {
    static final InterfaceImportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InterfaceImportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
