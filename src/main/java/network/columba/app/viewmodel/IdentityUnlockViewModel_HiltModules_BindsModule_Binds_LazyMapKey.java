/*
 * Holds the identity unlock view model's class name as a string map key.
 */
package network.columba.app.viewmodel;

public final class IdentityUnlockViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static IdentityUnlockViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.IdentityUnlockViewModel";
}
