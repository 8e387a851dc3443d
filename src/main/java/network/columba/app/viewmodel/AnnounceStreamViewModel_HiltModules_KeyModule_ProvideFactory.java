/*
 * Supplies the Boolean key flag for AnnounceStreamViewModel by delegating to KeyModule.provide,
 * which returns true. create hands back one shared factory instance.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class AnnounceStreamViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result of provide.
    return provide();
  }

  public static AnnounceStreamViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AnnounceStreamViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AnnounceStreamViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnnounceStreamViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
