/*
 * Class-name string key for the identity unlock view model, matching the Binds key's name.
 */
package network.columba.app.viewmodel;

public final class IdentityUnlockViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static IdentityUnlockViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.IdentityUnlockViewModel";
}
