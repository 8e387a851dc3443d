/*
 * Stores MessageDetailViewModel's fully qualified name as the string form of its map key.
 */
package network.columba.app.viewmodel;

public final class MessageDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MessageDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.MessageDetailViewModel";
}
