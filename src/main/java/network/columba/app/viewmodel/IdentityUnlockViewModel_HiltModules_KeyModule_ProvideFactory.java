/*
 * A shared Dagger factory that yields the true value KeyModule.provide() returns for the identity
 * unlock view model key.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class IdentityUnlockViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IdentityUnlockViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IdentityUnlockViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created once, when create() first touches this holder, and reused by every caller.
   */
  private static final class InstanceHolder {
    static final IdentityUnlockViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IdentityUnlockViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
