package network.columba.app.ui.screens

/** Default content type for IdentityList items: always null. */
internal object IdentityListNoKey : (Any?) -> Any? {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(p1: Any?) = null
}
