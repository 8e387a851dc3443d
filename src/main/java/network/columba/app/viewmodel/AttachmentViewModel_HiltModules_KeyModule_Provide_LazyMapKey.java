/*
 * Records AttachmentViewModel's fully qualified name as the string key for a Dagger lazy class-key
 * map entry.
 */
package network.columba.app.viewmodel;

public final class AttachmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.AttachmentViewModel";

  static AttachmentViewModel keepFieldType = null;
}
