/*
 * Holds BlockedUsersViewModel's qualified name, the string key for the BindsModule map entry.
 */
package network.columba.app.viewmodel;

public final class BlockedUsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.BlockedUsersViewModel";

  static BlockedUsersViewModel keepFieldType = null;
}
