/*
 * Provides KeyModule's true flag through Dagger's Factory interface. The create method always
 * returns one shared instance, which the holder class creates on first access. Both get and
 * provide delegate to KeyModule.provide, so every call yields true.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class PyxisUpdaterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PyxisUpdaterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PyxisUpdaterViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PyxisUpdaterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PyxisUpdaterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
