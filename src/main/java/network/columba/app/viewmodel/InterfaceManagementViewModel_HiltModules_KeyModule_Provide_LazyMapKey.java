/*
 * Class-name string key for the interface management view model, matching the Binds key.
 */
package network.columba.app.viewmodel;

public final class InterfaceManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InterfaceManagementViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.InterfaceManagementViewModel";
}
