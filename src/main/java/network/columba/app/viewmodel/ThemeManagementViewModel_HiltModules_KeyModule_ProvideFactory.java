/*
 * Wraps KeyModule.provide as a Factory of Boolean. get boxes the constant true, and create returns
 * one shared instance.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class ThemeManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ThemeManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ThemeManagementViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only once, when create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final ThemeManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThemeManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
