package network.columba.app.ui.screens

// Default key selector that yields no key for any item.
object ItemsNullKey : (Any?) -> Any? {
    /**
     * Always returns null and ignores the item, so every item gets the same null key.
     */
    override fun invoke(p1: Any?): Any? = null
}
