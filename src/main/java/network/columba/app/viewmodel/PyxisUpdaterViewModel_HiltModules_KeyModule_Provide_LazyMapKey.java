/*
 * Stores PyxisUpdaterViewModel's fully qualified name as the KeyModule key string, with a field of
 * that type.
 */
package network.columba.app.viewmodel;

public final class PyxisUpdaterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.PyxisUpdaterViewModel";

  static PyxisUpdaterViewModel keepFieldType;
}
