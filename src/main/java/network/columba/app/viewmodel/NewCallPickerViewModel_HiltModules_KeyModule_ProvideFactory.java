/*
 * Exposes KeyModule.provide() as a Factory<Boolean>: get() boxes the primitive true it returns,
 * and create() always returns the single instance that InstanceHolder builds on first access.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class NewCallPickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewCallPickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewCallPickerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NewCallPickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewCallPickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
