/*
 * Wraps KeyModule.provide as a Factory of Boolean. get boxes the constant true, and create returns
 * one shared instance.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class ThemeEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ThemeEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ThemeEditorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only once, when create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final ThemeEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThemeEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
