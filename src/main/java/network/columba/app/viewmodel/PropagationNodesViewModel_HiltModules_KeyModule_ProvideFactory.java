/*
 * Supplies KeyModule's true flag as a Dagger Factory of Boolean. The create method returns a
 * single shared instance, which the nested holder initialises when first accessed. Both get and
 * provide delegate to KeyModule.provide, so every call yields true.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class PropagationNodesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PropagationNodesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PropagationNodesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PropagationNodesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PropagationNodesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
