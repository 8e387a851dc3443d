/*
 * Holds ContactsViewModel's full class name, matching the lazy class key declared in KeyModule.
 */
package network.columba.app.viewmodel;

public final class ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ContactsViewModel keepFieldType = null;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.ContactsViewModel";
}
