/*
 * Holds the interface import view model's class name as a string map key.
 */
package network.columba.app.viewmodel;

public final class InterfaceImportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InterfaceImportViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.InterfaceImportViewModel";
}
