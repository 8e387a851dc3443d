/*
 * Class-name string key for the interface import view model, the same as the Binds key.
 */
package network.columba.app.viewmodel;

public final class InterfaceImportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InterfaceImportViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.InterfaceImportViewModel";
}
