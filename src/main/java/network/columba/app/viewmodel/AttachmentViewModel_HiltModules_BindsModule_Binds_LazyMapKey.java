/*
 * Gives the lazy map key as a full class name, with a typed null field.
 */
package network.columba.app.viewmodel;

public final class AttachmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.AttachmentViewModel";

  static AttachmentViewModel keepFieldType = null;
}
