/*
 * Holds the identity manager view model's class name as a string key, matching the Binds key.
 */
package network.columba.app.viewmodel;

public final class IdentityManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static IdentityManagerViewModel keepFieldType;
    
    public static String lazyClassKeyName = "network.columba.app.viewmodel.IdentityManagerViewModel";
}
