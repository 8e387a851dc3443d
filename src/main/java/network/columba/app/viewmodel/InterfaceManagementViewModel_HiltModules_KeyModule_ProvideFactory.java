/*
 * A shared Dagger factory that gives the true value KeyModule.provide() returns for the interface
 * management view model key.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class InterfaceManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InterfaceManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InterfaceManagementViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates this instance once, on the first create() call, and every caller then shares
   * it.
   */
  private static final class InstanceHolder {
    static final InterfaceManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InterfaceManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
