/*
 * Holds the interface management view model's class name as a string map key.
 */
package network.columba.app.viewmodel;

public final class InterfaceManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InterfaceManagementViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.InterfaceManagementViewModel";
}
