/*
 * Stores ThemeEditorViewModel's fully qualified name as the string form of its KeyModule map key.
 */
package network.columba.app.viewmodel;

public final class ThemeEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.ThemeEditorViewModel";

  static ThemeEditorViewModel keepFieldType;
}
